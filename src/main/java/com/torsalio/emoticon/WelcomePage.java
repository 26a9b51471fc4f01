/*
 * Welcome screen page that inflates a layout holding one image view and lets callers swap its
 * picture by resource id.
 */
package com.torsalio.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WelcomePage extends LinearLayout {
	private ImageView img;
	/**
	 * A plain public field, separate from View's setTag and getTag.
	 */
	public String tag;
	private Context context;

	public WelcomePage(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public WelcomePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views to the page, so findViewById can
		// reach imgWelcome right after.
		inflater.inflate(R.layout.welcom_page, this);
		img = (ImageView) findViewById(R.id.imgWelcome);
	}

	public void setImage(int imgId) {
		img.setImageResource(imgId);
	}
}
