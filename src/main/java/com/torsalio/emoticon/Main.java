/*
 * Builds the three-page pager and its tab buttons, records how the activity was started, and opens
 * the settings or hand-writing screens. The static instance lets other screens reach the running
 * activity, for example to return a picked image through pick or to close it. Each onCreate may
 * also open the Welcome guide and asks DataLoader for app parameters from the server.
 */
package com.torsalio.emoticon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;

import java.io.File;

/**
 * Launcher: the tabs My, Online and More, with buttons to settings and hand-writing. How it was
 * started (by the launcher, by an app picking an image, or by WeChat's toolbar) sets
 * Constant.CurrentStartType for every screen.
 */
public class Main extends Activity implements View.OnClickListener {
	/**
	 * Set in every onCreate, so it refers to the most recently created Main.
	 */
	private static Main instance;
	private Button btnSettings, btnWrite;
	private ViewFlipper pager;
	private LinearLayout tabBar;

	public static Main getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Intent intent = getIntent();
		String action = intent.getAction();
		// Picker actions are checked first, so a pick request is never taken for a WeChat one. A
		// WeChat request is recognised by a non-null transaction in the extras, and those extras
		// are kept for the reply.
		if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) {
			Constant.CurrentStartType = Constant.StartTypes.From_Picker;
		} else if (new GetMessageFromWX.Req(intent.getExtras()).transaction != null) {
			Constant.CurrentStartType = Constant.StartTypes.From_WXToolbar;
			DataLoader.bundleForWxToolbar = intent.getExtras();
		} else {
			Constant.CurrentStartType = Constant.StartTypes.From_APP;
		}
		setContentView(R.layout.main);

		pager = (ViewFlipper) findViewById(R.id.vPager);
		tabBar = (LinearLayout) findViewById(R.id.linearLayout1);
		pager.addView(new LayMy(this));
		pager.addView(new LayOnline(this));
		pager.addView(new LayMore(this));
		// The buttons are added in the same order as the pages, which lets showTab and onClick use
		// a button's index as the page index.
		int[] labels = { R.string.lay1, R.string.lay2, R.string.lay3 };
		for (int i = 0; i < labels.length; i++) {
			Button tab = new Button(this);
			tab.setText(labels[i]);
			tab.setOnClickListener(this);
			// Zero width with weight 1 gives each of the three buttons an equal share of the bar.
			tabBar.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		showTab(0);

		btnSettings = (Button) findViewById(R.id.btnSettings);
		btnSettings.setOnClickListener(this);
		btnWrite = (Button) findViewById(R.id.btnWrite);
		btnWrite.setOnClickListener(this);

		// The guide opens only when showWelcome returns false.
		if (!DataLoader.showWelcome())
			startActivity(new Intent(this, Welcome.class));
		DataLoader.getAppParamsFromServer();
	}

	/**
	 * Shows tab index (0 My, 1 Online, 2 More) and marks its button.
	 */
	private void showTab(int index) {
		pager.setDisplayedChild(index);
		for (int i = 0; i < tabBar.getChildCount(); i++)
			((Button) tabBar.getChildAt(i)).setTextColor(i == index
					? getResources().getColor(R.color.toobar_backgrond_color) : Color.BLACK);
	}

	public void onClick(View v) {
		if (v == btnSettings)
			startActivity(new Intent(this, MoreFunction.class));
		if (v == btnWrite)
			startActivity(new Intent(this, LayWrite.class));
		// Any child of the tab bar is a tab button, and its position is the page to show.
		if (v.getParent() == tabBar)
			showTab(tabBar.indexOfChild(v));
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
