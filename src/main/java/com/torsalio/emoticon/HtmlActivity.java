package com.torsalio.emoticon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HtmlActivity extends Activity {
	private WebView webView;
	private TitleBar titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is caught and ignored, so a failure leaves the screen partly
		// set up instead of closing the activity.
		try {

			super.onCreate(savedInstanceState);

			setContentView(R.layout.html_activity);
			// Must come after setContentView, because findViewById needs the inflated layout, and
			// before loadUrl, because it assigns webView.
			setControls();
			addListeners();
			Intent intent = getIntent();
			String url = intent.getStringExtra("url");

			webView.loadUrl(url);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void addListeners() {
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setControls() {
		webView = (WebView) this.findViewById(R.id.html_webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// enable javascript
		webView.getSettings().setJavaScriptEnabled(true);
		int fontSize = getResources().getInteger(R.integer.LargeTextSize);
		webView.getSettings().setDefaultFontSize(fontSize);
		webView.setWebViewClient(new MyWebClient());

		titleBar = (TitleBar) findViewById(R.id.html_titlebar);
	}

	private class MyWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				boolean result = true;
				// The URL is decoded first and lower-cased before the prefix test, so encoded or
				// upper-case forms of the store scheme also match.
				String decodedUrl = URLDecoder.decode(url, "utf-8");
				if (decodedUrl.toLowerCase().startsWith("market://details")) {
					DataLoader.showAppInStore(HtmlActivity.this, decodedUrl);
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			} catch (UnsupportedEncodingException e) {
			} catch (Exception ex) {

			}
			// Reached only after an exception; returning true stops the WebView from loading the
			// URL itself.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			String title = view.getTitle();
			try {
				// Matches "about.html" anywhere in the URL, not only as the last path segment.
				if (url.indexOf("about.html") >= 0) {
					String v = DataLoader.getVersion(HtmlActivity.this);
					title += v;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}

			HtmlActivity.this.setTitle(title);
			titleBar.setTitle(title);
		}
	}

}
