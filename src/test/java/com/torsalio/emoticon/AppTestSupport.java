package com.torsalio.emoticon;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import appserver.AppServer;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Clean app state for each test, the server stand-in, and waiting for the app's worker threads. */
public abstract class AppTestSupport {

	@Before
	public void cleanApp() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DataLoader.deleteFile(new File(Constant.APP_FOLDER));
		Constant.CurrentStartType = Constant.StartTypes.From_APP;
		Constant.ABOUT_STATIC = null;
		DataLoader.bundleForWxToolbar = null;
		AppServer.start(new File("stubs/server/data"));
	}

	/** Runs the main looper until the condition holds, failing after 10 s. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** Installs an app that takes WeChat's messages. */
	static void installWeChat() {
		IntentFilter filter = new IntentFilter(WXAPIFactory.ACTION_REQ);
		filter.addAction(WXAPIFactory.ACTION_RESP);
		install(new ComponentName(WXAPIFactory.WECHAT_PACKAGE, "WeChat"), filter);
	}

	/** Installs an activity that takes the intents of filter (with the default category). */
	static void install(ComponentName activity, IntentFilter filter) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(activity);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(activity, filter);
	}

	/** A 64x64 PNG of one colour at cache/pkg/name under the app folder. */
	static String emoticon(String pkg, String name, int color) throws IOException {
		File file = new File(Constant.APP_FOLDER + "/cache/" + pkg, name);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/** A server data folder with count packages (ids p01..), each one image of the sample data. */
	static File serverData(File dir, int count) throws IOException {
		byte[] image = Files.readAllBytes(new File("stubs/server/data/packages/1/1a.png").toPath());
		for (int i = 1; i <= count; i++) {
			File pkg = new File(dir, String.format("packages/p%02d", i));
			pkg.mkdirs();
			Files.write(new File(pkg, pkg.getName() + ".png").toPath(), image);
			Files.write(new File(pkg, "package.properties").toPath(), ("Title=T" + i).getBytes());
		}
		Files.write(new File(dir, "version.txt").toPath(), "0.9".getBytes());
		Files.write(new File(dir, "share.txt").toPath(), "".getBytes());
		AppServer.start(dir);
		return dir;
	}

}
