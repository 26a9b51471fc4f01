// Stand-in for the Umeng share SDK (com.umeng.socialize), a sign-in service that is not rebuilt here:
// it takes the sign-in result and does nothing with it.
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
