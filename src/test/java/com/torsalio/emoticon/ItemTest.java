/*
 * Item sizes itself to half the display width and a height of at least 200, growing to fit a
 * taller bitmap.
 */
package com.torsalio.emoticon;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemTest {

	@Test
	public void tileIsHalfTheScreenWideAndAtLeast200High() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Item item = new Item(activity);
		item.setText("hi");
		item.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
		int half = activity.getWindowManager().getDefaultDisplay().getWidth() / 2;
		assertEquals(half, item.getLayoutParams().width);
		assertEquals(200, item.getLayoutParams().height);
		// A bitmap 300 pixels high raises the height above the 200 minimum.
		item.setImageBitmap(Bitmap.createBitmap(50, 300, Bitmap.Config.ARGB_8888));
		assertEquals(300, item.getLayoutParams().height);
	}
}
