/*
 * Tests LayWrite, the drawing screen. It covers choosing colour and brush from popup lists,
 * drawing with touch events, and saving write.png under APP_FOLDER on pick. It also checks where
 * that image goes, depending on how Main was started: a WeChat message, a picker result or a
 * toolbar answer. Native graphics mode is needed so the saved bitmap holds real drawn pixels for
 * the asserts to read.
 */
package com.torsalio.emoticon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteTest extends AppTestSupport {

	/**
	 * Runs the looper so the popup's list is filled, then clicks the given index in the latest
	 * popup's lstGallery.
	 */
	static void choose(int item) {
		shadowOf(Looper.getMainLooper()).idle();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((AdapterView<?>) content.findViewById(R.id.lstGallery)).performItemClick(null, item, item);
	}

	/**
	 * Sends down, one move to the end point, then up, all with one timestamp, giving a single
	 * straight stroke.
	 */
	private static void drag(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Test
	public void drawsInTheChosenColourAndWidthClearsAndSendsToWeChat() throws Exception {
		installWeChat();
		Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN)).setup();
		LayWrite write = Robolectric.buildActivity(LayWrite.class).setup().get();
		View paint = ((LinearLayout) write.findViewById(R.id.linlay_paint)).getChildAt(0);
		write.findViewById(R.id.btnColor).performClick();
		// Colour item 1 is red and brush item 4 a wide one, as the pixels checked below show.
		choose(1);
		write.findViewById(R.id.btnBrush).performClick();
		choose(4);
		// A horizontal stroke along y 50 from x 20 to 200, so x 100 lies on it.
		drag(paint, 20, 50, 200, 50);
		write.findViewById(R.id.btnPick).performClick();
		Bitmap drawn = BitmapFactory.decodeFile(Constant.APP_FOLDER + "/write.png");
		assertEquals(Color.RED, drawn.getPixel(100, 50));
		// Red 14 px below the line but not 20 px below puts the stroke's half width at 14 or more
		// and under 20.
		assertEquals(Color.RED, drawn.getPixel(100, 50 + 14));
		assertNotEquals(Color.RED, drawn.getPixel(100, 50 + 20));

		// After a launcher start, pick asks where to send. Item 1 sends the drawing to the
		// timeline (scene 1) as PNG image bytes.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent sent = shadowOf(write).getNextStartedActivity();
		assertEquals(1, sent.getIntExtra("scene", -1));
		byte[] image = sent.getByteArrayExtra("imageData");
		assertEquals(Color.RED, BitmapFactory.decodeByteArray(image, 0, image.length).getPixel(100, 50));

		write.findViewById(R.id.btnRestore).performClick();
		write.findViewById(R.id.btnPick).performClick();
		drawn = BitmapFactory.decodeFile(Constant.APP_FOLDER + "/write.png");
		// After btnRestore the canvas is white again where the stroke was.
		assertEquals(Color.WHITE, drawn.getPixel(100, 50));
	}

	@Test
	public void pickReturnsOrAnswersWeChatAndButtonsLeave() throws Exception {
		Main main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_GET_CONTENT)).setup().get();
		LayWrite write = Robolectric.buildActivity(LayWrite.class).setup().get();
		write.findViewById(R.id.btnPick).performClick();
		// With a GET_CONTENT start the result on Main is the saved write.png, and LayWrite
		// finishes.
		assertEquals(Constant.APP_FOLDER + "/write.png", shadowOf(main).getResultIntent().getData().getPath());
		assertTrue(write.isFinishing());

		installWeChat();
		Bundle request = new Bundle();
		request.putString(GetMessageFromWX.Req.TRANSACTION, "t9");
		main = Robolectric.buildActivity(Main.class, new Intent().putExtras(request)).setup().get();
		write = Robolectric.buildActivity(LayWrite.class).setup().get();
		write.findViewById(R.id.btnPick).performClick();
		// A toolbar start instead answers WeChat with the same transaction, t9, and finishes Main.
		assertEquals("t9", shadowOf(write).getNextStartedActivity().getStringExtra("transaction"));
		assertTrue(main.isFinishing());

		write = Robolectric.buildActivity(LayWrite.class).setup().get();
		// btnCloudFont opens LayFont and closes this screen.
		write.findViewById(R.id.btnCloudFont).performClick();
		assertEquals(LayFont.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());
		assertTrue(write.isFinishing());
	}
}
