// Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi): a web page message.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	public void write(Intent intent) {
		intent.putExtra("webpageUrl", webpageUrl);
	}
}
