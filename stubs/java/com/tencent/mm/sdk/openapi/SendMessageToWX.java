// Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi): a message the app sends to a chat or the
// timeline.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
