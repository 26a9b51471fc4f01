/*
 * Shows one emoticon image at a time in a WebView, picked from an array of paths passed in the
 * launching Intent and starting at its "position" extra. The gallery and the Intent share one
 * array, so a gallery index is also an index into emoticons. Whenever the gallery reports a
 * selection, onItemSelected stores it in position and renders that path. Horizontal swipes on the
 * WebView move position in a circle and hand it back to the gallery. The pick and send actions
 * both act on emoticons[position] at the moment of the tap.
 */
package com.torsalio.emoticon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

public class Page extends Activity implements View.OnClickListener,
		View.OnTouchListener, OnReceiveMessage, AdapterView.OnItemSelectedListener {
	private WebView webview;
	private Button btnToFriend;
	private Button btnPick;
	public String md5;
	public ImageAndText imageAndText;
	private float touchDownX;
	private float touchUpX;
	private int position;
	private Gallery gallery;
	private String[] emoticons;
	private Context context;
	private View toolPick, toolSend;

	/**
	 * Shared between send, which installs the SSO handler on its config, and onActivityResult,
	 * which reads it back; in this class the handler is set only when the second send item is
	 * chosen, hence the null check.
	 */
	UMSocialService controller = UMServiceFactory.getUMSocialService(
			"Share", RequestType.SOCIAL);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results carrying the SSO request code are forwarded to the handler; any other
		// result is passed to the superclass alone.
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = controller.getConfig().getSinaSsoHandler();
		if (ssoHandler != null) {
			// request code used by the Sina SSO authorization
			if(requestCode == 64132) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page);
		context = this;
		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.setSupportZoom(false);

		Intent intent = getIntent();
		String localImage = intent.getStringExtra("localImage");
		emoticons = intent.getStringArrayExtra("emoticons");
		position = intent.getIntExtra("position", 0);

		webview.setOnTouchListener(this);
		btnToFriend = (Button) findViewById(R.id.btnSendtoFriend);
		btnToFriend.setOnClickListener(this);
		toolPick = findViewById(R.id.toolPick);
		toolSend = findViewById(R.id.toolSend);
		// From_APP shows the send toolbar; the picker and toolbar start types show the pick
		// toolbar instead, and any other value leaves the layout's defaults.
		switch (Constant.CurrentStartType) {
		case From_APP:
			toolPick.setVisibility(View.GONE);
			toolSend.setVisibility(View.VISIBLE);
			break;
		case From_Picker:
		case From_WXToolbar:
			toolPick.setVisibility(View.VISIBLE);
			toolSend.setVisibility(View.GONE);
			break;
		}
		btnPick = (Button) findViewById(R.id.btnPick);
		btnPick.setOnClickListener(this);
		// Records the image the page was opened with as the last used one, before any swiping
		// changes the selection.
		DataLoader.saveLastUsedImage(localImage);

		gallery = (Gallery) findViewById(R.id.gallery);
		ImageAdapter imgAdapter = new ImageAdapter(this);
		imgAdapter.images = emoticons;
		gallery.setAdapter(imgAdapter);
		gallery.setOnItemSelectedListener(this);
		// Starts on the index from the Intent, 0 when the extra is absent.
		gallery.setSelection(position);
	}

	/**
	 * 点击处理
	 */
	public void onClick(View v) {
		if (v == btnToFriend)
			send();
		if (v == btnPick) {
			// Picker mode hands the path back through Main; toolbar mode replies with the same
			// path as both file and thumbnail. Either way this page and Main are then both
			// finished.
			if (Constant.CurrentStartType == Constant.StartTypes.From_Picker)
				Main.getInstance().pick(emoticons[position]);
			if (Constant.CurrentStartType == Constant.StartTypes.From_WXToolbar) {
				String filePath = emoticons[position];
				String thumb = filePath;
				DataLoader.wxRespEmoticon(context, filePath, thumb,
						DataLoader.bundleForWxToolbar);
			}
			this.finish();
			Main.getInstance().finishMe();
		}
	}

	/**
	 * 弹出菜单
	 */
	private void send() {

		MMAlert.showAlert(this, getString(R.string.app_send), getResources()
				.getStringArray(R.array.send_item), null,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// Read when the menu item is tapped, so a swipe made while the menu was
						// open would change which file is sent.
						String filePath = emoticons[position];
						switch (whichButton) {
						case 0:
							DataLoader.wxSendEmoticon(Page.this, filePath);
							// Only the first item closes the page; the share item leaves it open
							// for the share flow.
							Page.this.finish();
							break;
						case 1:
							controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
							DataLoader.umShare(context, filePath, null);
							break;
						}
					}
				});
	}

	public String getOriginalUrl() {
		return this.webview.getOriginalUrl();
	}

	private String getImageHtml(String imgPath) {
		String html = "<center><img src=\"" + imgPath + "\"></center>";
		// The image is drawn as the body background, centred at 50% 50%, not repeated and fixed in
		// place.
		html = "<body style=\"background-image:url('" + imgPath
				+ "');background-position:50% 50%;"
				+ "background-repeat :no-repeat;" + "background-attachment:fixed;"
				+ "\"></body>";
		return html;
	}

	public void loadImage(String localImage) {
		localImage = localImage.replace("/mnt/", "file:///");
		webview.loadDataWithBaseURL(null,
				getImageHtml(localImage), "text/html", "utf-8", null);
	}

	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		// Down and up are consumed by returning true; every other action returns false and goes on
		// to the WebView.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchUpX = event.getX();
			// A move of more than 100 pixels right steps back, wrapping 0 to the last index. For
			// example, down at 300 and up at 450 takes position 3 to 2. A move of more than 100
			// pixels left steps forward, wrapping the last index to 0; shorter moves keep the
			// index.
			if (touchUpX - touchDownX > 100) {
				if (position == 0)
					position = emoticons.length - 1;
				else
					position--;
			} else if (touchDownX - touchUpX > 100) {
				if (position == emoticons.length - 1)
					position = 0;
				else
					position++;
			}
			// Animates the gallery to the new index; the image itself is loaded in onItemSelected.
			gallery.setSelection(position, true);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Both OnReceiveMessage methods do nothing here.
	 */
	public void setMessage(String message) {
	}
	
	public void setOnReceiveMessage(OnReceiveMessage mOnReceiveMessage) {

	}
	
	final class MyWebViewClient extends WebViewClient {
    }

	@Override
	public void onItemSelected(AdapterView<?> container, View view,
			int position, long id) {
		// The gallery's index becomes the one that Pick and Send use.
		this.position = position;
		loadImage(emoticons[position]);
	}

	/**
	 * With no selection, position and the shown image stay as they were.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
