/*
 * Title bar view that inflates its layout into itself and shows a title label. setTitle stores the
 * text and also writes it into the label once that label exists.
 */
package com.torsalio.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
	private View rightView;
	private TextView lblTitle;
	private String _title;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public TitleBar(Context context) {
		super(context);
		init();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the layout's views children of the bar, which is what lets
		// findViewById find the label.
		inflater.inflate(R.layout.title_bar, this, true);
		setControls();
	}

	private void setControls() {
		lblTitle = (TextView) findViewById(R.id.title_bar_title);
		// At construction _title is still null, so the label starts empty until setTitle is
		// called.
		lblTitle.setText(_title);
		setFocusableInTouchMode(true);
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		// Kept in the field so the title is not lost if the label does not exist yet.
		_title = title;
		if (lblTitle != null)
			lblTitle.setText(title);
	}

	/**
	 * 设置右侧按钮可见性
	 */
	public void setVisibility(int buttonType, int visibility) {
		// An overload, not an override: View.setVisibility(int) still hides the whole bar. Here
		// only RIGHT with a non-null view has any effect, and LEFT is ignored.
		if (buttonType == RIGHT && rightView != null) {
			rightView.setVisibility(visibility);
		}
	}

	/**
	 * 设置按钮点击监听
	 */
	public void setOnButtonClickListener(OnButtonClickListener l) {
		this.onButtonClickListener = l;
	}

	public interface OnButtonClickListener {
		void onClick(int buttonType);
	}

	private OnButtonClickListener onButtonClickListener;
}
