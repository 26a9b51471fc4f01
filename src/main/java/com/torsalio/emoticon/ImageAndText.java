package com.torsalio.emoticon;

import android.graphics.drawable.Drawable;

/**
 * One row of a list: an emoticon, a package or a swatch. The image is a url or a local path; the
 * file falls back to it when none is set.
 */
public class ImageAndText {
	private String imageUrl;
	private String name;
	private String id;
	private String desc;
	private String md5;
	private int favCount;
	private Object tag;
	private String file;
	public Drawable drawable;

	public ImageAndText(String name) {
		this.name = name;
	}

	public ImageAndText(String imageUrl, String name) {
		this.imageUrl = imageUrl;
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getFavCount() {
		return favCount;
	}

	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public String getFile() {
		return file == null ? imageUrl : file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
