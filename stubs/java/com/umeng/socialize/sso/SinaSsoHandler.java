// Stand-in for the Umeng share SDK (com.umeng.socialize): Sina Weibo's sign-in, not rebuilt here.
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
}
