package com.torsalio.emoticon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;

import java.io.File;

/**
 * Launcher: the tabs My, Online and More, with buttons to settings and hand-writing. How it was
 * started (by the launcher, by an app picking an image, or by WeChat's toolbar) sets
 * Constant.CurrentStartType for every screen.
 */
public class Main extends Activity implements View.OnClickListener {
	private static Main instance;
	private Button btnSettings, btnWrite;

	public static Main getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) {
			Constant.CurrentStartType = Constant.StartTypes.From_Picker;
		} else if (new GetMessageFromWX.Req(intent.getExtras()).transaction != null) {
			Constant.CurrentStartType = Constant.StartTypes.From_WXToolbar;
			DataLoader.bundleForWxToolbar = intent.getExtras();
		} else {
			Constant.CurrentStartType = Constant.StartTypes.From_APP;
		}
		setContentView(R.layout.main);

		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		addTab(tabHost, R.string.lay1);
		addTab(tabHost, R.string.lay2);
		addTab(tabHost, R.string.lay3);

		btnSettings = (Button) findViewById(R.id.btnSettings);
		btnSettings.setOnClickListener(this);
		btnWrite = (Button) findViewById(R.id.btnWrite);
		btnWrite.setOnClickListener(this);

		if (!DataLoader.showWelcome())
			startActivity(new Intent(this, Welcome.class));
		DataLoader.getAppParamsFromServer();
	}

	private void addTab(TabHost tabHost, final int label) {
		tabHost.addTab(tabHost.newTabSpec(getString(label)).setIndicator(getString(label))
				.setContent(new TabHost.TabContentFactory() {
					public View createTabContent(String tag) {
						if (label == R.string.lay1)
							return new LayMy(Main.this);
						if (label == R.string.lay2)
							return new LayOnline(Main.this);
						return new LayMore(Main.this);
					}
				}));
	}

	public void onClick(View v) {
		if (v == btnSettings)
			startActivity(new Intent(this, MoreFunction.class));
		if (v == btnWrite)
			startActivity(new Intent(this, LayWrite.class));
	}

	/**
	 * Hands the image back to the app that asked for one, then closes.
	 */
	public void pick(String path) {
		setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
		finish();
	}

	public void finishMe() {
		finish();
	}
}
