/*
 * Checks DataLoader against the local test server and the fresh app folder that AppTestSupport
 * prepares. It covers JSON parsing, the recently used list, file writes kept inside the app
 * folder, greying, MD5 and list merging, server lists cached to storage, and messages sent to a
 * WeChat app registered in the package manager. Native graphics mode gives real pixel values for
 * the bitmap checks.
 */
package com.torsalio.emoticon;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataLoaderTest extends AppTestSupport {

	@Test
	public void listFromJsonReadsFieldsDefaultsAndStopsAtABadElement() {
		// Parsing stops at the bare number 5, so the object with Id 9 after it is never read and
		// two items come back. The second item fills its missing fields with empty strings and its
		// null FavCount with 0, and a relative ImageUrl comes back with the files host in front.
		List<ImageAndText> list = DataLoader.GetListFromJSon(
				"[{\"Id\":\"7\",\"Title\":\"t\",\"ImageUrl\":\"images/7/a.png\",\"Description\":\"d\","
						+ "\"MD5\":\"m\",\"FavCount\":3},{\"Title\":\"only\",\"FavCount\":null},5,{\"Id\":\"9\"}]");
		assertEquals(2, list.size());
		ImageAndText first = list.get(0);
		assertEquals("7", first.getId());
		assertEquals("t", first.getName());
		assertEquals("http://files.emoticon.example/images/7/a.png", first.getImageUrl());
		assertEquals("d", first.getDesc());
		assertEquals("m", first.getMd5());
		assertEquals(3, first.getFavCount());
		assertEquals("", list.get(1).getId());
		assertEquals("", list.get(1).getImageUrl());
		assertEquals(0, list.get(1).getFavCount());
		// Text that isn't JSON and null both give an empty list rather than an exception.
		assertTrue(DataLoader.GetListFromJSon("not json").isEmpty());
		assertTrue(DataLoader.GetListFromJSon(null).isEmpty());
	}

	@Test
	public void recentListPutsTheLastUsedFirstOnceAndDropsMissingAndDeletedFiles() throws Exception {
		String a = emoticon("p1", "a.png", Color.RED);
		String b = emoticon("p1", "b.png", Color.BLUE);
		String c = emoticon("p2", "c.png", Color.GREEN);
		DataLoader.saveLastUsedImage(a);
		DataLoader.saveLastUsedImage(b);
		DataLoader.saveLastUsedImage(c);
		// Using a a second time moves it to the front without adding a second copy. gone.png has
		// no file and is left out, so the list, newest first, is a, c, b.
		DataLoader.saveLastUsedImage(a);
		DataLoader.saveLastUsedImage(Constant.APP_FOLDER + "/cache/p3/gone.png");
		assertEquals(List.of(a, c, b), paths(DataLoader.getLastUsedImages()));

		// Deleting the entries under the p1 folder removes both a and b.
		DataLoader.deleteLastUse(Constant.APP_FOLDER + "/cache/p1");
		assertEquals(List.of(c), paths(DataLoader.getLastUsedImages()));
	}

	@Test
	public void recentListKeepsForty() throws Exception {
		// After 45 saves, 40 entries remain, with the newest first.
		for (int i = 0; i < 45; i++)
			DataLoader.saveLastUsedImage(emoticon("p", i + ".png", Color.RED));
		List<ImageAndText> recent = DataLoader.getLastUsedImages();
		assertEquals(40, recent.size());
		assertTrue(recent.get(0).getImageUrl().endsWith("/44.png"));
	}

	@Test
	public void saveTextStaysInsideItsFolder() {
		assertTrue(DataLoader.SaveTextToSD(Constant.APP_FOLDER, "a.json", "x"));
		assertEquals("x", DataLoader.GetJsonFromSD(Constant.APP_FOLDER, "a.json"));
		// A name that climbs out with .. is refused: the call returns false and writes nothing in
		// the parent folder.
		assertFalse(DataLoader.SaveTextToSD(Constant.APP_FOLDER, "../outside.json", "x"));
		assertFalse(new File(new File(Constant.APP_FOLDER).getParentFile(), "outside.json").exists());
	}

	@Test
	public void greyDropsColourButKeepsAlpha() {
		Bitmap red = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		red.setPixel(0, 0, Color.RED);
		red.setPixel(1, 0, Color.argb(0, 255, 0, 0));
		// grey returns a new bitmap. The opaque red pixel becomes an equal, non-zero grey, the
		// transparent pixel keeps alpha 0, and the source stays red.
		Bitmap grey = DataLoader.grey(red);
		int p = grey.getPixel(0, 0);
		assertEquals(255, Color.alpha(p));
		assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p) && Color.red(p) > 0);
		assertEquals(0, Color.alpha(grey.getPixel(1, 0)));
		assertEquals(Color.RED, red.getPixel(0, 0));
	}

	@Test
	public void md5CountAndListMerges() throws Exception {
		File abc = new File(Constant.APP_FOLDER, "abc.txt");
		DataLoader.SaveTextToSD(Constant.APP_FOLDER, "abc.txt", "abc");
		assertEquals("900150983cd24fb0d6963f7d28e17f72", DataLoader.getFileMD5(abc));
		// The count of 6 fits two Latin letters counted once each plus two Chinese characters
		// counted twice each, 2 + 4.
		assertEquals(6, DataLoader.countZH("ab中文"));
		ImageAndText one = new ImageAndText("1"), two = new ImageAndText("2"), twoAgain = new ImageAndText("2b");
		one.setId("1");
		two.setId("2");
		twoAgain.setId("2");
		// twoAgain shares id 2 with the item already present, so only one comes back as new.
		assertEquals(List.of(one), DataLoader.addList(List.of(two), List.of(one, twoAgain)));
		// With false only c, which the first list lacks, comes back, and with true both a and c
		// do.
		assertEquals(List.of("c"), DataLoader.AddList(List.of("a", "b"), List.of("a", "c"), false));
		assertEquals(List.of("a", "c"), DataLoader.AddList(List.of("a", "b"), List.of("a", "c"), true));
	}

	@Test
	public void listsFromTheServerAreCachedAndReadBackFromSD() {
		assertEquals(3, DataLoader.GetTextListFromServer(null).size());
		List<ImageAndText> holiday = DataLoader.GetTextListFromServer("节日");
		assertEquals(List.of("新年快乐", "中秋快乐"), holiday.stream().map(ImageAndText::getName).toList());
		// The storage list holds whatever the latest server call cached: two texts after the
		// filtered call, then three images after GetImageFromServer.
		assertEquals(2, DataLoader.GetListFromSDCard().size());
		assertEquals(3, DataLoader.GetImageFromServer().size());
		assertEquals(3, DataLoader.GetListFromSDCard().size());
		assertEquals(2, DataLoader.GetSeasonFromServer("2").size());
		assertEquals(2, DataLoader.GetSeasonFromSD("2").size());
		assertEquals(List.of("http://files.emoticon.example/images/3/3a.png",
				"http://files.emoticon.example/images/3/3b.png"), DataLoader.GetImageNameFromServer("3"));
		assertEquals(2, DataLoader.GetListFromAssets().size());
	}

	@Test
	public void imageFileFromAUrlIsSavedInsideTheAppFolderOnly() throws Exception {
		// The file is saved under APP_FOLDER/saved with the same bytes as the server's package 2
		// image.
		DataLoader.saveImageFile("http://files.example/images/2/2b.png", "saved", "2b.png");
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/packages/2/2b.png").toPath()),
				Files.readAllBytes(new File(Constant.APP_FOLDER + "/saved/2b.png").toPath()));
		// A .. folder writes nothing outside the app folder.
		DataLoader.saveImageFile("http://files.example/images/2/2b.png", "..", "out.png");
		assertFalse(new File(new File(Constant.APP_FOLDER).getParentFile(), "out.png").exists());
	}

	@Test
	public void pageCardPostsTheMessageAndSendsItsLinkToWeChat() throws Exception {
		installWeChat();
		String thumb = emoticon("p", "t.png", Color.RED);
		// With true the card goes to scene 1, and its link carries a numeric message id and font
		// 3.
		assertTrue(DataLoader.wxSendPage(RuntimeEnvironment.getApplication(), thumb, true, "t.png",
				"新年快乐", 3, 2));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(sent.getStringExtra("webpageUrl").matches(
				"http://emoticon.example/Emoticon/php/showcard2.php\\?messageid=\\d+&font=3"));
		assertEquals(1, sent.getIntExtra("scene", -1));
		assertEquals("新年快乐", sent.getStringExtra("title"));
	}

	@Test
	public void anImageOfThumbnailSizeIsSentToWeChat() throws Exception {
		installWeChat();
		String square = emoticon("p", "s.png", Color.RED);
		assertTrue(DataLoader.wxSendImage(RuntimeEnvironment.getApplication(), square, false, 0, 0, null));
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getByteArrayExtra("thumbData"));
	}

	@Test
	public void screenShotIntoAMissingFolderSaysFalse() {
		View view = new View(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 10, 10);
		// Saving into a folder that doesn't exist reports false instead of throwing.
		assertFalse(DataLoader.ScreenShot(view, Constant.APP_FOLDER + "/missing/shot.png"));
	}

	private static List<String> paths(List<ImageAndText> list) {
		return list.stream().map(ImageAndText::getImageUrl).toList();
	}
}
