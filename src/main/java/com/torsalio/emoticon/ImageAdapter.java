/*
 * Serves one square ImageView for each path in images, decoded from storage, and shows a default
 * picture when a file can't be decoded.
 */
package com.torsalio.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;

/**
 * Gallery of the image files named in images.
 */
public class ImageAdapter extends BaseAdapter {
	public String[] images;
	private Context context;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		// A null array gives an empty gallery rather than an exception.
		return images == null ? 0 : images.length;
	}

	public Object getItem(int position) {
		return images[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The gallery's recycled view is reused only when it is an ImageView.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		// Each cell is square and a fifth of the screen width, for example 144 by 144 on a
		// 720-pixel screen.
		int size = DataLoader.getScreenWidth() / 5;
		image.setLayoutParams(new Gallery.LayoutParams(size, size));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Drawable drawable = DataLoader.ReadDrawableFromSdcard(new File(images[position]));
		if (drawable == null)
			image.setImageResource(R.drawable.default_image);
		else
			image.setImageDrawable(drawable);
		return image;
	}
}
