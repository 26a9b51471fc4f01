/*
 * A view that shows a grid of emoticons, at first the last used ones and later those of a
 * downloaded package. The package can be chosen in a popup or in the second grid. listPackage
 * backs the main grid, and ItemClick reads from it to open Page with every path and the tapped
 * position. listDownloaded backs both package lists, so their positions line up with
 * popgalleryItemClickListener. init stores each new view in the static instance, so getInstance
 * returns the most recently built one.
 */
package com.torsalio.emoticon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class LayMy extends LinearLayout implements View.OnClickListener,OnReceiveMessage {

	private Context context;
	private List<ImageAndText> listPackage, listDownloaded;

	private ImageAndTextListAdapter adapter;

	private GridView packageListView, mainListView;
	private FontsPopMenu popGallery;

	private Button btnDownload;

	/**
	 * Null until a LayMy is built, then the last one whose init ran.
	 */
	private static LayMy instance;
	public String tag;


	public LayMy(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public LayMy(Context context) {
		super(context);
		this.context = context;
		init();

	}

	public static LayMy getInstance() {
		return instance;
	}
	public void init() {
		instance = this;
		LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(R.layout.lay_my, this);

		mainListView = (GridView) findViewById(R.id.mainlistView);
		packageListView = (GridView) findViewById(R.id.packagelistView);
		btnDownload = (Button) findViewById(R.id.btnPackage);
		btnDownload.setOnClickListener(this);

		mainListView.setOnItemClickListener(new ItemClick());
		packageListView.setOnItemClickListener(popgalleryItemClickListener);

		// The empty view goes into the grid's parent, and the grid shows it only when its adapter
		// has no items; it starts as GONE.
		TextView emptyView = getEmptyView();
		ViewGroup parent = (ViewGroup) mainListView.getParent();
		parent.addView(emptyView);
		mainListView.setEmptyView(emptyView);

		showLastView();

	}

	private TextView getEmptyView() {
		TextView t = new TextView(context);
		t.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		t.setText(this.getResources().getString(R.string.goto_online));

		t.setGravity(Gravity.CENTER);
		t.setVisibility(View.GONE);
		return t;
	}

	public void showLastView() {
		final Activity activity = (Activity) context;

		LayoutMap map = new LayoutMap();
		map.setDescId(R.id.desc);
		map.setImageId(R.id.image);
		map.setTitleId(R.id.text);
		map.setLayoutId(R.layout.image_and_text_row);

		// listPackage is replaced so that ItemClick reads the same list the new adapter shows.
		listPackage = DataLoader.getLastUsedImages();
		adapter = new ImageAndTextListAdapter(activity, listPackage,
				mainListView, map);
		adapter.notifyDataSetChanged();
		mainListView.setAdapter(adapter);
	}

	private void showPackage() {
		final Activity activity = (Activity) context;

		LayoutMap map = new LayoutMap();
		map.setDescId(R.id.desc);
		map.setImageId(R.id.image);
		map.setTitleId(R.id.text);
		map.setLayoutId(R.layout.image_and_text_row);
		adapter = new ImageAndTextListAdapter(activity, listPackage,
				mainListView, map);
		adapter.notifyDataSetChanged();
		mainListView.setAdapter(adapter);
		
		// Listeners are optional; with none set, nothing is told that a package is shown.
		if (onReceiveMessage!=null) {
			onReceiveMessage.setMessage("package_shown");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnDownload) {
			showGalleryPop(v);
		}

	}

	public final class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// Position indexes listPackage, which has to be the list behind the grid's current
			// adapter.
			ImageAndText it = listPackage.get(position);
			Intent intent = new Intent();

			intent.putExtra("localImage", it.getImageUrl());
			intent.putExtra("position", position);
			// All paths are passed so Page can move between them, e.g. with 5 emoticons, tapping
			// the third sends position 2.
			String[] emoticons = new String[listPackage.size()];
			for (int i = 0; i < emoticons.length; i++) {
				emoticons[i] = listPackage.get(i).getImageUrl();
			}
			// A missing file reloads the last-used list, but Page is still started with the paths
			// already gathered.
			if (!new File(it.getImageUrl()).exists()) {
				showLastView();
			}
			intent.putExtra("emoticons", emoticons);
			intent.setClass(context, Page.class);
			context.startActivity(intent);

		}
	}

	public int getDownloadsVisibility() {
		// Returns a View visibility constant: VISIBLE, INVISIBLE or GONE.
		return packageListView.getVisibility();
	}

	public void visibleDownloads() {

		Animation animFadeIn = AnimationUtils.loadAnimation(context,
				android.R.anim.fade_in);
		packageListView.setAnimation(animFadeIn);
		packageListView.setVisibility(View.VISIBLE);
	}

	public void invisibleDownloads() {

		Animation animFadeOut = AnimationUtils.loadAnimation(context,
				android.R.anim.fade_out);
		packageListView.setAnimation(animFadeOut);
		packageListView.setVisibility(View.GONE);
	}

	public void showDownloads() {
		// Read again so the positions in packageListView match popgalleryItemClickListener, which
		// indexes listDownloaded.
		listDownloaded = DataLoader.getDownloadedEm();

		visibleDownloads();
		LayoutMap map = new LayoutMap();
		map.setDescId(R.id.desc);
		map.setImageId(R.id.image);
		map.setTitleId(R.id.text);
		map.setLayoutId(R.layout.image_and_text_row2);
		final Activity activity = (Activity) context;
		ImageAndTextListAdapter packageAdapter = new ImageAndTextListAdapter(
				activity, listDownloaded,packageListView, map);
		packageAdapter.notifyDataSetChanged();
		
		packageListView.setAdapter(packageAdapter);

	}

	private void showGalleryPop(View v) {

		popGallery = new FontsPopMenu(context, R.layout.gallery, R.id.lstGallery);

		// Reloaded here too, so the popup's positions match the same listDownloaded the listener
		// uses.
		listDownloaded = DataLoader.getDownloadedEm();
		LayoutMap map = new LayoutMap();
		map.setImageId(R.id.imgFont);
		map.setLayoutId(R.layout.row_package);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.gallery,
				(ViewGroup) findViewById(R.id.gallerylayout));

		GridView myListView = (GridView) layout.findViewById(R.id.lstGallery);
		
		final Activity activity = (Activity) context;
		
		ImageAndTextListAdapter adapter = new ImageAndTextListAdapter(activity,
				listDownloaded, myListView, map);

		popGallery.setAdapter(adapter);

		popGallery.setOnItemClickListener(popgalleryItemClickListener);
		popGallery.setWidth(LayoutParams.FILL_PARENT);
		// Half the screen height less 80 pixels, e.g. 800 gives 400 - 80 = 320.
		int height = DataLoader.getScreenHeight()/2;
		popGallery.setHeight(height-80);
		popGallery.showAsDropDown(v, 0, 0);
	}

	AdapterView.OnItemClickListener popgalleryItemClickListener = new AdapterView.OnItemClickListener() {

		// Both package lists use this listener. Any exception, such as a position beyond
		// listDownloaded, is swallowed and the main grid stays as it was.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				ImageAndText it = listDownloaded.get(position);
				listPackage = DataLoader.getPackageEmoticons(it.getId());
				showPackage();

			} catch (Exception e) {
			}
		}
	};

	@Override
	public void setMessage(String message) {
		
	}

	/**
	 * Stays null until setOnReceiveMessage is called; showPackage checks it before use.
	 */
	private OnReceiveMessage onReceiveMessage = null;
	
	public void setOnReceiveMessage(OnReceiveMessage mOnReceiveMessage) {
		this.onReceiveMessage = mOnReceiveMessage;
	}
}
