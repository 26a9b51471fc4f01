// Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi): WeChat's toolbar asks the app for a
// message (Req, in the extras that start the app) and the app answers it (Resp).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class GetMessageFromWX {

	public static class Req {
		/** The extra in which WeChat puts the request's transaction. */
		public static final String TRANSACTION = "wx_getmessage_transaction";

		public String transaction;

		public Req(Bundle bundle) {
			transaction = bundle == null ? null : bundle.getString(TRANSACTION);
		}
	}

	public static class Resp {
		public String transaction;
		public WXMediaMessage message;
	}
}
