/*
 * Wraps an inflated layout in a focusable, wrap-content popup and passes the adapter and click
 * listener on to the list view inside it.
 */
package com.torsalio.emoticon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * Popup around the list (grid or list view) listId of the layout layoutId. A touch outside closes it.
 */
public class FontsPopMenu extends PopupWindow {
	private AbsListView list;

	public FontsPopMenu(Context context, int layoutId, int listId) {
		super(LayoutInflater.from(context).inflate(layoutId, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// listId must name an AbsListView, such as a ListView or GridView, or this cast throws.
		list = (AbsListView) getContentView().findViewById(listId);
		// A background, even a transparent one, is needed for outside touches to reach the popup
		// and close it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	public void setAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}
}
