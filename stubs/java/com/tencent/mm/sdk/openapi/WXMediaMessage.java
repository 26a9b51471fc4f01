// Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi): the message the app sends, with the
// members that the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** What a message carries: an image, an emoticon or a web page. */
	public interface IMediaObject {
		void write(Intent intent);
	}
}
