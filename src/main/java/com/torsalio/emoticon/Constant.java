/*
 * Holds the app's shared configuration as statics: the local storage root and its subfolder names,
 * list and asset file names, the thumbnail size and server endpoint URLs. Most values are final,
 * but ABOUT_STATIC and CurrentStartType can be changed at runtime and are shared by every class
 * that reads them.
 */
package com.torsalio.emoticon;

import android.os.Environment;

import java.io.File;

public class Constant {
	// app's folder for sdcard
	public static final String APP_STORAGE = "biaoqingdi";
	/**
	 * Computed once when the class loads, e.g. "<external storage>/biaoqingdi"; AsyncImageLoader
	 * checks whether a URL contains this string to tell local paths from remote ones.
	 */
	public static final String APP_FOLDER = Environment
			.getExternalStorageDirectory() + File.separator + APP_STORAGE;
	
	protected static String ABOUT_STATIC = null;
	public enum StartTypes{
		From_APP, From_Picker, From_WXToolbar
	}	
	/**
	 * Records how the app was launched and starts as From_APP until some caller assigns another
	 * value.
	 */
	public static StartTypes CurrentStartType = StartTypes.From_APP;
	
	public static final String APP_ID="YOUR_APP_ID";
	
	// the linux file name for saving the thumb
	public static final String THUMB = "thumb";
	// the linux file name for comic images
	public static final String CACHE = "cache";

	public static final String LIST_NAME = "list.json";
	public static final String LIST_PACKAGE = "list_package";
	public static final String LIST_LAST = "list_last";
	/**
	 * The main list has the same file name in the assets and on external storage; only the
	 * location differs.
	 */
	public static final String MAIN_LIST_ONASSETS = LIST_NAME;
	public static final String MAIN_LIST_ONSD = Constant.APP_FOLDER
			+ File.separator + LIST_NAME;
	
	// the filename in the assets
	public static final String FAV_FILE = "fav.json";
	public static final String FACE_FILENAME = "face";

	// define emoticon thumb size
	public static final int THUMB_SIZE = 150;

	// from server
	public final static String SERVER_DIR = "http://app-server.example/Emoticon/php/";
	/**
	 * Image files use their own base, separate from the SERVER_DIR scripts.
	 */
	public final static String SERVER_IMAGE = "http://files-server.example/";
	public final static String WELCOME = SERVER_DIR + "weilcome.html";
	public final static String SHOWCARD = SERVER_DIR + "showcard2.php";
	/**
	 * Each endpoint is SERVER_DIR plus a script name; SERVER_DIR ends with a slash, so the
	 * concatenation forms a single path.
	 */
	public final static String IMAGES_INFOLDER = SERVER_DIR
			+ "android_images.php";
	public final static String FAV_URL = SERVER_DIR + "android_fav.php";
	public final static String TEXT_INFOLDER = SERVER_DIR + "android_text.php";
	public final static String TEXT_LIST_ONSERVER = SERVER_DIR
			+ "android_textlist.php";
	public final static String MAIN_LIST_ONSERVER = SERVER_DIR
			+ "android_mainlist.php";
	public final static String SEASON_LIST_ONSERVER = SERVER_DIR
			+ "android_seasonlist.php";
	public final static String TAG = SERVER_DIR + "android_tag.php";
	public final static String ABOUT_DYNAMIC = SERVER_DIR
			+ "about_dynamic.php";
	public static final String URL_PAGE_COUNT = SERVER_DIR
			+ "android_pagecount.php";
}
