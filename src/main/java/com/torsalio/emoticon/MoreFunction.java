/*
 * Settings-style activity that lists six fixed entries and acts on a tap by its row position. init
 * adds the rows in the same order as the constants Delete through Update, so onItemClick can
 * switch on position directly; reordering the rows means renumbering the constants. The entries
 * open other activities, share text, open the store page or check a remote version string.
 */
package com.torsalio.emoticon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MoreFunction extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Each value equals the position of its row as added in init.
	 */
	public static final int Delete = 0;
	public static final int About = 1;
	public static final int Help = 2;
	public static final int Share = 3;
	public static final int Star = 4;
	public static final int Update = 5;

	private ListView listView;
	private TitleBar titlebar;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_function);
		init();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.morefunction_listview);
		listView.setOnItemClickListener(this);
		titlebar = (TitleBar) findViewById(R.id.html_titlebar);
		titlebar.setTitle(getResources().getString(R.string.more));

		List<ImageAndText> list = new ArrayList<ImageAndText>();

		ImageAndText i1 = new ImageAndText("表情管理");
		i1.setDesc("查看和删除已经下载的表情包");
		list.add(i1);

		ImageAndText i2 = new ImageAndText("关于");
		try {
			// If the version lookup throws, this row keeps no description but is still added.
			i2.setDesc("关于" + DataLoader.getVersion(this));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		list.add(i2);

		ImageAndText i3 = new ImageAndText("帮助");
		i3.setDesc("提供如何在微信、微博、QQ中使用该软件的帮助");
		list.add(i3);

		ImageAndText i4 = new ImageAndText("分享");
		i4.setDesc("分享给好友使用");
		list.add(i4);

		ImageAndText i5 = new ImageAndText("评价及建议");
		i5.setDesc("每一个评价都对我们非常重要");
		list.add(i5);

		ImageAndText i6 = new ImageAndText("检查更新");
		i6.setDesc("检查是否有最新版本");
		list.add(i6);
		LayoutMap map = new LayoutMap();
		map.setDescId(R.id.desc);
		map.setImageId(R.id.image);
		map.setTitleId(R.id.text);
		map.setLayoutId(R.layout.row_settings);
		ImageAndTextListAdapter adapter = new ImageAndTextListAdapter(this,
				list, listView, map);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}

	public void onClick(View v) {

	}

	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		switch (position) {
		case Delete:
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(), LayDelete.class);
			startActivity(intent);
			break;
		case About:
			Intent intent1 = new Intent(MoreFunction.this, HtmlActivity.class);
			intent1.putExtra("url", "file:///android_asset/about.html");
			startActivity(intent1);
			break;
		case Help:
			Intent intent2 = new Intent(MoreFunction.this, HtmlActivity.class);
			intent2.putExtra("url", "file:///android_asset/help.html");
			startActivity(intent2);
			break;
		case Share:
			String shareText = Constant.ABOUT_STATIC;
			// Keeps the text from ending in "null" when the constant is unset.
			if (shareText == null) {
				shareText = "";
			}

			DataLoader.shareText(
					MoreFunction.this,
					getResources().getString(R.string.share_content)
							+ shareText,
					getResources().getString(R.string.app_share));
			break;
		case Star:
			Intent intent3 = new Intent(Intent.ACTION_VIEW);
			try {
				// Store link built from this app's package name; if no app handles it,
				// startActivity throws and the catch ignores it.
				intent3.setData(Uri.parse("market://details?id="
						+ getPackageName()));
				startActivity(intent3);
			} catch (Exception e) {
			}
			break;
		case Update:
			Toast.makeText(this, "正在检查版本", Toast.LENGTH_SHORT).show();
			if (!DataLoader.IsConnectNetwork()) {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				String url = "http://app.example/Emoticon/php/version.html";
				DataLoader.GetDataByUrlSync(null, url, new DataLoader.DataCallback() {

					public void dataCallback(String newVersion) {
						String version = "";
						try {
							version = DataLoader.getVersion(MoreFunction.this);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						String result;
						// A null reply means the fetch failed, so only the network hint is shown.
						if (newVersion == null) {
							Toast.makeText(MoreFunction.this, "请检查网络", Toast.LENGTH_SHORT).show();
							return;
						}
						// Trimming drops spaces or a trailing newline in the reply so they can't
						// change the comparison.
						newVersion = newVersion.trim();
						// Compared as strings, character by character: "1.3" beats "1.2" because
						// '3' sorts after '2'.
						if (newVersion.compareTo(version) > 0) {
							result = "最新版本为" + newVersion;
						} else {
							result = "已经是最新版本";
						}
						Toast.makeText(MoreFunction.this, result,
								Toast.LENGTH_SHORT).show();
					}
				});

			}
			break;
		}

	}

}
