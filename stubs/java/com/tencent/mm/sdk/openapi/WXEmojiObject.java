// Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi): an emoticon message, the file's bytes.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
	public byte[] emojiData;

	public boolean checkArgs() {
		return emojiData != null && emojiData.length > 0;
	}

	public void write(Intent intent) {
		intent.putExtra("emojiData", emojiData);
	}
}
