// Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had here: openShare opens
// Android's share chooser with the content and the image.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String content;
	private UMImage media;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	/**
	 * forceLogin is ignored in this stub, while Umeng's own openShare uses it to decide whether
	 * the user must sign in before sharing.
	 */
	public void openShare(Context context, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		if (media != null && media.bytes != null) {
			File file = new File(context.getCacheDir(), "share.png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(media.bytes);
				out.close();
				send.setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Intent chooser = Intent.createChooser(send, null);
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
