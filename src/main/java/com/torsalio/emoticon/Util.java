package com.torsalio.emoticon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Bytes and thumbnails for the messages sent to WeChat.
 */
public class Util {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle)
			bmp.recycle();
		return out.toByteArray();
	}

	/**
	 * len bytes of the file from offset; null when the file can't be read.
	 */
	public static byte[] readFromFile(String fileName, int offset, int len) {
		try {
			RandomAccessFile in = new RandomAccessFile(fileName, "r");
			byte[] b = new byte[len];
			in.seek(offset);
			in.readFully(b);
			in.close();
			return b;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The image scaled to fit height x width, or to fill it and cropped to it when crop is true.
	 */
	public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (bmp == null)
			return null;
		float sx = (float) width / bmp.getWidth(), sy = (float) height / bmp.getHeight();
		float scale = crop ? Math.max(sx, sy) : Math.min(sx, sy);
		int w = Math.max(1, Math.round(bmp.getWidth() * scale));
		int h = Math.max(1, Math.round(bmp.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, w, h, true);
		if (!crop)
			return scaled;
		return Bitmap.createBitmap(scaled, (w - Math.min(w, width)) / 2,
				(h - Math.min(h, height)) / 2, Math.min(w, width), Math.min(h, height));
	}
}
