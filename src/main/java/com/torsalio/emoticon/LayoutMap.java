package com.torsalio.emoticon;

/**
 * Which row layout a list inflates, and the ids of its image, title and description views.
 */
public class LayoutMap {
	private int layoutId;
	private int imageId;
	private int titleId;
	private int descId;

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getTitleId() {
		return titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public int getDescId() {
		return descId;
	}

	public void setDescId(int descId) {
		this.descId = descId;
	}
}
