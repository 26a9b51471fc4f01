/*
 * Covers the My tab. It checks the recent grid (mainlistView) fed by DataLoader.saveLastUsedImage,
 * and the package popup that swaps that grid to one package's emoticons. It also covers deleting a
 * package through LayDelete and the More list with its guide. The path returned by the support
 * class's emoticon helper is used both as a file and as the image URL the adapters report. Opening
 * an emoticon starts Page with that path, its index and the array of its neighbours.
 */
package com.torsalio.emoticon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyEmoticonsTest extends AppTestSupport {

	/**
	 * A plain ACTION_MAIN start, without the launcher category.
	 */
	private Main startMain() {
		return Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	@Test
	public void recentGridAndPackagePopupOpenEmoticons() throws Exception {
		String a = emoticon("p1", "a.png", Color.RED);
		emoticon("p1", "b.png", Color.BLUE);
		String c = emoticon("p2", "c.png", Color.GREEN);
		// Only c is recorded as used, so the recent grid starts with one item although three files
		// exist.
		DataLoader.saveLastUsedImage(c);
		Main main = startMain();
		GridView grid = (GridView) main.findViewById(R.id.mainlistView);
		assertEquals(1, grid.getAdapter().getCount());

		main.findViewById(R.id.btnPackage).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup's package grid is read only after the main looper has run the work queued
		// while the popup opened.
		shadowOf(Looper.getMainLooper()).idle();
		GridView packages = (GridView) popup.getContentView().findViewById(R.id.lstGallery);
		assertEquals(2, packages.getAdapter().getCount());
		// Item 0 is p1: clicking it fills the same grid with p1's two emoticons, a and b.
		packages.performItemClick(null, 0, 0);
		assertEquals(2, grid.getAdapter().getCount());

		// The order within a package isn't fixed here, so the test finds which slot holds a and
		// clicks that one.
		int at = ((ImageAndText) grid.getAdapter().getItem(0)).getImageUrl().equals(a) ? 0 : 1;
		grid.performItemClick(null, at, at);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Page.class.getName(), page.getComponent().getClassName());
		assertEquals(a, page.getStringExtra("localImage"));
		assertEquals(at, page.getIntExtra("position", -1));
		assertEquals(2, page.getStringArrayExtra("emoticons").length);
	}

	@Test
	public void emptyRecentListSaysGoOnlineAndAMissingFileReloadsIt() throws Exception {
		Main main = startMain();
		GridView grid = (GridView) main.findViewById(R.id.mainlistView);
		TextView empty = (TextView) grid.getEmptyView();
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(main.getString(R.string.goto_online), empty.getText().toString());

		String a = emoticon("p1", "a.png", Color.RED);
		String b = emoticon("p1", "b.png", Color.BLUE);
		DataLoader.saveLastUsedImage(a);
		DataLoader.saveLastUsedImage(b);
		// The grid was built empty at startup; showLastView reloads it from the recorded list.
		LayMy.getInstance().showLastView();
		assertEquals(2, grid.getAdapter().getCount());
		new File(b).delete();
		// b was saved last and so sits at index 0, newest first as PageTest also checks. Its file
		// is gone, so the click drops it and the count goes from 2 to 1.
		grid.performItemClick(null, 0, 0);
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void deletingAPackageRemovesItsFolderAndItsRecentEmoticons() throws Exception {
		String a = emoticon("p1", "a.png", Color.RED);
		String c = emoticon("p2", "c.png", Color.GREEN);
		DataLoader.saveLastUsedImage(a);
		DataLoader.saveLastUsedImage(c);
		Main main = startMain();
		// Brings up the package list on Main, whose count is checked after the deletion.
		LayMy.getInstance().showDownloads();
		LayDelete delete = Robolectric.buildActivity(LayDelete.class).setup().get();
		ListView list = (ListView) delete.findViewById(R.id.listview_delete);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is p1; nothing is removed until the confirmation dialog's positive button is
		// clicked.
		list.performItemClick(null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The folder is removed off the test thread, so the test polls until cache/p1 is gone
		// before it reads the lists.
		waitFor(() -> !new File(Constant.APP_FOLDER + "/cache/p1").exists());
		assertEquals(1, list.getAdapter().getCount());
		GridView recent = (GridView) main.findViewById(R.id.mainlistView);
		assertEquals(1, recent.getAdapter().getCount());
		// Deleting p1 also drops a from the recent grid, leaving only c, and the package list
		// keeps p2 alone.
		assertEquals(c, ((ImageAndText) recent.getAdapter().getItem(0)).getImageUrl());
		assertEquals(1, ((GridView) main.findViewById(R.id.packagelistView)).getAdapter().getCount());
	}

	@Test
	public void moreTabShowsAboutAndDisclaimersAndOpensTheGuide() {
		Main main = startMain();
		// Takes off the start the launch may queue (the first-run guide), so the next read gets
		// the guide opened by row 2.
		shadowOf(main).getNextStartedActivity();
		ListView more = (ListView) main.findViewById(R.id.listView);
		more.performItemClick(null, 0, 0);
		assertEquals(main.getString(R.string.str_about),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		more.performItemClick(null, 1, 1);
		assertEquals(main.getString(R.string.str_disclaimers),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		more.performItemClick(null, 2, 2);
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(Welcome.class.getName(), guide.getComponent().getClassName());

		Welcome welcome = Robolectric.buildActivity(Welcome.class, guide).setup().get();
		android.widget.ViewFlipper pages = (android.widget.ViewFlipper) welcome.findViewById(R.id.welPaper);
		assertEquals(3, pages.getChildCount());
		// A click on the flipper moves from page 0 to page 1 of three; btnStart ends the guide.
		pages.performClick();
		assertEquals(1, pages.getDisplayedChild());
		welcome.findViewById(R.id.btnStart).performClick();
		assertTrue(welcome.isFinishing());
	}
}
