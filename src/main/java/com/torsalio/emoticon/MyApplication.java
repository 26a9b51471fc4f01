package com.torsalio.emoticon;

import android.app.Application;

/**
 * The application, kept for DataLoader, which needs a context outside any screen.
 */
public class MyApplication extends Application {
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
