// Stand-in for the Umeng share SDK (com.umeng.socialize), which can't be had here: the settings that
// the app calls.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSsoHandler;

public class SocializeConfig {
	private boolean shareSms = true;
	private boolean shareMail = true;
	private UMSsoHandler sinaSsoHandler;

	public void setShareSms(boolean shareSms) {
		this.shareSms = shareSms;
	}

	public void setShareMail(boolean shareMail) {
		this.shareMail = shareMail;
	}

	public UMSsoHandler getSinaSsoHandler() {
		return sinaSsoHandler;
	}

	public void setSinaSsoHandler(UMSsoHandler handler) {
		sinaSsoHandler = handler;
	}
}
