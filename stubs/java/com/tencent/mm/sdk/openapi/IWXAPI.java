// Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi), which can't be had here: only the members
// that the app calls. Requests and answers go to the WeChat app (package com.tencent.mm) as an Intent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands the request to WeChat; false when WeChat is not installed. */
	boolean sendReq(SendMessageToWX.Req req);

	/** Hands the answer to a GetMessageFromWX request to WeChat; false when WeChat is not installed. */
	boolean sendResp(GetMessageFromWX.Resp resp);
}
