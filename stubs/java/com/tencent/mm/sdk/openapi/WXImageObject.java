// Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi): an image message. The bitmap is taken as
// PNG bytes at once, since the app recycles it right after.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageData = out.toByteArray();
	}

	public void write(Intent intent) {
		intent.putExtra("imageData", imageData);
	}
}
