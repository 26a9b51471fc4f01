/*
 * Resolves an image URL to a Drawable by trying, in order, an in-memory cache keyed by the full
 * URL, the app's assets, and a file under the app folder, and only then downloading on a
 * background thread. The download thread fills the cache, saves the image under APP_FOLDER/subdir
 * and posts the Drawable through a Handler, so the ImageCallback runs on the thread that called
 * loadDrawable. A null return means the image is still on its way and will arrive through the
 * callback.
 */
package com.torsalio.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Get thumbnails, or images for viewing from APP_FOLDER/superdir/subdir, which is:
// /sdcard/biaoqingdi/cache/collectionid/, or
// /sdcard/biaoqingdi/thumb/originurl's basename

public class AsyncImageLoader {
	// memory cache
	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	Context context;

	public AsyncImageLoader() {

	}

	public Drawable loadDrawable(final String subdir, final String imageUrl,
			final ImageCallback imageCallback) {
		// Takes everything after the last '/', e.g. "dir/b.png" gives "b.png"; with no slash
		// lastIndexOf is -1, so the whole string is used.
		String filename = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);

		// get drawable cache softRef object
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			// The soft reference may have been cleared by the garbage collector, in which case
			// this falls through and the image is loaded again.
			Drawable drawable = softReference.get();
			// if drawable cache exist
			if (drawable != null) {
				return drawable;
			}
		}
		if (imageUrl.contains("assets")) {
			Drawable drawable = DataLoader.readFromAssets(imageUrl);
			if (drawable != null) {
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				return drawable;
			}
		}

		File destFile = null;
		// URLs that already contain the app folder are treated as local paths; any other URL maps
		// to APP_FOLDER/subdir/filename, and the directory is created first.
		if (imageUrl.contains(Constant.APP_FOLDER)) {
			destFile = new File(imageUrl);
		} else {
			final File dirFile = new File(Constant.APP_FOLDER + "/" + subdir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			destFile = new File(dirFile, filename);
		}
		// load from sdcard
		if (destFile.exists()) {
			Drawable drawable = DataLoader.ReadDrawableFromSdcard(destFile);
			imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
			return drawable;
		}
		// use handler to load drawable
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		// Start a new thread to download the image
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = DataLoader.loadImageFromUrl(imageUrl);
				// put into cache
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				String localFile = DataLoader.getFileFromUrl(imageUrl);
				DataLoader.saveImageFile(drawable,
						Constant.APP_FOLDER + File.separator + subdir,localFile);
				// Sent after the save call, so the callback fires only once the write has been
				// attempted.
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	// callback interface
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
