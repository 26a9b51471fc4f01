/*
 * Lists downloaded emoticon packs from DataLoader.getDownloadedEm, using the shared row adapter
 * with the row_del layout. Tapping a row opens a confirmation dialog. Confirming deletes the
 * pack's folder under the cache directory and removes that row. It also removes last-use records
 * for that path and asks LayMy to redraw its last-viewed and downloads sections.
 */
package com.torsalio.emoticon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.List;

public class LayDelete extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private List<ImageAndText> list;
	private ListView listView;
	private ImageAndTextListAdapter adapter;
	private TitleBar titleBar;

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lay_del);
		init();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.listview_delete);
		listView.setOnItemClickListener(this);
		list = DataLoader.getDownloadedEm();
		LayoutMap map = new LayoutMap();
		map.setDescId(R.id.desc);
		map.setImageId(R.id.image);
		map.setTitleId(R.id.text);
		map.setLayoutId(R.layout.row_del);
		// The ListView is passed as the view where the adapter looks up image views by URL tag
		// when an asynchronous load finishes.
		adapter = new ImageAndTextListAdapter(this, list, listView,
				map);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		titleBar = (TitleBar) findViewById(R.id.html_titlebar);
		titleBar.setTitle(this.getResources().getString(
				R.string.pacage_manage));
	}

	public static final int Delete = 0;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// position indexes the same list the adapter displays, so it picks the tapped item.
		final ImageAndText item = list.get(position);

		// The item's id doubles as its folder name under APP_FOLDER/cache.
		showDeleteDialog(item.getId(), position);
	}

	private void showDeleteDialog(final String packageName, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除");
		builder.setMessage("是否删除表情包？");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File f = new File(Constant.APP_FOLDER + File.separator
						+ Constant.CACHE + File.separator + packageName);
				// If the folder is already gone, the dialog closes without changing the list or
				// the other screens.
				if (f.exists()) {
					DataLoader.deleteFile(f);
					// Removes by the position captured when the dialog opened, which stays correct
					// because the list cannot change while the dialog is open.
					list.remove(position);
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
					// refresh main list and my lastview
					DataLoader.deleteLastUse(f.getPath());
					// Both refreshes run after the files and last-use records are gone, so LayMy
					// redraws from the updated state.
					LayMy.getInstance().showLastView();
					LayMy.getInstance().showDownloads();

				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
}
