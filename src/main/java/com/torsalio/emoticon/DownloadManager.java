/*
 * Fetches a zip from fileUrl into saveFileName on a worker thread while a horizontal progress
 * dialog shows the percentage, unpacks its files flat into savePath, then deletes the zip. The
 * worker reports only through progressHandler: what 1 carries a percentage in arg1, 2 means
 * success and is forwarded to resultHandler, 3 means failure. The caller sets the four public
 * fields before calling showDownloadDialog.
 */
package com.torsalio.emoticon;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the package zip fileUrl to saveFileName with a progress dialog, unpacks it into
 * savePath and removes the zip, then sends message 2 to resultHandler. A failed download leaves no
 * savePath behind.
 */
public class DownloadManager {
	public String fileUrl;
	public String saveFileName;
	public String savePath;
	public Handler resultHandler;

	private Context context;
	private ProgressDialog dialog;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the DownloadManager, which must be the UI thread since it touches the dialog. Any
	 * message other than 1 closes the dialog.
	 */
	private final Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dialog.setProgress(msg.arg1);
			} else {
				dialog.dismiss();
				if (msg.what == 2 && resultHandler != null)
					resultHandler.sendEmptyMessage(2);
			}
		}
	};

	public DownloadManager(Context context) {
		this.context = context;
	}

	public void showDownloadDialog() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					download();
					unzip();
					ok = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The zip is removed on both outcomes, and on failure the partly unpacked savePath
				// goes too.
				new File(saveFileName).delete();
				if (!ok)
					DataLoader.deleteFile(new File(savePath));
				progressHandler.sendEmptyMessage(ok ? 2 : 3);
			}
		}.start();
	}

	private void download() throws IOException {
		new File(saveFileName).getParentFile().mkdirs();
		URLConnection connection = new URL(fileUrl).openConnection();
		// This is -1 when the server sends no length, and then no progress messages are sent. With
		// 200000 bytes expected and 50000 read, arg1 is 25.
		int length = connection.getContentLength();
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(saveFileName);
		byte[] buf = new byte[8192];
		int n, done = 0;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			done += n;
			if (length > 0)
				progressHandler.obtainMessage(1, done * 100 / length, 0).sendToTarget();
		}
		out.close();
		in.close();
	}

	private void unzip() throws IOException {
		File dir = new File(savePath);
		ZipInputStream zip = new ZipInputStream(new FileInputStream(saveFileName));
		ZipEntry entry;
		byte[] buf = new byte[8192];
		while ((entry = zip.getNextEntry()) != null) {
			// Only the last path segment of each entry is kept, so nested entries all land
			// directly in savePath. An entry with the same name as the zip itself is skipped.
			File file = new File(dir, new File(entry.getName()).getName());
			if (entry.isDirectory() || file.getName().equals(new File(saveFileName).getName()))
				continue;
			OutputStream out = new FileOutputStream(file);
			int n;
			while ((n = zip.read(buf)) != -1)
				out.write(buf, 0, n);
			out.close();
		}
		zip.close();
	}
}
