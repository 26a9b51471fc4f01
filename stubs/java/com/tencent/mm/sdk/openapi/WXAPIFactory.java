// Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi), which can't be had here: only the members
// that the app calls. The API it makes sends each message to the WeChat app as an Intent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String ACTION_REQ = "com.tencent.mm.sdk.openapi.SEND_REQ";
	public static final String ACTION_RESP = "com.tencent.mm.sdk.openapi.SEND_RESP";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * This stub ignores checkSignature, while the WeChat SDK uses it to decide whether to verify
	 * the installed WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			public boolean registerApp(String id) {
				registered = id;
				return id != null;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				Intent intent = message(ACTION_REQ, req.transaction, req.message);
				intent.putExtra("scene", req.scene);
				return send(intent);
			}

			public boolean sendResp(GetMessageFromWX.Resp resp) {
				return send(message(ACTION_RESP, resp.transaction, resp.message));
			}

			private Intent message(String action, String transaction, WXMediaMessage msg) {
				Intent intent = new Intent(action).setPackage(WECHAT_PACKAGE);
				intent.putExtra("appId", registered == null ? appId : registered);
				intent.putExtra("transaction", transaction);
				intent.putExtra("title", msg.title);
				intent.putExtra("description", msg.description);
				intent.putExtra("thumbData", msg.thumbData);
				if (msg.mediaObject != null)
					msg.mediaObject.write(intent);
				return intent;
			}

			private boolean send(Intent intent) {
				if (context.getPackageManager().resolveActivity(intent, 0) == null)
					return false;
				if (!(context instanceof Activity))
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
