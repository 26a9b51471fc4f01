/*
 * Checks the MoreFunction settings rows (manage, about, help, share, rate, update) and
 * HtmlActivity, the page the about and help rows open. Each tap builds a new MoreFunction and
 * clicks one row by its constant. It then returns the intent that row started, or null when none
 * was started.
 */
package com.torsalio.emoticon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Holds the activity from the latest tap; the share test reads a string resource from it.
	 */
	private MoreFunction settings;

	private Intent tap(int row) {
		settings = Robolectric.buildActivity(MoreFunction.class).setup().get();
		ListView rows = (ListView) settings.findViewById(R.id.morefunction_listview);
		rows.performItemClick(null, row, row);
		return shadowOf(settings).getNextStartedActivity();
	}

	/**
	 * With the check on, Robolectric refuses to start an intent that no registered activity
	 * resolves.
	 */
	private static void checkActivities() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	/**
	 * Registers a component for VIEW intents with the market scheme, so store links resolve.
	 */
	private static void installStore() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("market");
		install(new ComponentName("com.example.store", "Store"), filter);
	}

	@Test
	public void rowsOpenManageAboutAndHelp() {
		assertEquals(LayDelete.class.getName(), tap(MoreFunction.Delete).getComponent().getClassName());
		Intent about = tap(MoreFunction.About);
		assertEquals(HtmlActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("file:///android_asset/about.html", about.getStringExtra("url"));
		assertEquals("file:///android_asset/help.html", tap(MoreFunction.Help).getStringExtra("url"));
	}

	@Test
	public void shareSendsTheShareContentWithTheServersText() throws Exception {
		Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN)).setup();
		// Main fetches the about data in the background. The share text is share_content, then the
		// URL from that data, then a newline.
		waitFor(() -> Constant.ABOUT_STATIC != null);
		Intent chooser = tap(MoreFunction.Share);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(settings.getString(R.string.share_content) + "http://app.example/Emoticon/\n",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateOpensTheStoreOrDoesNothingWithoutOne() {
		checkActivities();
		assertNull(tap(MoreFunction.Star));
		installStore();
		assertEquals("market://details?id=com.torsalio.emoticon", tap(MoreFunction.Star).getDataString());
	}

	@Test
	public void updateCheckSaysNewerOrLatestOrOffline() throws Exception {
		// The default server data names version 1.1, newer than the 1.0 the web page test finds in
		// the title, so the toast names the new version.
		tap(MoreFunction.Update);
		waitFor(() -> "最新版本为1.1".equals(ShadowToast.getTextOfLatestToast()));

		// Data written by serverData gives the same version, so the toast says this is already the
		// latest.
		serverData(tmp.getRoot(), 1);
		tap(MoreFunction.Update);
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Offline, the network toast appears at once, with no wait, unlike the two server checks.
		tap(MoreFunction.Update);
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPageLoadsItsUrlAndSendsMarketLinksToTheStore() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
				.putExtra("url", "file:///android_asset/about.html");
		HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.html_webview);
		assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
		// The WebView client is called by hand; once the page finishes, the title ends with the
		// installed version, 1.0.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/about.html");
		assertTrue(page.getTitle().toString().endsWith("1.0"));

		checkActivities();
		// A market link is handed to the store rather than loaded in the WebView; with no store,
		// the app_not_found toast shows instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x");
		assertEquals(page.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
		installStore();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x");
		assertEquals("market://details?id=x", shadowOf(page).getNextStartedActivity().getDataString());
	}
}
