package com.torsalio.emoticon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void launcherShowsTheThreeTabs() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertTrue(tabs.getCurrentView() instanceof LayMy);
		tabs.setCurrentTab(1);
		assertTrue(tabs.getCurrentView() instanceof LayOnline);
		tabs.setCurrentTab(2);
		assertTrue(tabs.getCurrentView() instanceof LayMore);
		assertEquals(Constant.StartTypes.From_APP, Constant.CurrentStartType);
	}
}
