/*
 * Shows a paged, server-fed list of image rows with a load-more footer, and downloads an item's
 * zip package when its row is tapped. init inflates the layout and footer, then InitListView
 * creates the UI-thread handler before initData starts a worker thread, because that thread posts
 * its result to the handler. Each fetch asks for page currentPage, and message 0 appends the rows,
 * advances currentPage and hides the footer once the server's page count is reached. totalPages
 * comes from getPageCount and stays 0 until a numeric reply arrives.
 */
package com.torsalio.emoticon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LayOnline extends LinearLayout implements View.OnClickListener {

	private TextView tvPageCount;

	private Button btnMore;
	private View loadMoreView;
	private ProgressBar progress;

	private ImageAndTextListAdapter adapter;
	private ListView mainListView;
	private Context context;

	/**
	 * All rows loaded so far; each adapter is built over this same list, so appending to it and
	 * notifying shows the new page.
	 */
	private List<ImageAndText> lst = new ArrayList<ImageAndText>();

	private Handler handler;
	public String tag = null;

	private int pageSize = 10;
	/**
	 * Zero-based index of the next page to fetch; message 0 increments it whenever lst holds any
	 * rows.
	 */
	private int currentPage;
	/**
	 * 0 means the page count is not known yet.
	 */
	private int totalPages = 0;

	public LayOnline(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public LayOnline(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.lay_online, this);
		mainListView = (ListView) findViewById(R.id.gdOnline);

		/* foot view */
		loadMoreView = inflater.inflate(R.layout.loadmore, null);
		btnMore = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		btnMore.setOnClickListener(this);
		progress = (ProgressBar) loadMoreView.findViewById(R.id.loadMoreProgress);

		// Added here, before message 0 first calls setAdapter, which older ListView versions
		// require for footers.
		mainListView.addFooterView(loadMoreView);

		/* first page */

		InitListView();

		mainListView.setOnItemClickListener(new ItemClick());
		// Late assignment is enough: message 0 is handled on the UI thread only after init has
		// returned.
		tvPageCount = (TextView) findViewById(R.id.tvPageCount);
	}

	private void InitListView() {
		// Created on the UI thread during init, so handleMessage may touch views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					progress.setVisibility(View.GONE);
					btnMore.setVisibility(View.VISIBLE);
					lst.addAll((List<ImageAndText>) msg.obj);
					adapter.notifyDataSetChanged();
					// Setting the adapter again resets the scroll position, which the setSelection
					// below restores.
					mainListView.setAdapter(adapter);
					// Here currentPage is still the page just loaded. For page 1 with pageSize
					// 10, selection 9 is the last row of the first page.
					if (currentPage != 0) {
						mainListView.setSelection(currentPage * pageSize - 1);
					}
					if (lst.size() != 0) {
						outputPageCount();
						currentPage++;
						// While totalPages is 0, this never matches, because currentPage is at
						// least 1 after the increment.
						if (currentPage == totalPages) {
							loadMoreView.setVisibility(View.GONE);
						}
					}

					break;
				}
			}
		};
		// Must follow the handler assignment, since the worker thread posts to handler.
		initData();
		getPageCount();
	}

	private void getPageCount() {
		// Without a network no request is made and totalPages stays 0.
		if (!DataLoader.IsConnectNetwork()) {
			Toast.makeText(context, R.string.checkWifi, Toast.LENGTH_SHORT).show();
		} else {
			DataLoader.GetDataByUrlSync(
			        null,
			        "http://app.example/Emoticon/php/android_pagecount.php",
			        new DataLoader.DataCallback() {
				        public void dataCallback(String str) {
					        if (str != null) {
						        try {
							        // A reply that is not a number leaves totalPages at 0, and the
							        // next load-more click fetches the count again.
							        totalPages = Integer.parseInt(str);
						        } catch (Exception e) {
						        }
					        }
				        }
			        });
		}
	}

	/**
	 * Shows the pages left after the current one. It runs before currentPage++, so totalPages 5
	 * and currentPage 0 show 4.
	 */
	private void outputPageCount() {
		// Nothing is shown while the count is unknown or once currentPage has passed it.
		if (totalPages != 0) {
			if (totalPages - currentPage - 1 >= 0) {
				String left = String.valueOf(totalPages - currentPage - 1);
				String strLeft = getResources().getString(R.string.left_page);
				tvPageCount.setText(strLeft + left);
			}
		}
	}

	private void initData() {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(false);

		// The spinner replaces the button while a page loads; message 0 swaps them back.
		progress.setVisibility(View.VISIBLE);
		btnMore.setVisibility(View.GONE);
		new Thread(new Runnable() {
			public void run() {
				List<ImageAndText> lstNet = new ArrayList<ImageAndText>();
				try {
					// With currentPage 2 the query is "?page=2".
					String param = "?page=" + currentPage;
					lstNet = DataLoader.GetListFromServer(param);
				} catch (Exception e) {
					// a toast must be shown from the UI thread
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(context, "connection error", Toast.LENGTH_SHORT)
							        .show();
						}
					});
				}
				// On failure lstNet is still the empty list, so nothing is added and message 0
				// still restores the button. Message 0 adds the page on the UI thread.

				Activity activity = (Activity) context;
				LayoutMap map = new LayoutMap();
				map.setDescId(R.id.desc);
				map.setImageId(R.id.image);
				map.setTitleId(R.id.text);
				map.setLayoutId(R.layout.row_online);
				// A new adapter is built on every fetch, always over the shared lst.
				adapter = new ImageAndTextListAdapter(activity, lst, mainListView, map);
				// The fetched list travels as msg.obj and is read back by case 0.
				handler.obtainMessage(0, lstNet).sendToTarget();

			}
		}).start();
	}

	public void onClick(View v) {
		if (v == btnMore) {
			if (!DataLoader.IsConnectNetwork()) {
				Toast.makeText(context, R.string.checkWifi, Toast.LENGTH_SHORT).show();
			} else {
				// A count that failed earlier is requested again before the next page.
				if (totalPages == 0) {
					getPageCount();
				}
				initData();
			}
		}
	}

	public final class ItemClick implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View arg1, final int position, long id) {
			// The footer follows the rows and holds no package.
			if (position >= lst.size())
				return;
			// Row positions index lst directly, as the list has no header view.
			final ImageAndText it = lst.get(position);
			String downloadUrl = "http://files.example/images/"
			        + it.getId() + "/" + it.getId() + ".zip";

			DownloadManager downloader = new DownloadManager(getContext());
			downloader.fileUrl = downloadUrl;
			// Each package is saved as cache/<id>/<id>.zip under Constant.APP_FOLDER.
			downloader.saveFileName = Constant.APP_FOLDER + "/" + "cache" + "/"
			        + it.getId() + "/" + it.getId() + ".zip";
			downloader.savePath = Constant.APP_FOLDER + "/" + "cache" + "/" + it.getId();

			File file = new File(downloader.savePath);
			// An existing folder for this id counts as already downloaded, so the tap does
			// nothing.
			if (!file.exists()) {
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						// Message 2 arrives from the downloader through resultHandler.
						case 2:
							View v = mainListView.getAdapter().getView(position,
							        null, null);
							if (v != null) {
								View downloadMarker = v.findViewById(R.id.dowload);
								if (downloadMarker != null)
									downloadMarker.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
							// Refreshes the downloaded list in LayMy.
							LayMy.getInstance().showDownloads();
							break;
						}

					}
				};

				downloader.resultHandler = handler;
				downloader.showDownloadDialog();
			}
		}
	}
}
