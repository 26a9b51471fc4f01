/*
 * Runs the Online tab against local server data. It covers the first page of rows, the footer
 * button that loads further pages, downloading a package into My packages, a failed download, and
 * the offline toast. Loading runs off the main thread and its results reach the list through the
 * main looper. The tests therefore poll with waitFor or idle the looper themselves.
 */
package com.torsalio.emoticon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest extends AppTestSupport {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Main main;
	private ListView list;

	private void startOnline() throws Exception {
		main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		list = (ListView) main.findViewById(R.id.gdOnline);
	}

	/** Rows shown, without the footer. */
	private int rows() {
		// Before the first page arrives there is no adapter, and this gives 0 rather than -1.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 1;
	}

	@Test
	public void listShowsPagesAndTheFooterLoadsTheNextUntilTheLast() throws Exception {
		// Twelve packages at ten per page: 10 rows after the first load and 12 after one more,
		// which leaves 0 pages.
		serverData(tmp.getRoot(), 12);
		startOnline();
		waitFor(() -> rows() == 10);
		ImageAndText first = (ImageAndText) list.getAdapter().getItem(0);
		assertEquals("T1", first.getName());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("T1", ((TextView) row.findViewById(R.id.text)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.dowload).getVisibility());
		// Position 10 is the footer, just past the ten package rows; clicking it must open no
		// download dialog.
		list.performItemClick(null, 10, 10); // the footer
		assertNull(ShadowDialog.getLatestDialog());

		main.findViewById(R.id.loadMoreButton).performClick();
		// the rows shown change only with the message that tells the list of them
		for (int i = 0; rows() < 12 && i < 200; i++) {
			Thread.sleep(50);
			// The loop runs up to 200 rounds of 50 ms, about 10 s. Each round asserts the count is
			// still 10 before idling, so rows can appear only when the looper runs.
			assertEquals(10, rows());
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(12, rows());
		TextView pages = (TextView) main.findViewById(R.id.tvPageCount);
		assertEquals(main.getString(R.string.left_page) + "0", pages.getText().toString());
		// On the last page the footer's container is hidden.
		assertEquals(View.GONE, ((View) main.findViewById(R.id.loadMoreButton).getParent()).getVisibility());
		// the thumbnail is cached under thumb/
		waitFor(() -> new File(Constant.APP_FOLDER + "/thumb/p01.png").exists());
	}

	@Test
	public void tappingARowDownloadsAndUnpacksThePackageIntoMyPackages() throws Exception {
		startOnline();
		// With no serverData call this test sees three rows; row 1's package id is 2, so it
		// unpacks to cache/2.
		waitFor(() -> rows() == 3);
		list.performItemClick(null, 1, 1);
		File pkg = new File(Constant.APP_FOLDER + "/cache/2");
		GridView packages = (GridView) main.findViewById(R.id.packagelistView);
		waitFor(() -> packages.getVisibility() == View.VISIBLE);
		assertArrayEquals(new String[] { "2a.png", "2b.png" }, pkg.list());
		assertEquals(1, packages.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// Once the package is in My packages, the row's download marker is no longer visible.
		assertNotEquals(View.VISIBLE, row.findViewById(R.id.dowload).getVisibility());
	}

	@Test
	public void aFailedDownloadLeavesNoPackageFolder() throws Exception {
		File data = serverData(tmp.getRoot(), 1);
		startOnline();
		waitFor(() -> rows() == 1);
		// Removing the package on the server side after the list loaded makes the download fail.
		DataLoader.deleteFile(new File(data, "packages/p01"));
		list.performItemClick(null, 0, 0);
		File pkg = new File(Constant.APP_FOLDER + "/cache/p01");
		// The test waits until the progress dialog closes; by then no cache/p01 folder may remain
		// and My packages stays hidden.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(pkg.exists());
		assertEquals(View.GONE, main.findViewById(R.id.packagelistView).getVisibility());
	}

	@Test
	public void offlineTheListSaysToCheckTheNetwork() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		startOnline();
		// The network check fires both when the list first loads and again on the footer button.
		assertEquals(main.getString(R.string.checkWifi), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.loadMoreButton).performClick();
		assertEquals(main.getString(R.string.checkWifi), ShadowToast.getTextOfLatestToast());
	}
}
