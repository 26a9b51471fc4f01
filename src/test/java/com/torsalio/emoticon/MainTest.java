/*
 * Starts Main under Robolectric in three ways and checks the start type each leaves in the static
 * Constant.CurrentStartType. The three starts are a launcher intent, a GET_CONTENT picker request,
 * and extras carrying a WeChat toolbar transaction. For the launch it also checks the tabs, the
 * buttons and the activities they start. Each getNextStartedActivity call takes the oldest queued
 * start off the shadow's queue, so the asserts read starts in the order the clicks made them.
 */
package com.torsalio.emoticon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTestSupport {

	@Test
	public void launcherShowsTheThreeTabsAndWelcomeOnFirstRun() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
		assertEquals(Constant.StartTypes.From_APP, Constant.CurrentStartType);
		// The first launch queues the Welcome guide before anything else; taking it off here lets
		// the later reads see the starts made by the two buttons.
		assertEquals(Welcome.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.linearLayout1);
		ViewFlipper pager = (ViewFlipper) main.findViewById(R.id.vPager);
		// Child 0 is shown by default with LayMy; clicking child 1 or child 2 flips the pager to
		// LayOnline or LayMore.
		assertEquals(3, tabs.getChildCount());
		assertTrue(pager.getCurrentView() instanceof LayMy);
		tabs.getChildAt(1).performClick();
		assertTrue(pager.getCurrentView() instanceof LayOnline);
		tabs.getChildAt(2).performClick();
		assertTrue(pager.getCurrentView() instanceof LayMore);

		main.findViewById(R.id.btnSettings).performClick();
		assertEquals(MoreFunction.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btnWrite).performClick();
		assertEquals(LayWrite.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the second start shows no guide
		Main again = Robolectric.buildActivity(Main.class, launch).setup().get();
		// This is a new activity instance, so the first-run mark must be kept somewhere that
		// outlives the first one.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void pickerStartReturnsThePickedFile() {
		Main main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_GET_CONTENT))
				.setup().get();
		assertEquals(Constant.StartTypes.From_Picker, Constant.CurrentStartType);
		main.pick("/sdcard/x.png");
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertEquals(Uri.fromFile(new File("/sdcard/x.png")), shadowOf(main).getResultIntent().getData());
		assertTrue(main.isFinishing());
	}

	@Test
	public void weChatToolbarStartKeepsTheRequest() {
		Bundle request = new Bundle();
		request.putString(GetMessageFromWX.Req.TRANSACTION, "t42");
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtras(request);
		Robolectric.buildActivity(Main.class, intent).setup();
		assertEquals(Constant.StartTypes.From_WXToolbar, Constant.CurrentStartType);
		// Main keeps the start's extras in DataLoader.bundleForWxToolbar, so a Req rebuilt from
		// that bundle still reads the transaction t42.
		assertEquals("t42", new GetMessageFromWX.Req(DataLoader.bundleForWxToolbar).transaction);
	}
}
