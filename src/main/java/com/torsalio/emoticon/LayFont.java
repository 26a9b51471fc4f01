/*
 * Lets the user type a short text, pick a font and a colour, and see the text as an image fetched
 * from a server into img. The same text, font and colour are sent again by sendFun when the image
 * is shared. preview sets up each request from the shared fields color and fontIndex, and its
 * callback clears textChanged. onClickSend only takes a screenshot of img and hands it on after
 * that, choosing the path by Constant.CurrentStartType. The static lastText keeps the typed text
 * from one instance of the screen to the next.
 */
package com.torsalio.emoticon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LayFont extends Activity implements View.OnClickListener {

	private Button btnColor, btnFont, btnPick, btnPreview, btnWrite, btnBack;
	private EditText txtFont;
	
	private ProgressBar progress;
	private ImageView img;

	/**
	 * popGallery is rebuilt on every colour click, while popGalleryFont is built once on the first
	 * font click and then reused.
	 */
	private FontsPopMenu popGallery,popGalleryFont;

	/**
	 * Replaced by DataLoader.get10ColorImages on each colour click; its positions are what
	 * colorItemClickListener stores in color.
	 */
	private List<ImageAndText> listColor = new ArrayList<ImageAndText>();


	/**
	 * The list position of the chosen colour swatch, sent as the color query value; it stays 0
	 * until a swatch is picked.
	 */
	private int color;
	/**
	 * The picked font file name without its extension, e.g. "3.ttf" gives "3"; while no font is
	 * picked it is null, and String.format writes it as "null".
	 */
	private String fontIndex;
	/**
	 * Static, so it outlives this activity: written on back (button or key) and put back into
	 * txtFont in onCreate.
	 */
	private static String lastText;

	/**
	 * Set on every edit and cleared only when a preview image arrives. onClickSend refuses to go
	 * on while it is true, so the screenshot always shows the current text. It starts true, as no
	 * preview has arrived yet.
	 */
	private boolean textChanged = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_font);

		btnColor = (Button) findViewById(R.id.btnColor);
		btnColor.setOnClickListener(this);

		btnFont = (Button) findViewById(R.id.btnFont);
		btnFont.setOnClickListener(this);

		btnPreview = (Button) findViewById(R.id.btnPreview);
		btnPreview.setOnClickListener(this);

		btnPick = (Button) findViewById(R.id.btnPick);
		btnPick.setOnClickListener(this);

		txtFont = (EditText) findViewById(R.id.txtFont);
		img = (ImageView) findViewById(R.id.img);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnWrite = (Button) findViewById(R.id.btnWrite);
		btnWrite.setOnClickListener(this);
		progress = (ProgressBar) findViewById(R.id.progress);
		
		// Restores the text from the last visit before the watcher is attached; textChanged is
		// already true, so a preview is still needed.
		txtFont.setText(lastText);
		
		// Only onTextChanged does work, marking the current image as out of date.
		txtFont.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				textChanged = true;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view by identity, and the branches are separate ifs,
		// not else-ifs.
		if (v == btnColor) {
			popGallery = new FontsPopMenu(getApplicationContext(),
					R.layout.gallery, R.id.lstGallery);
			
			
			listColor = DataLoader.get10ColorImages();

			LayoutMap map = new LayoutMap();
			map.setImageId(R.id.imgFont);
			map.setLayoutId(R.layout.font_item);
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// The gallery layout is inflated here only to reach its GridView, which the adapter is
			// given along with the colour list.
			View layout = inflater.inflate(R.layout.gallery,
					(ViewGroup) findViewById(R.id.gallerylayout));

			GridView myListView = (GridView) layout
					.findViewById(R.id.lstGallery);
			ImageAndTextListAdapter adapter = new ImageAndTextListAdapter(this,
					listColor, myListView, map);

			popGallery.setAdapter(adapter);

			popGallery.setOnItemClickListener(colorItemClickListener);
			popGallery.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popGallery.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popGallery.showAsDropDown(v, 0, 0);

		}
		if (v == btnFont) {
			// Building the font menu reads the asset font names only once; later clicks just show
			// the same popup again.
			if (popGalleryFont == null) {
				popGalleryFont = new FontsPopMenu(getApplicationContext(),
						R.layout.fonts, R.id.lstFonts);
				ArrayList<ImageAndText> list = new ArrayList<ImageAndText>();
				List<String> fontsName = DataLoader.GetImageNameFromAssets("fonts");
				ImageAndText it;
				for (int i = 0; i < fontsName.size(); i++) {
					it = new ImageAndText(fontsName.get(i), fontsName.get(i));
					// Each item keeps its asset path so the adapter can show the font file; the
					// name is kept for fontItemClickListener.
					it.setFile("assets/fonts/" + fontsName.get(i));
					list.add(it);
				}

				LayoutMap map = new LayoutMap();
				map.setImageId(R.id.imgFont);
				map.setLayoutId(R.layout.font_item);
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.fonts,
						(ViewGroup) findViewById(R.id.fontslayout));
				ListView myListView = (ListView) layout
						.findViewById(R.id.lstFonts);
				ImageAndTextListAdapter adapter = new ImageAndTextListAdapter(
						this, list, myListView, map);

				popGalleryFont.setAdapter(adapter);

				popGalleryFont.setOnItemClickListener(fontItemClickListener);
		
			}
			popGalleryFont.showAsDropDown(v, 0, 0);
		}
		if (v == btnPreview) {
			preview();
		}
		if (v == btnPick) {
			onClickSend();
		}
		
		if (v == btnBack) {
			// Same save as the back key, so the next LayFont opens with this text.
			lastText = txtFont.getText().toString();
			finish();
		}
		if (v == btnWrite) {
			// Switches to LayWrite and closes this screen; lastText is not saved on this path.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),LayWrite.class);
			startActivity(intent);
			finish();
		}

	}

	AdapterView.OnItemClickListener fontItemClickListener = new AdapterView.OnItemClickListener() {

		// Closes the menu, takes the font name before its last dot and refreshes the preview. A
		// name with no dot makes lastIndexOf return -1, substring throws, the catch swallows it
		// and fontIndex keeps its old value.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			popGalleryFont.dismiss();
			try {

				String name = ((ImageAndText) parent
						.getItemAtPosition(position)).getName();
				fontIndex = name.substring(0, name.lastIndexOf("."));

				preview();

			} catch (Exception e) {
			}
		}
	};

	AdapterView.OnItemClickListener colorItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			popGallery.dismiss();
			try {

				// The tapped position itself is the colour code, e.g. the third swatch gives color
				// 2.
				color = position;
				preview();
			} catch (Exception e) {
			}

		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The text is saved just as btnBack does.
		 if (keyCode == KeyEvent.KEYCODE_BACK)
		 {
			 lastText = txtFont.getText().toString();
			 finish();
		 }

		
		// False is returned for every key, so no key event is marked as handled here.
		return false;
	 }

	private void onClickSend() {

		// Empty text gives the null_draw toast, and nothing is saved or sent.
		if (txtFont.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.null_draw),
					Toast.LENGTH_SHORT).show();
		} else {

			String fileName = "font.png";
			String filePath = Constant.APP_FOLDER + File.separator + fileName;
			// Saves what img shows to APP_FOLDER/font.png, the same path sendFun and the picker
			// use.
			boolean screen = DataLoader.ScreenShot(img, filePath);
			// Both the screenshot must work and a preview of the current text must have arrived;
			// otherwise the same null_draw toast is shown.
			if (screen&&!textChanged) {
				switch (Constant.CurrentStartType) {
				case From_APP:
				{

					send();
				}
					break;
				// sendFun(9) only starts an async load for the toolbar reply; this screen and Main
				// are then finished and send() still opens its alert.
				case From_WXToolbar:

				{
					sendFun(9);
					finish();
					Main.getInstance().finishMe();
					send();
				}

					break;
				case From_Picker: {
					// The picker gets the path of the screenshot just saved.
					Main.getInstance().pick(filePath);
					
					finish();
					break;
				}

				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.null_draw),
						Toast.LENGTH_SHORT).show();
			}		
		}


	}

	private void preview() {
		// Empty text makes preview do nothing, so the old image and textChanged stay as they were.
		if (txtFont.getText().length() != 0) {
			String url = "http://emoticon-server.example/Emoticon/php/getStringImage2.php?bg=1&text=%s&font=%s&color=%s&screenheight=%s";
			String text = "";
			try {
				// If encoding fails, text stays empty and the request is still sent.
				text = URLEncoder.encode(txtFont.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			int screenheight = DataLoader.getScreenHeight();
			// E.g. text "hi", fontIndex "3", color 2 and height 800 give
			// ...text=hi&font=3&color=2&screenheight=800 after bg=1.
			url = String.format(url, text, fontIndex, color,screenheight);

			// The spinner shows until the callback runs and is hidden even when no image comes
			// back; only a non-null image clears textChanged.
			progress.setVisibility(View.VISIBLE);
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

			asyncImageLoader.loadDrawable("", url, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					progress.setVisibility(View.INVISIBLE);

					if (imageDrawable != null) {
						img.setImageDrawable(imageDrawable);
						textChanged = false;
					}
				}
			});
			

			
			// The keyboard is hidden at once, without waiting for the image.
			lostInput();
		}
	}

	private void send() {
		// The picked entry of send_item2 is passed to sendFun as its index, so the order of that
		// array sets the actions.
		MMAlert.showAlert(LayFont.this, getString(R.string.app_send),
				LayFont.this.getResources().getStringArray(R.array.send_item2),
				null, new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						sendFun(whichButton);
					}
				});
	}

	private void lostInput() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can be null when no view has focus; the resulting exception is
			// swallowed along with any other.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}

	/**
	 * Index 2 shares the saved font.png as is. Any other index asks for the text image again,
	 * without bg=1, and passes a copy cropped to 400 pixels wide to the send call that matches the
	 * index. Index 9 comes from the toolbar path, and an index not listed does nothing once the
	 * image arrives.
	 */
	private void sendFun(final int whichButton) {

		final String filePath = Constant.APP_FOLDER + File.separator
				+ "font.png";

		if (whichButton == 2) {
			DataLoader.umShare(this, filePath, null);

		} else {

			if (txtFont.getText().length() != 0) {

				String url = "http://emoticon-server.example/Emoticon/php/getStringImage2.php?text=%s&font=%s&color=%s&screenheight=%s";

				String str = txtFont.getText().toString();
				String text2 = "";
				try {
					// long texts are cut to 12 characters and marked with "..."
					if (str.length()>12) {
						str = str.substring(0, 12);
						text2 = "...";
					}
					str = URLEncoder.encode(str, "UTF-8");
					// The dots are added after encoding so they stay literal, e.g. a 16-character
					// text is sent as its first 12 encoded characters plus "...".
					str +=text2;
				} catch (UnsupportedEncodingException e) {
					// On failure the whole raw text is used, neither cut nor encoded.
					str = txtFont.getText().toString();
					e.printStackTrace();
				}
				
				
				int screenheight = DataLoader.getScreenHeight(); 
				
				url = String.format(url, str, fontIndex, color,screenheight);
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

				asyncImageLoader.loadDrawable("", url, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageDrawable != null) {
							Bitmap bitmap = DataLoader.getBitmap(imageDrawable);
							// Keeps the left 400 pixels at full height; Bitmap.createBitmap throws
							// if the image is narrower than 400 pixels.
							bitmap=Bitmap.createBitmap(bitmap, 0, 0, 400, bitmap.getHeight());
							switch (whichButton) {
							case 0:
								// Cases 0 and 1 differ only in the boolean passed; both also pass
								// the current size of img.
								DataLoader.wxSendImage(LayFont.this, filePath,
										false, img.getWidth(),
										img.getHeight(), bitmap);
								break;

							case 1:
								DataLoader.wxSendImage(LayFont.this, filePath,
										true, img.getWidth(),
										img.getHeight(), bitmap);
								break;
							case 9:
								DataLoader.getBitmap(imageDrawable);
								bitmap=Bitmap.createBitmap(bitmap, 0, 0, 400, bitmap.getHeight());
								DataLoader.wxRespImage(LayFont.this, filePath,
										DataLoader.bundleForWxToolbar,
										img.getWidth(), img.getHeight(), bitmap);
								break;
							}
						}

					}
				});

			}
		}
	}
}
