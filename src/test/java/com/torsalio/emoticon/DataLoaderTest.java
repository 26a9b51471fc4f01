package com.torsalio.emoticon;

import static org.junit.Assert.*;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest extends AppTestSupport {

	@Test
	public void listFromJsonReadsFieldsDefaultsAndStopsAtABadElement() {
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
		DataLoader.saveLastUsedImage(a);
		DataLoader.saveLastUsedImage(Constant.APP_FOLDER + "/cache/p3/gone.png");
		assertEquals(List.of(a, c, b), paths(DataLoader.getLastUsedImages()));

		DataLoader.deleteLastUse(Constant.APP_FOLDER + "/cache/p1");
		assertEquals(List.of(c), paths(DataLoader.getLastUsedImages()));
	}

	@Test
	public void recentListKeepsForty() throws Exception {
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
		assertFalse(DataLoader.SaveTextToSD(Constant.APP_FOLDER, "../outside.json", "x"));
		assertFalse(new File(new File(Constant.APP_FOLDER).getParentFile(), "outside.json").exists());
	}

	private static List<String> paths(List<ImageAndText> list) {
		return list.stream().map(ImageAndText::getImageUrl).toList();
	}
}
