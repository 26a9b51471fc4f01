/*
 * Drives the text-to-image screen LayFont. Choosing a font and a colour renders a preview, and
 * pick either sends that preview to WeChat or returns it to a picking app. open builds Main first
 * with the given action so the start type is set, then builds LayFont. preview waits for the image
 * rendered off the UI thread.
 */
package com.torsalio.emoticon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontTest extends AppTestSupport {
	private Main main;
	private LayFont font;
	private ImageView img;

	private void open(String action) {
		main = Robolectric.buildActivity(Main.class, new Intent(action)).setup().get();
		// Drops anything Main started, such as the guide, so later checks see only what LayFont
		// starts.
		shadowOf(main).clearNextStartedActivities();
		font = Robolectric.buildActivity(LayFont.class).setup().get();
		img = (ImageView) font.findViewById(R.id.img);
	}

	private void type(String text) {
		((EditText) font.findViewById(R.id.txtFont)).setText(text);
	}

	private Bitmap preview() throws Exception {
		waitFor(() -> img.getDrawable() != null
				&& font.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
		Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
		// Clearing the drawable makes the next call wait for a fresh render instead of returning
		// the old one.
		img.setImageDrawable(null);
		return shown;
	}

	@Test
	public void fontAndColourPreviewTheTextAndSendGoesToWeChat() throws Exception {
		installWeChat();
		open(Intent.ACTION_MAIN);
		type("Hi");
		font.findViewById(R.id.btnFont).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView fonts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lstFonts);
		assertEquals(3, fonts.getAdapter().getCount());
		// This picks index 1 of the three fonts. The resulting preview must be at least 400 pixels
		// wide with a white corner.
		fonts.performItemClick(null, 1, 1);
		Bitmap black = preview();
		assertTrue(black.getWidth() >= 400);
		assertEquals(Color.WHITE, black.getPixel(2, 2));

		font.findViewById(R.id.btnColor).performClick();
		// Colour 6 of the colour dialog must put blue pixels somewhere along row 70.
		WriteTest.choose(6);
		Bitmap blue = preview();
		boolean hasBlue = false;
		for (int x = 0; x < blue.getWidth(); x++)
			hasBlue |= blue.getPixel(x, 70) == Color.BLUE;
		assertTrue(hasBlue);

		// The preview is put back because preview() cleared it, so pick has an image to send. Item
		// 0 of the dialog then sends it to scene 0 with the image bytes.
		img.setImageBitmap(blue);
		font.findViewById(R.id.btnPick).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(font).peekNextStartedActivity() != null);
		Intent sent = shadowOf(font).getNextStartedActivity();
		assertEquals(0, sent.getIntExtra("scene", -1));
		assertNotNull(sent.getByteArrayExtra("imageData"));
	}

	@Test
	public void emptyOrEditedTextIsNotSentAndPickReturnsThePreview() throws Exception {
		open(Intent.ACTION_PICK);
		font.findViewById(R.id.btnPick).performClick();
		assertEquals(font.getString(R.string.null_draw), ShadowToast.getTextOfLatestToast());
		type("ok");
		font.findViewById(R.id.btnPreview).performClick();
		img.setImageBitmap(preview());
		// Changing the text after a preview makes pick refuse again until a new preview is made.
		type("okay");
		ShadowToast.reset();
		font.findViewById(R.id.btnPick).performClick();
		assertEquals(font.getString(R.string.null_draw), ShadowToast.getTextOfLatestToast());

		font.findViewById(R.id.btnPreview).performClick();
		img.setImageBitmap(preview());
		font.findViewById(R.id.btnPick).performClick();
		// Under ACTION_PICK the preview is saved as font.png in the app folder and returned
		// through Main, and the screen closes.
		assertEquals(Constant.APP_FOLDER + "/font.png", shadowOf(main).getResultIntent().getData().getPath());
		assertTrue(font.isFinishing());
	}

	@Test
	public void backKeepsTheTextAndWriteOpensHandWriting() {
		open(Intent.ACTION_MAIN);
		type("kept");
		font.findViewById(R.id.btnBack).performClick();
		assertTrue(font.isFinishing());
		// A new LayFont shows the text typed before back was pressed.
		open(Intent.ACTION_MAIN);
		assertEquals("kept", ((EditText) font.findViewById(R.id.txtFont)).getText().toString());
		font.findViewById(R.id.btnWrite).performClick();
		assertEquals(LayWrite.class.getName(), shadowOf(font).getNextStartedActivity().getComponent().getClassName());
	}
}
