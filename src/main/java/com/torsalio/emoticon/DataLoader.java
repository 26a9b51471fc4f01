/*
 * Static helpers for an emoticon app that fetch image and text lists from a server, cache them as
 * files, read them back, and send pictures or stickers to share targets. Server lists arrive
 * through GetDataByUrl as a form-encoded POST and are parsed by GetListFromJSon into ImageAndText
 * items. Some fetches also write the raw JSON under Constant.APP_FOLDER, either to list.json or to
 * <seasonId>.json, and GetListFromSDCard and GetSeasonFromSD read those files back later. The
 * recent-use list lives in fav.json as carriage-return-separated paths, and getAppParamsFromServer
 * fills Constant.ABOUT_STATIC, which umShare appends to its share text. Every write goes through
 * isInsideFolder first, so a crafted name cannot place a file outside the target folder.
 */
package com.torsalio.emoticon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLoader {

	/**
	 * Receives a response body on the thread that called GetDataByUrlSync. The body is null when
	 * the request failed.
	 */
	public static interface DataCallback {
		void dataCallback(String data);
	}

	/**
	 * Zero means the width has not been read yet, so getScreenWidth fills it lazily. Height is
	 * filled by the same read.
	 */
	private static int screenWidth = 0;
	private static int screenHeight;
	public static Bundle bundleForWxToolbar;
	private static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
	private static final int SO_TIMEOUT = 10 * 1000; // 设置等待数据超时时间10秒钟
	/**
	 * Upper bound, in pixels, on each side of a share thumbnail.
	 */
	private static final int MAX_THUMB_SIZE = 100;

	/**
	 * Finds the MediaStore row whose DATA column equals the file's absolute path and builds its
	 * content Uri from the row _ID. If no row matches and the file exists, it inserts a new row
	 * and returns the Uri from the insert. If the file does not exist, it returns null.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			// Appending the numeric _ID to the external images base gives the item Uri, for
			// example id 42 gives .../images/media/42.
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (cursor != null)
				cursor.close();
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	/**
	 * 从服务器得到分享参数，便于用户分享到第三方
	 */
	public static void getAppParamsFromServer() {
		String url = "http://emoticon.example/Emoticon/php/about_dynamic.php";
		// The request runs on a background thread and the callback runs later, so ABOUT_STATIC
		// stays unchanged until the response arrives, and a failed request sets it to null.
		DataLoader.GetDataByUrlSync(null, url, new DataCallback() {

			@Override
			public void dataCallback(String data) {
				Constant.ABOUT_STATIC = data;
			}
		});
	}

	/**
	 * 清除默认的活动
	 * 
	 * @param context
	 */
	public static void clearDefaultImageSelector(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		Intent main = new Intent("android.intent.action.MAIN", null);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.putExtra(Intent.EXTRA_INTENT, main);
		List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo resolve : resolves) {
		}
	}

	/**
	 * 分享文字
	 * 
	 * @param context
	 * @param text
	 * @param title
	 */
	public static void shareText(Context context, String text, String title) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setType("text/plain");
		// Wrapping the intent in a chooser shows the picker every time, even if the user has set a
		// default app for sending text.
		context.startActivity(Intent.createChooser(sendIntent, title));
	}

	/**
	 * 得到位图中较小的那条边
	 * 
	 * @param filePath
	 * @return
	 */
	public static int getBitmapSize(String filePath) {
		// Decodes the whole image just to read its size. If the file cannot be decoded, bitmap is
		// null and the next line throws.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();

		// Returns the shorter side, so a 200x120 image gives 120.
		return height > width ? width : height;
	}

	/**
	 * 将文件转化为字节流
	 * 
	 * @param filePath
	 * @return
	 */
	public static byte[] getBytes(String filePath) {
		// Stays null when the file is missing or cannot be read, and callers such as umShare pass
		// that null straight on.
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			// Copies the file in chunks of up to 1000 bytes until read returns -1 at end of file.
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * 友盟分享
	 * 
	 * @param context
	 * @param filePath
	 * @param controller
	 */
	public static void umShare(Context context, String filePath,
			UMSocialService controller) {
		// Without a controller from the caller, a service for the "Share" descriptor is taken from
		// the factory.
		if (controller == null)
			controller = UMServiceFactory
					.getUMSocialService("Share", RequestType.SOCIAL);

		SocializeConfig config = controller.getConfig();
		config.setShareSms(false);// 不发短信和邮件
		config.setShareMail(false);
		String shareContent = "@表情帝APP ";
		// ABOUT_STATIC is only set after getAppParamsFromServer's callback has run, so until then
		// the share text is just the fixed prefix.
		if (Constant.ABOUT_STATIC != null)
			shareContent += Constant.ABOUT_STATIC;
		// 设置分享内容
		controller.setShareContent(shareContent);
		// 设置分享图片
		byte[] bytes = getBytes(filePath);

		UMImage image = new UMImage(context, bytes);
		controller.setShareMedia(image);
		// 是否只有已登录用户才能打开分享选择页
		controller.openShare(context, false);
	}

	/**
	 * 得到当前应用的版本号
	 * 
	 * @param context
	 * @return 应用版本号
	 * @throws NameNotFoundException
	 */
	public static String getVersion(Context context)
			throws PackageManager.NameNotFoundException {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		// This is versionName, the display string, not the integer versionCode.
		return info.versionName;
	}

	/**
	 * 跳转到应用商店中应用的页面
	 * 
	 * @param context
	 */
	public static void showAppInStore(Context context, String uriPath) {
		// The fallback text is assigned before the resource lookup, so the toast still has a
		// message if reading the resource fails.
		String appNotFound = "App not found!";
		try {
			appNotFound = context.getResources().getString(R.string.app_not_found);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uriPath));

			// Any failure, including a malformed uriPath or no app able to view it, ends in the
			// same toast.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, appNotFound, Toast.LENGTH_SHORT).show();
		} catch (Exception e2) {
			Toast.makeText(context, appNotFound, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 删除文件，或删除文件夹及其下的所有文件
	 * 
	 * @param file
	 */
	public static void deleteFile(File file) {
		// Recurses depth first, so every child is gone before the directory itself is deleted at
		// the end. File.delete would fail on a non-empty directory.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * 得到某个表情包对应的面板表情数据
	 * 
	 * @param id
	 * @return
	 */
	public static List<ImageAndText> getPackageEmoticons(String id) {
		// Returns one item per file in cache/<id>, in the order listFiles gives, with no sorting.
		// The list is empty when the folder is absent.
		List<ImageAndText> lst = new ArrayList<ImageAndText>();
		File dirs = new File(Constant.APP_FOLDER + File.separator + "cache"
				+ File.separator + id);
		if (dirs.exists()) {
			File[] images = dirs.listFiles();
			for (File img : images) {
				ImageAndText it = new ImageAndText(img.getAbsolutePath(), "");
				lst.add(it);
			}
		}
		return lst;
	}

	/**
	 * 得到已经下载的表情列表，意思是cache目录下的
	 * 
	 * @return
	 */
	public static List<ImageAndText> getDownloadedEm() {
		List<ImageAndText> lst = new ArrayList<ImageAndText>();
		// Each subfolder of cache is one downloaded package. The folder's first file becomes the
		// cover image, and the folder name becomes the item id.
		File dirs = new File(Constant.APP_FOLDER + File.separator + "cache");
		if (dirs.exists()) {
			File[] subDir = dirs.listFiles();
			// 对所有cache目录下的目录进行排序
			Arrays.sort(subDir, new Comparator<File>() {
				public int compare(File o1, File o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});

			for (int i = 0; i < subDir.length; i++) {
				File dir = subDir[i];
				if (dir.isDirectory()) {
					File[] images = dir.listFiles();
					// Empty package folders are skipped, so they never show as a blank cover.
					if (images.length == 0)
						continue;
					ImageAndText it = new ImageAndText(
							images[0].getAbsolutePath(), "");
					it.setId(dir.getName());
					lst.add(it);
				}
			}
		}
		return lst;
	}

	/**
	 * 如果文件夹不存在则创建
	 * 
	 * @param filePath
	 */
	public static void checkFolder(String filePath) {
		File file = new File(filePath);
		// mkdir creates only the last path level, so the parent must already exist.
		if (!file.exists())
			file.mkdir();
	}

	/**
	 * 第一次运行应用时引导程序
	 */
	public static boolean showWelcome() {
		// Returns whether the settings file already existed, then writes it on every call. The
		// first call on a fresh install therefore returns false and every later call returns true.
		File settingsFolder = new File(Constant.APP_FOLDER, "settings");
		boolean shown = settingsFolder.exists();
		SaveTextToSD(Constant.APP_FOLDER, "settings", "welcome=shown");
		return shown;
	}

	/**
	 * Both dimensions are cached from the application's display metrics on first use. Values set
	 * through the setters take precedence until they are reset to 0.
	 */
	public static int getScreenWidth() {
		if (screenWidth == 0) {
			DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
		return screenWidth;
	}

	public static void setScreenWidth(int screenWidth) {
		DataLoader.screenWidth = screenWidth;
	}

	public static int getScreenHeight() {
		if (screenHeight == 0) {
			DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
		return screenHeight;
	}

	public static void setScreenHeight(int screenHeight) {
		DataLoader.screenHeight = screenHeight;
	}

	/**
	 * 图片去色,返回灰度图片
	 * 
	 * @param bitmap
	 *            传入的图片
	 * @return 去色后图片
	 */
	public static final Bitmap grey(Bitmap bitmap) {
		// Draws the source onto a new ARGB_8888 bitmap of the same size through a zero-saturation
		// color matrix. The input bitmap is left unchanged.
		int width, height;
		height = bitmap.getHeight();
		width = bitmap.getWidth();

		Bitmap greyBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(greyBitmap);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
				colorMatrix);
		paint.setColorFilter(colorMatrixFilter);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return greyBitmap;
	}

	/**
	 * 将存入相册的最后一张图片删除
	 * 
	 * @param context
	 */
	public static void deleteLastCapturedImage(Activity context) {
		String[] projection = { MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		Cursor c = null;
		Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		if (u != null) {
			// No sort order is given, so the "last" row is last in the provider's default order.
			// This method assumes that row is the most recent capture.
			c = context.getContentResolver().query(u, projection, null, null, null);
		}

		try {
			if (c != null && c.moveToLast()) {
				ContentResolver cr = context.getContentResolver();
				// Deletes by the row _ID, so at most that one MediaStore entry is removed. i is
				// the count of rows deleted.
				int i = cr.delete(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID
								+ "="
								+ c.getString(c
										.getColumnIndex(MediaStore.Images.Media._ID)),
						null);
				Log.v("", "Number of column deleted : " + i);
			}
		} finally {
			if (c != null)
				c.close();
		}
	}

	// 根据编号得到卡片布局的地址
	public static String getCardLayout(int id) {
		String url = "";
		// Ids 1 to 3 select a card page. Any other id leaves url empty, and the result is then
		// just the base directory path.
		switch (id) {
		case 1:
			url = "showcard.php";
			break;
		case 2:
			url = "showcard2.php";
			break;
		case 3:
			url = "showcard3.php";
			break;
		default:
			break;
		}
		return "http://emoticon.example/Emoticon/php/" + url;
	}

	/**
	 * 微信分享卡片，把对应的布局地址传过去
	 * 
	 * @param context
	 * @param thumbUrl
	 * @param isTimeline
	 * @param picName
	 * @param content
	 * @param fontid
	 * @param cardid
	 * @return
	 */
	public static boolean wxSendPage(Context context, String thumbUrl,
			boolean isTimeline, String picName, String content, int fontid,
			int cardid) {
		// Makes a blocking HTTP POST before building the message, so it must not run on the main
		// thread.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// 获得返回的消息编号，用于拼URL
		NameValuePair imagename = new BasicNameValuePair("imageurl", picName);
		NameValuePair message = new BasicNameValuePair("message", content);
		list.add(imagename);
		list.add(message);
		String messageid = DataLoader.GetDataByUrl(list,
				"http://emoticon.example/Emoticon/php/android_putmessage.php");
		WXWebpageObject localWXWebpageObject = new WXWebpageObject();
		// The card link combines the page for cardid with the message id returned by the server
		// and the font id as query parameters.
		localWXWebpageObject.webpageUrl = getCardLayout(cardid) + "?messageid="
				+ messageid + "&font=" + fontid;
		WXMediaMessage localWXMediaMessage = new WXMediaMessage(
				localWXWebpageObject);
		localWXMediaMessage.title = content;
		localWXMediaMessage.description = "来自微祝福的贺卡";
		Bitmap thumb = BitmapFactory.decodeFile(thumbUrl);
		// The thumbnail is forced to 100x100 whatever the source aspect ratio. The decoded
		// original is recycled unless the scaler returned that same object.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, MAX_THUMB_SIZE,
				MAX_THUMB_SIZE, true);
		if (thumbBmp != thumb)
			thumb.recycle();
		localWXMediaMessage.thumbData = Util.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = localWXMediaMessage;
		// 分享到朋友圈或会话
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		IWXAPI api = WXAPIFactory.createWXAPI(context,
				"YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		return api.sendReq(req);
	}

	/**
	 * 微信分享表情文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @param isTimeline
	 *            是否为朋友圈
	 * @return 分享是否成功
	 */
	public static boolean wxSendImage(Context context, String filePath,
			boolean isTimeline, int width, int height, Bitmap thumb) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		File f = new File(filePath);
		if (!f.exists()) {
			return false;
		}

		// A default thumbnail side is the image's shorter side, capped at 100. For example,
		// 300x200 gives 100x100 and 80x60 gives 60x60. A caller's width and height are used only
		// when both are nonzero.
		int bmpSize = DataLoader.getBitmapSize(filePath);
		if (bmpSize > MAX_THUMB_SIZE)
			bmpSize = MAX_THUMB_SIZE;
		if (width == 0 || height == 0) {
			width = bmpSize;
			height = bmpSize;
		}

		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		// The full decoded image is the message payload, and the thumbnail becomes thumbData.
		WXImageObject localWXImageObject = new WXImageObject(bitmap);
		WXMediaMessage localWXMediaMessage = new WXMediaMessage();
		localWXMediaMessage.mediaObject = localWXImageObject;
		Bitmap thumbBmp = null;

		if (thumb == null)
			thumbBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
		else
			thumbBmp = thumb;
		// createScaledBitmap hands back bitmap itself when the size is already right.
		if (thumbBmp != bitmap)
			bitmap.recycle();
		localWXMediaMessage.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = localWXMediaMessage;
		// 分享到朋友圈或会话
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// The source file is deleted here, before the request is sent, so it is gone even if
		// sendReq returns false.
		f.delete();
		return api.sendReq(req);
	}

	/**
	 * 微信收藏/发送给朋友
	 * 
	 * @param context
	 * @param filePath
	 * @param pBundle
	 * @param width
	 * @param height
	 * @param thumb
	 * @return
	 */
	public static boolean wxRespImage(Context context, String filePath,
			Bundle pBundle, int width, int height, Bitmap thumb) {
		// Same image and thumbnail building as wxSendImage, except that the source file is kept
		// and the result is sent as a response.
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		File f = new File(filePath);
		if (!f.exists()) {
			return false;
		}

		int bmpSize = DataLoader.getBitmapSize(filePath);
		if (bmpSize > MAX_THUMB_SIZE)
			bmpSize = MAX_THUMB_SIZE;
		if (width == 0 || height == 0) {
			width = bmpSize;
			height = bmpSize;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		WXImageObject localWXImageObject = new WXImageObject(bitmap);
		WXMediaMessage localWXMediaMessage = new WXMediaMessage();
		localWXMediaMessage.mediaObject = localWXImageObject;
		Bitmap thumbBmp = null;

		if (thumb == null)
			thumbBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
		else
			thumbBmp = thumb;
		// createScaledBitmap hands back bitmap itself when the size is already right.
		if (thumbBmp != bitmap)
			bitmap.recycle();
		localWXMediaMessage.thumbData = Util.bmpToByteArray(thumbBmp, true);

		GetMessageFromWX.Resp localResp = new GetMessageFromWX.Resp();
		// The reply reuses the transaction from the request bundle so the receiving app can match
		// it to the request it made.
		localResp.transaction = getTransaction(pBundle);
		localResp.message = localWXMediaMessage;

		return api.sendResp(localResp);
	}

	/**
	 * 收藏表情包
	 * 
	 * @param context
	 * @param filePath
	 * @param thumbfilePath
	 * @param pBundle
	 * @return
	 */
	public static boolean wxRespEmoticon(Context context, String filePath,
			String thumbfilePath, Bundle pBundle) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		WXEmojiObject localWXEmojiObject = new WXEmojiObject();
		// The emoji payload is the file's raw bytes, read in full using its length as the count.
		localWXEmojiObject.emojiData = Util
				.readFromFile(filePath, 0, (int) new File(filePath).length());
		WXMediaMessage localWXMediaMessage = new WXMediaMessage(
				localWXEmojiObject);
		localWXMediaMessage.title = "Emoji Title";
		localWXMediaMessage.description = "Emoji Description";
		// The thumbnail comes from a separate file and is fitted within 100x100.
		localWXMediaMessage.thumbData = Util.bmpToByteArray(
				Util.extractThumbNail(thumbfilePath, MAX_THUMB_SIZE,
						MAX_THUMB_SIZE, false), true);
		GetMessageFromWX.Resp localResp = new GetMessageFromWX.Resp();
		localResp.transaction = getTransaction(pBundle);
		localResp.message = localWXMediaMessage;
		return api.sendResp(localResp);
	}

	/**
	 * Rebuilds the incoming request from the bundle only to read its transaction id.
	 */
	private static String getTransaction(Bundle bundle) {
		GetMessageFromWX.Req localReq = new GetMessageFromWX.Req(bundle);
		return localReq.transaction;
	}

	public static boolean wxSendEmoticon(Context context, String filePath) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		WXEmojiObject obj = new WXEmojiObject();
		obj.emojiData = Util
				.readFromFile(filePath, 0, (int) new File(filePath).length());
		WXMediaMessage msg = new WXMediaMessage(obj);
		msg.title = "Emoji Title";
		msg.description = "Emoji Description";
		// The thumbnail side is the image's shorter side capped at 100, as in wxSendImage.
		int bmpSize = DataLoader.getBitmapSize(filePath);
		if (bmpSize > MAX_THUMB_SIZE)
			bmpSize = MAX_THUMB_SIZE;

		msg.thumbData = Util.bmpToByteArray(
				Util.extractThumbNail(filePath, bmpSize, bmpSize, false), true);
		obj.checkArgs();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("emoji");
		req.message = msg;
		// Emoticons always go to a chat session. Unlike wxSendImage, there is no timeline option.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}

	/**
	 * Produces the type name followed by the current milliseconds, for example "img" plus the
	 * clock value. Two calls in the same millisecond with the same type give the same id.
	 */
	private static String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public static Bitmap convertViewToBitmap(View view) {
		// Measuring with UNSPECIFIED lets the view take its natural size. Laying it out at that
		// size makes a view that is not attached to a window drawable.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		// The bitmap is the view's own drawing cache, not a separate copy.
		return view.getDrawingCache();
	}

	/**
	 * view屏幕截图
	 * 
	 * @param view
	 * @param fileName
	 * @return 是否保存成功
	 */
	public static boolean ScreenShot(View view, String fileName) {
		// Turning the cache off and on again discards any stale cached bitmap, so the capture
		// reflects the view's current state.
		view.setDrawingCacheEnabled(false);
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap != null) {
			FileOutputStream fOut = null;
			File file = new File(fileName);
			try {
				fOut = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}

			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Returns true once compress has run, even if flush or close logged an exception.
			return true;
		} else
			return false;
	}

	/**
	 * 获得上次使用的表情
	 * 
	 * @return
	 */
	public static List<ImageAndText> getLastUsedImages() {
		String data = DataLoader.GetJsonFromSD(Constant.APP_FOLDER,
				"fav.json");
		if (data == null || data == "")
			data = "";
		// fav.json holds one path per carriage return. Empty data splits into a single empty
		// string, which is dropped because new File("").exists() is false.
		String[] lines = data.split("\r");
		List<ImageAndText> list = new ArrayList<ImageAndText>();
		for (int i = 0; i < lines.length; i++) {
			// Only paths that still exist on disk are returned, so deleted emoticons disappear
			// from the recent list without rewriting the file.
			if (new File(lines[i]).exists()) {
				ImageAndText it = new ImageAndText(lines[i], "");
				list.add(it);
			}
		}

		return list;
	}

	public static void deleteLastUse(String name) {
		try {
			String data = DataLoader.GetJsonFromSD(Constant.APP_FOLDER,
					"fav.json");
			if (data == null || data == "")
				data = "";
			String[] lines = data.split("\r");
			StringBuilder newList = new StringBuilder();
			for (int i = 0; i < lines.length; i++) {
				// 如果内部不包括表情名称则保留
				if (!lines[i].contains(name)) {
					newList.append(lines[i] + "\r");
				}
			}
			// 把新的队列存入配置文件
			DataLoader.SaveTextToSD(Constant.APP_FOLDER, "fav.json", newList.toString());
		} catch (Exception e) {

		}
	}

	/**
	 * Moves fileAndPath to the front of fav.json, or adds it there, and keeps the rest in their
	 * previous order. For example, with stored "a\rb\rc" and input "b", pos is 1 and the result is
	 * "b\ra\rc\r".
	 */
	public static void saveLastUsedImage(String fileAndPath) {
		String data = DataLoader.GetJsonFromSD(Constant.APP_FOLDER,
				"fav.json");

		if (data == null || data == "")
			data = "";
		String[] lines = data.split("\r");
		int pos = -1;
		// 寻找已经用过的这个表情是不是在里面
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].equals(fileAndPath)) {
				pos = i;
				break;
			}
		}

		StringBuilder newList = new StringBuilder();
		// 把当前的表情放到最前
		newList.append(fileAndPath + "\r");
		// 需要跳过的位置
		int skipPos = pos;

		// count starts at 1 for the entry already written, so the loop stops once the list holds
		// 40 entries in total.
		int count = 1;
		// 最多保存40条
		for (int i = 0; i < lines.length; i++) {
			// 这里使用!=原因是很可能pos就是=-1
			if (skipPos != i) {
				// 其余的数据依次追加到后面
				newList.append(lines[i] + "\r");
				if (++count >= 40)
					break;
			}
		}

		// 把新的队列存入配置文件
		DataLoader.SaveTextToSD(Constant.APP_FOLDER, "fav.json", newList.toString());
	}

	/**
	 * 返回url中的文件名
	 * 
	 * @param imageUrl
	 * @return
	 */
	public static String getFileFromUrl(String imageUrl) {
		// Returns the text after the last '/'. With no '/', lastIndexOf gives -1, so the whole
		// string is returned, and "a/b.png" gives "b.png".
		if (imageUrl == "")
			return "";
		int position = imageUrl.lastIndexOf("/");
		// 截取URL之后的字符串
		return imageUrl.substring(position + 1);
	}

	/**
	 * 得到一个文件的MD5
	 * 
	 * @param file
	 *            目标文件
	 * @return
	 * @throws Exception
	 */
	public static String getFileMD5(File file) throws Exception {
		// Streams the file through MD5 in chunks of up to 1024 bytes and returns the 16-byte
		// digest as 32 lowercase hex characters.
		MessageDigest md = MessageDigest.getInstance("MD5");
		FileInputStream fis = new FileInputStream(file);
		byte[] dataBytes = new byte[1024];

		int nread = 0;
		while ((nread = fis.read(dataBytes)) != -1) {
			md.update(dataBytes, 0, nread);
		}
		fis.close();
		byte[] mdbytes = md.digest();

		// convert the byte to hex format
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mdbytes.length; i++) {
			// Adding 0x100 before formatting and then dropping the first character pads each byte
			// to two digits, so 0x0A gives "10a" and then "0a".
			sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16)
					.substring(1));
		}

		System.out.println("Digest(in hex format):: " + sb.toString());

		// convert the byte to hex format
		StringBuffer hexString = new StringBuffer();
		// This second encoding builds the same string as sb. It is padded explicitly, and this one
		// is the value returned.
		for (int i = 0; i < mdbytes.length; i++) {
			String hex = Integer.toHexString(0xff & mdbytes[i]);
			if (hex.length() == 1)
				hexString.append('0');
			hexString.append(hex);
		}
		return hexString.toString();
	}

	/**
	 * 返回lst2中Id不在lst1里的元素（类型：List<ImageAndText>）
	 * 
	 * @param lst1
	 * @param lst2
	 * @return
	 */
	public static List<ImageAndText> addList(
			List<ImageAndText> lst1, List<ImageAndText> lst2) {
		List<ImageAndText> result = new ArrayList<ImageAndText>();
		int i;
		int j;
		// Compares each lst2 item's id against every lst1 id with equals. Items in lst2 are kept
		// in their order, including duplicates within lst2.
		for (i = 0; i < lst2.size(); i++) {
			Boolean found = false;
			for (j = 0; j < lst1.size(); j++) {
				if (lst1.get(j).getId().equals(lst2.get(i).getId()))
					found = true;
			}
			if (!found)
				result.add(lst2.get(i));
		}
		return result;
	}

	/**
	 * 返回lst2中的元素，不允许重复时跳过lst1中已有的
	 * 
	 * @param lst1
	 * @param lst2
	 * @param allowDuplicates
	 * @return
	 */
	public static List<String> AddList(List<String> lst1,
			List<String> lst2, Boolean allowDuplicates) {
		// allowDuplicates true returns a copy of lst2 with duplicates kept. False drops items that
		// equals-match an item in lst1.
		List<String> result = new ArrayList<String>();
		int i;
		for (i = 0; i < lst2.size(); i++) {
			if (allowDuplicates || !lst1.contains(lst2.get(i))) {
				result.add(lst2.get(i));
			}
		}
		return result;
	}

	/**
	 * Returns only the image URLs, already carrying the file-host prefix that GetListFromJSon
	 * adds. The list is empty when there is no network or when the response does not parse.
	 */
	public static List<String> GetImageNameFromServer(String path) {
		List<String> lstDrawable = new ArrayList<String>();
		List<ImageAndText> lstImages = new ArrayList<ImageAndText>();
		if (IsConnectNetwork()) {
			String url = "http://emoticon.example/Emoticon/php/android_images.php";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair idName = new BasicNameValuePair("id", path);
			params.add(idName);

			String json = DataLoader.GetDataByUrl(params, url);
			lstImages = DataLoader.GetListFromJSon(json);

			for (int i = 0; i < lstImages.size(); i++) {
				lstDrawable.add(lstImages.get(i).getImageUrl());
			}
			return lstDrawable;
		}
		return lstDrawable;
	}

	public static List<String> GetImageNameFromAssets(String path) {
		AssetManager am = MyApplication.getInstance().getAssets();
		List<String> lstDrawable = new ArrayList<String>();
		try {
			String[] lstFiles = am.list(path);
			if (lstFiles != null) {
				String file;
				for (int i = 0; i < lstFiles.length; i++) {
					file = lstFiles[i];
					// Names containing "face" are left out of the returned list.
					if (!file.contains("face"))
						lstDrawable.add(file);
				}
			}
		} catch (IOException e) {
			Log.e("", e.getMessage());
		}
		return lstDrawable;
	}

	/**
	 * Returns null when the file cannot be opened or read.
	 */
	public static Drawable ReadDrawableFromSdcard(File file) {
		Drawable d = null;
		try {
			FileInputStream in = new FileInputStream(file);
			d = Drawable.createFromStream(in, file.getName());
			in.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return d;
	}

	public static List<ImageAndText> GetListFromAssets() {
		// Reads the list.json bundled in the app's assets, not the downloaded copy.
		String json = DataLoader.GetJsonFromAssets("list.json");

		return DataLoader.GetListFromJSon(json);
	}

	public static List<ImageAndText> GetListFromSDCard() {
		List<ImageAndText> lst = new ArrayList<ImageAndText>();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Reads the list.json that GetImageFromServer or GetTextListFromServer last wrote.
			String json = DataLoader.GetJsonFromSD(Constant.APP_FOLDER,
					"list.json");
			lst = DataLoader.GetListFromJSon(json);
		}
		return lst;
	}

	/**
	 * 从SD卡得到对应的套图
	 * 
	 * @param file
	 * @return
	 */
	public static List<ImageAndText> GetSeasonFromSD(String file) {
		List<ImageAndText> lst = new ArrayList<ImageAndText>();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Accepts a season id with or without ".json", matching the file name
			// GetSeasonFromServer writes.
			if (!file.contains(".json"))
				file = file + ".json";
			String json = DataLoader.GetJsonFromSD(Constant.APP_FOLDER,
					file);
			lst = DataLoader.GetListFromJSon(json);
		}
		return lst;
	}

	public static List<ImageAndText> GetListFromServer(String tag) {
		List<ImageAndText> lst = new ArrayList<ImageAndText>();

		if (DataLoader.IsConnectNetwork()) {
			// tag is appended to the URL as given, so the caller must supply any '?' and parameter
			// syntax.
			String url = "http://emoticon.example/Emoticon/php/android_mainlist.php" + tag;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Posts a single empty name/value pair. The request body carries no real data.
			NameValuePair portionName = new BasicNameValuePair("", "");
			params.add(portionName);
			String json = DataLoader.GetDataByUrl(params, url);
			lst = DataLoader.GetListFromJSon(json);
		}
		return lst;
	}

	/**
	 * 从服务器获取给定label的文字列表
	 * 
	 * @param label
	 * @return
	 */
	public static List<ImageAndText> GetTextListFromServer(String label) {
		List<ImageAndText> lst = new ArrayList<ImageAndText>();

		if (DataLoader.IsConnectNetwork()) {
			String url;
			if (label == null)
				url = "http://emoticon.example/Emoticon/php/android_textlist.php";
			else
				url = "http://emoticon.example/Emoticon/php/android_textlist.php?tag=" + label;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair portionName = new BasicNameValuePair("", "");
			params.add(portionName);
			String json = DataLoader.GetDataByUrl(params, url);
			// Only labeled requests overwrite the cached list.json. An unlabeled request is parsed
			// but not saved.
			if (label != null && label != "")
				DataLoader.SaveTextToSD(Constant.APP_FOLDER, "list.json",
						json);
			lst = DataLoader.GetListFromJSon(json);
		}
		return lst;
	}

	public static List<ImageAndText> GetImageFromServer() {
		List<ImageAndText> lst = new ArrayList<ImageAndText>();

		if (DataLoader.IsConnectNetwork()) {
			String url = "http://emoticon.example/Emoticon/php/android_seasonlist.php";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair portionName = new BasicNameValuePair("", "");
			params.add(portionName);
			String json = DataLoader.GetDataByUrl(params, url);
			// The raw response overwrites list.json, even when the request failed and json is
			// null.
			DataLoader.SaveTextToSD(Constant.APP_FOLDER, "list.json",
					json);
			lst = DataLoader.GetListFromJSon(json);
		}
		return lst;
	}

	public static List<ImageAndText> GetSeasonFromServer(String seasonId) {
		List<ImageAndText> lst = new ArrayList<ImageAndText>();

		if (DataLoader.IsConnectNetwork()) {
			String url = "http://emoticon.example/Emoticon/php/android_seasonlist.php?seasonid="
					+ seasonId;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair portionName = new BasicNameValuePair("", "");
			params.add(portionName);
			String json = DataLoader.GetDataByUrl(params, url);
			// The response is cached as <seasonId>.json, the same name GetSeasonFromSD reads back.
			DataLoader.SaveTextToSD(Constant.APP_FOLDER, seasonId
					+ ".json", json);
			lst = DataLoader.GetListFromJSon(json);
		}
		return lst;
	}

	public static Boolean IsConnectNetwork() {
		ConnectivityManager manager = (ConnectivityManager) MyApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// Only checks for an active network that reports itself available, without testing whether
		// the server is reachable.
		if (networkInfo != null && networkInfo.isAvailable())
			return true;
		else
			return false;
	}

	/**
	 * Despite the name, this returns null at once and delivers the result later through callback.
	 * The Handler is created on the calling thread, which must therefore have a Looper, and that
	 * same thread is where dataCallback runs.
	 */
	public static String GetDataByUrlSync(final List<NameValuePair> params,
			final String url, final DataCallback callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				callback.dataCallback((String) msg.obj);
			}
		};
		new Thread() {
			public void run() {
				// Runs the blocking request on a new thread and then posts the body, possibly
				// null, back to the handler.
				String json = DataLoader.GetDataByUrl(params, url);
				Message msg = handler.obtainMessage(0, json);
				handler.sendMessage(msg);
			}
		}.start();

		return null;
	}

	/**
	 * Sends a POST with params form-encoded as UTF-8, or with no body when params is null. The
	 * connect and read timeouts are 10 seconds each.
	 */
	public static String GetDataByUrl(List<NameValuePair> params, String url) {
		String strResult = null;
		HttpPost request = new HttpPost(url);
		HttpResponse response = null;

		try {
			if (params != null)
				request.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			BasicHttpParams httpParameters = new BasicHttpParams();
			// 设置请求超时
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					REQUEST_TIMEOUT);
			// 设置等待数据超时
			HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
			// 根据默认超时限制初始化DefaultHttpClient
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			response = httpclient.execute(request);
		} catch (UnsupportedEncodingException e) {
			Log.e("", e.toString());
		} catch (ClientProtocolException e) {
			Log.e("", e.toString());
		} catch (IOException e) {
			Log.e("", e.toString());
		}

		// Any failure above leaves response null, and the method then returns null. The HTTP
		// status is not checked, so an error page body is returned like any other.
		if (response != null)
			try {
				strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (ParseException e) {
				Log.e("", e.toString());
			} catch (IOException e) {
				Log.e("", e.toString());
			}

		return strResult;
	}

	public static List<ImageAndText> GetListFromJSon(String json) {
		List<ImageAndText> lst = new ArrayList<ImageAndText>();

		try {
			// Expects a top-level JSON array of objects. A null or empty input gives an empty
			// list.
			if (json == null || json == "")
				return lst;
			JSONArray jsonArray = new JSONArray(json);
			String strTitle, strUrl, id, desc, md5;
			int favCount;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);

				strTitle = "";
				strUrl = "";
				id = "";
				desc = "";
				md5 = "";
				favCount = 0;
				if (object.has("Title"))
					strTitle = object.getString("Title");
				// ImageUrl is a path relative to the file host, so the host prefix is added here.
				if (object.has("ImageUrl")) {
					strUrl = "http://files.emoticon.example/"
							+ object.getString("ImageUrl");
				}
				if (object.has("Id")) {
					id = object.getString("Id");
				}
				if (object.has("Description")) {
					desc = object.getString("Description");
				}
				if (object.has("MD5")) {
					md5 = object.getString("MD5");
				}
				// A missing or JSON-null FavCount both leave the count at 0.
				if (object.has("FavCount")) {
					if (!object.isNull("FavCount"))
						favCount = object.getInt("FavCount");
					else
						favCount = 0;
				}

				ImageAndText t = new ImageAndText(strUrl, strTitle);
				t.setId(id);
				t.setDesc(desc);
				t.setMd5(md5);
				t.setFavCount(favCount);
				lst.add(t);

			}
		} catch (JSONException ex) {
			// A parse error partway through keeps the items already added, so the caller gets a
			// partial list instead of an empty one.
			ex.printStackTrace();
			Log.e("", ex.getMessage());
		}
		return lst;
	}

	public static String GetJsonFromSD(String filePath, String fileName) {
		String jsonData = null;
		File dir = new File(filePath);

		// Creates the folder as a side effect, even on a read. Returns null when the file does not
		// exist.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(dir, fileName);
		if (file.exists())
			try {
				FileInputStream in = new FileInputStream(file);
				jsonData = readTextFile(in);
			} catch (FileNotFoundException ex) {
				Log.e("", ex.getMessage());
			}
		return jsonData;
	}

	public static Boolean SaveTextToSD(String filePath, String fileName,
			String data) {
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Existing content is truncated and replaced by data. The text is written in the platform
		// default charset.
		File file = new File(filePath, fileName);
		Boolean result = false;
		try {
			// Refuses names that resolve outside filePath. For example, "../x" returns false
			// without writing.
			if (!isInsideFolder(new File(filePath, ""), file)) {
				return false;
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			OutputStream outstream = new FileOutputStream(file);
			OutputStreamWriter out = new OutputStreamWriter(outstream);
			out.write(data);
			out.close();
			result = true;
		} catch (IOException ex) {
			Log.e("SaveTextToSD", ex.getMessage());
			result = false;
		} catch (Exception ex) {
			// Any other exception, including a null data value, also yields false, so callers see
			// no exception.
			result = false;
		}
		return result;
	}

	public static String GetJsonFromAssets(String fileName) {
		AssetManager am = MyApplication.getInstance().getAssets();
		InputStream is;
		try {
			is = am.open(fileName);
		} catch (IOException ex) {
			Log.e("GetJsonFromAssets", ex.getMessage());
			return null;
		}

		// The stream is passed on to readTextFile, which closes it after a full read.
		return readTextFile(is);
	}

	/***
	 * 读取输入流中的全部文本，出错时返回已读取的部分
	 * 
	 * @param inputStream
	 * @return
	 */
	public static String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			// Reads in chunks of up to 1024 bytes. An IOException stops the loop and returns what
			// has been read so far.
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException ex) {
		}
		// Decodes with the platform default charset.
		return outputStream.toString();
	}

	public static Drawable loadImageFromUrl(String url) {
		Drawable d = null;
		InputStream is = null;
		try {
			URL aURL = new URL(url);
			is = (InputStream) aURL.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e("", e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("", e.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("", ex.toString());
		}
		// Runs even when opening the URL failed, in which case is is null.
		d = Drawable.createFromStream(is, "src");
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
		}
		return d;
	}

	public static Drawable readFromAssets(String fileAndPath) {
		AssetManager am = MyApplication.getInstance().getAssets();

		String file = fileAndPath;
		// Strips a leading "assets/" (7 characters), because AssetManager paths are relative to
		// the assets root.
		if (fileAndPath.startsWith("assets/"))
			file = fileAndPath.substring(7);

		InputStream is;
		try {
			is = am.open(file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return Drawable.createFromStream(is, "");
	}

	public static void saveImageFile(Drawable drawable, String path,
			String fileName) {
		try {
			File file = new File(path, fileName);
			// Silently skips names that resolve outside path.
			if (!isInsideFolder(new File(path, ""), file))
				return;
			FileOutputStream out = new FileOutputStream(file);
			// getBitmap only handles BitmapDrawable. Any other drawable throws here, and the
			// exception is caught and logged below.
			Bitmap bmp = getBitmap(drawable);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap getBitmap(Drawable draw) {
		return ((BitmapDrawable) draw).getBitmap();
	}

	/**
	 * Downloads imageUrl into APP_FOLDER/folder/fileName, but only while external storage is
	 * mounted. Failures are logged and not reported to the caller.
	 */
	public static void saveImageFile(final String imageUrl, String folder,
			String fileName) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File dirs = new File(Constant.APP_FOLDER
					+ File.separator + folder);
			final File imageFile = new File(dirs, fileName);
			try {
				// The check uses APP_FOLDER, not the subfolder, so folder may itself contain
				// several path levels as long as the result stays inside APP_FOLDER.
				if (!isInsideFolder(new File(Constant.APP_FOLDER, ""),
						imageFile))
					return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			if (!dirs.exists()) {
				dirs.mkdirs();
			}

			InputStream in = null;
			FileOutputStream out = null;
			try {
				URL url = new URL(imageUrl);
				in = url.openStream();
				out = new FileOutputStream(imageFile);
				byte[] data = new byte[1024];
				int len = 0;
				// Copies the download in chunks of up to 1024 bytes, flushing after each one.
				while ((len = in.read(data)) != -1) {
					out.write(data, 0, len);
					out.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
	 * separator stops a sibling such as "/a/bc" from matching the base "/a/b".
	 */
	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	public static Drawable GetDrawableFromAssets(String fileAndPath) {
		AssetManager am = MyApplication.getInstance().getAssets();

		// Unlike readFromAssets, this does not strip an "assets/" prefix, so the path must already
		// be relative to the assets root.
		InputStream is;
		try {
			is = am.open(fileAndPath);
		} catch (IOException ex) {
			Log.e("GetDrawableFromAssets", ex.getMessage());
			return null;
		}

		return Drawable.createFromStream(is, "");
	}

	public static List<ImageAndText> getBrushes() {
		List<ImageAndText> lst = new ArrayList<ImageAndText>();
		float basePx = 15.0F;
		float metric = 1.2F;
		// Five radii growing by a factor of 1.2 from 15: about 15, 18, 21.6, 25.92 and 31.1
		// pixels. All of them fit inside the 100x100 bitmap.
		float[] pxes = { basePx, basePx * metric, basePx * metric * metric,
				basePx * metric * metric * metric,
				basePx * metric * metric * metric * metric };

		for (float px : pxes) {
			ImageAndText it = new ImageAndText("red");
			int width = 100;
			int height = 100;
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setStyle(Paint.Style.FILL);
			p.setAntiAlias(true);
			Canvas canvas = new Canvas(bitmap);

			// Each brush preview is a black anti-aliased circle centred at 50,50, and its tag is
			// the radius.
			canvas.drawCircle(50, 50, px, p);
			it.drawable = new BitmapDrawable(bitmap);
			it.setTag(px);
			lst.add(it);
		}

		return lst;
	}

	public static List<ImageAndText> get10ColorImages() {
		List<ImageAndText> lst = new ArrayList<ImageAndText>();
		// Ten swatch colors. Each item's tag holds the int color, while every item shares the same
		// text label.
		int[] colors = { Color.BLACK, Color.RED,
				Color.parseColor("#FFA500"), Color.YELLOW, Color.GREEN,
				Color.parseColor("#00FFFF"), Color.BLUE,
				Color.parseColor("#A020F0"), Color.parseColor("#FFC0CB"),
				Color.GRAY };

		for (int color : colors) {
			ImageAndText it = new ImageAndText("red");
			Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawRect(0, 0, 100, 100, paint);
			it.drawable = new BitmapDrawable(bitmap);
			it.setTag(color);

			lst.add(it);
		}

		return lst;
	}

	/**
	 * Counts display width, with each char code from 0x4E00 through 0xFA29 counting as two and any
	 * other char counting as one. For example, "ab" followed by one char in that range gives 4.
	 */
	public static int countZH(String str) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			char tempc = str.charAt(i);
			if (tempc >= 0x4E00 && tempc <= 0xFA29)
				count += 2;
			else
				count++;
		}
		return count;
	}
}
