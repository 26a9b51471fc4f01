/*
 * Exercises Page, which shows one emoticon in a WebView above a Gallery of its package. It covers
 * recording the emoticon as used and swiping between neighbours with wrap-around. It also covers
 * sending to WeChat or sharing through Sina, and the pick button, whose action depends on how Main
 * was last started. Pick results land on the Main activity rather than on Page, and both finish.
 */
package com.torsalio.emoticon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.SinaSsoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PageTest extends AppTestSupport {
	private String[] emoticons;

	/**
	 * Makes three emoticons in p1 and opens Page the way the grids do, with the chosen path, the
	 * whole array and the chosen index.
	 */
	private Page open(int position) throws Exception {
		emoticons = new String[] { emoticon("p1", "a.png", Color.RED), emoticon("p1", "b.png", Color.BLUE),
				emoticon("p1", "c.png", Color.GREEN) };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page.class)
				.putExtra("localImage", emoticons[position]).putExtra("emoticons", emoticons)
				.putExtra("position", position);
		return Robolectric.buildActivity(Page.class, intent).setup().get();
	}

	/**
	 * Reads the HTML last loaded with loadDataWithBaseURL; it contains the shown emoticon's path.
	 */
	private static String shown(Page page) {
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Sends a touch down and then up at y 10 with no move between; a smaller x on release is a
	 * leftward swipe. The looper is idled so the change it queues is applied before the next read.
	 */
	private static void swipe(Page page, float from, float to) {
		View web = page.findViewById(R.id.webview);
		long now = SystemClock.uptimeMillis();
		web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheEmoticonPutsItFirstAndSwipesWrapAround() throws Exception {
		Page page = open(0);
		assertTrue(shown(page).contains(emoticons[0]));
		// Opening an emoticon records it as most recently used, at index 0.
		assertEquals(emoticons[0], DataLoader.getLastUsedImages().get(0).getImageUrl());
		assertEquals(3, ((Gallery) page.findViewById(R.id.gallery)).getAdapter().getCount());
		// The pick bar is gone when no picking Main was started in the test, and visible in the
		// pick tests below.
		assertEquals(View.GONE, page.findViewById(R.id.toolPick).getVisibility());

		// Trace: leftward 300 to 50 goes from 0 to 1. Two rightward swipes go from 1 to 0, then
		// wrap from 0 to 2. A leftward swipe from 2 wraps to 0.
		swipe(page, 300, 50);
		assertTrue(shown(page).contains(emoticons[1]));
		swipe(page, 50, 300);
		swipe(page, 50, 300);
		assertTrue(shown(page).contains(emoticons[2]));
		swipe(page, 300, 50);
		assertTrue(shown(page).contains(emoticons[0]));
	}

	@Test
	public void sendGoesToWeChatOrSharesThroughSina() throws Exception {
		// Makes the WeChat package resolvable; without it the WeChat API's send resolves no
		// activity and starts nothing.
		installWeChat();
		Page page = open(1);
		page.findViewById(R.id.btnSendtoFriend).performClick();
		// Dialog item 0 is WeChat: the emoticon goes to the WeChat package as the file's raw
		// bytes, and Page finishes.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent sent = shadowOf(page).getNextStartedActivity();
		assertEquals(WXAPIFactory.WECHAT_PACKAGE, sent.getPackage());
		assertArrayEquals(Files.readAllBytes(new File(emoticons[1]).toPath()),
				sent.getByteArrayExtra("emojiData"));
		assertTrue(page.isFinishing());

		page = open(1);
		page.findViewById(R.id.btnSendtoFriend).performClick();
		// Item 1 shares through Sina: a chooser wraps a send intent carrying the file as
		// EXTRA_STREAM, and the social service gets a Sina SSO handler.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(UMServiceFactory.getUMSocialService("Share", RequestType.SOCIAL).getConfig()
				.getSinaSsoHandler() instanceof SinaSsoHandler);
	}

	@Test
	public void pickHandsTheEmoticonBackToThePickingApp() throws Exception {
		// ACTION_PICK puts Main in picking mode, so Page shows the pick bar, and btnPick sets
		// RESULT_OK with the file Uri on Main.
		Main main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_PICK)).setup().get();
		Page page = open(2);
		assertEquals(View.VISIBLE, page.findViewById(R.id.toolPick).getVisibility());
		page.findViewById(R.id.btnPick).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertEquals(Uri.fromFile(new File(emoticons[2])), shadowOf(main).getResultIntent().getData());
		assertTrue(main.isFinishing());
		assertTrue(page.isFinishing());
	}

	@Test
	public void pickTakesTheEmoticonTheGalleryShows() throws Exception {
		Main main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_PICK)).setup().get();
		// Selecting gallery item 1 after open(0) shows b once the looper runs, and pick returns b,
		// not the emoticon Page opened with.
		Page page = open(0);
		((Gallery) page.findViewById(R.id.gallery)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(page).contains(emoticons[1]));
		page.findViewById(R.id.btnPick).performClick();
		assertEquals(Uri.fromFile(new File(emoticons[1])), shadowOf(main).getResultIntent().getData());
	}

	@Test
	public void pickAnswersWeChatsToolbarRequest() throws Exception {
		installWeChat();
		Bundle request = new Bundle();
		request.putString(GetMessageFromWX.Req.TRANSACTION, "t7");
		// An intent with no action but the toolbar extras makes this a WeChat toolbar start.
		Main main = Robolectric.buildActivity(Main.class, new Intent().putExtras(request)).setup().get();
		Page page = open(0);
		page.findViewById(R.id.btnPick).performClick();
		// The answer goes to WeChat as a response intent carrying the same transaction, t7, and
		// the emoticon's bytes; Main finishes.
		Intent answer = shadowOf(page).getNextStartedActivity();
		assertEquals(WXAPIFactory.ACTION_RESP, answer.getAction());
		assertEquals("t7", answer.getStringExtra("transaction"));
		assertArrayEquals(Files.readAllBytes(new File(emoticons[0]).toPath()),
				answer.getByteArrayExtra("emojiData"));
		assertTrue(main.isFinishing());
	}
}
