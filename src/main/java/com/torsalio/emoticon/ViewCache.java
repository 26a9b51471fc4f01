package com.torsalio.emoticon;

import android.view.View;

/**
 * Kept as the tag of a list row, holding the row it was made for.
 */
public class ViewCache {
	private View baseView;

	public ViewCache(View baseView) {
		this.baseView = baseView;
	}
}
