/*
 * Activity where the user draws on a PaintView and then sends the drawing or hands it back. The
 * color and brush buttons open a FontsPopMenu gallery over a list from DataLoader; the list is
 * kept in listColor, and the matching click listener reads the tapped item's tag to set the color
 * or the stroke width. The pick button first saves the view as write.png and then acts on
 * Constant.CurrentStartType: it shows a send menu, passes the path to Main, or replies through
 * DataLoader.wxRespImage.
 */
package com.torsalio.emoticon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LayWrite extends Activity implements View.OnClickListener {

	PaintView paint;

	private Button btnColor;
	private Button btnBrush;
	private Button btnRestore;
	private Button btnCloudFont;
	private Button btnPick;
	private Button btnBack;
	private FontsPopMenu popGallery;
	private Context context;

	private LinearLayout lay;
	private LinearLayout toolbar;

	/**
	 * Shared by both galleries, so it holds whichever list was opened last, and each click
	 * listener indexes into that list.
	 */
	private List<ImageAndText> listColor = new ArrayList<ImageAndText>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_write);

		paint = new PaintView(this.getApplicationContext());
		lay = (LinearLayout) this.findViewById(R.id.linlay_paint);
		// Index 0 puts the canvas before the other children of linlay_paint.
		lay.addView(paint, 0);
		((LinearLayout.LayoutParams) paint.getLayoutParams()).weight = 1;

		btnColor = (Button) findViewById(R.id.btnColor);
		btnColor.setOnClickListener(this);

		btnBrush = (Button) findViewById(R.id.btnBrush);
		btnBrush.setOnClickListener(this);

		btnRestore = (Button) findViewById(R.id.btnRestore);
		btnRestore.setOnClickListener(this);

		btnCloudFont = (Button) findViewById(R.id.btnCloudFont);
		btnCloudFont.setOnClickListener(this);

		btnPick = (Button) findViewById(R.id.btnPick);
		btnPick.setOnClickListener(this);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		toolbar = (LinearLayout) findViewById(R.id.toolbar);
		// Set last; onClick uses it only on clicks, which come after onCreate.
		context = this;
	}

	public void onClick(View v) {
		if (v == btnColor) {
			popGallery = new FontsPopMenu(context, R.layout.gallery, R.id.lstGallery);
			listColor = DataLoader.get10ColorImages();

			LayoutMap map = new LayoutMap();
			map.setImageId(R.id.imgFont);
			map.setLayoutId(R.layout.font_item);

			LayoutInflater inflater = (LayoutInflater) context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only to get a GridView that the adapter can be built with; the popup itself
			// is built from the same layout id.
			View layout = inflater.inflate(R.layout.gallery,
			        (ViewGroup) findViewById(R.id.gallerylayout));
			GridView myListView = (GridView) layout.findViewById(R.id.lstGallery);

			ImageAndTextListAdapter adapter = new ImageAndTextListAdapter(this,
			        listColor, myListView, map);

			popGallery.setAdapter(adapter);
			popGallery.setOnItemClickListener(colorItemClickListener);
			popGallery.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popGallery.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// The color gallery drops below the toolbar, while the brush gallery drops below its
			// own button.
			popGallery.showAsDropDown(toolbar, 0, 0);
		}

		if (v == btnBrush) {
			popGallery = new FontsPopMenu(context, R.layout.gallery, R.id.lstGallery);
			listColor = DataLoader.getBrushes();

			LayoutMap map = new LayoutMap();
			map.setImageId(R.id.imgFont);
			map.setLayoutId(R.layout.font_item);

			LayoutInflater inflater = (LayoutInflater) context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.gallery,
			        (ViewGroup) findViewById(R.id.gallerylayout));
			GridView myListView = (GridView) layout.findViewById(R.id.lstGallery);

			ImageAndTextListAdapter adapter = new ImageAndTextListAdapter(this,
			        listColor, myListView, map);

			popGallery.setAdapter(adapter);
			popGallery.setOnItemClickListener(brushItemClickListener);
			popGallery.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popGallery.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popGallery.showAsDropDown(v, 0, 0);
		}

		if (v == btnRestore) {
			paint.restore();
		}
		if (v == btnCloudFont) {
			Intent intent = new Intent();
			intent.setClass(context, LayFont.class);
			startActivity(intent);
			// Leaving this screen once the font screen starts.
			finish();
		}
		if (v == btnPick) {
			final String filePath = Constant.APP_FOLDER + File.separator
			        + "write.png";
			// Saved before the switch, so every branch below reads a file that already exists.
			DataLoader.ScreenShot(paint, filePath);

			switch (Constant.CurrentStartType) {
			case From_APP:
				send();
				break;
			case From_Picker:
				Main.getInstance().pick(filePath);
				this.finish();
				break;
			case From_WXToolbar:
				DataLoader.wxRespImage(this, filePath,
				        DataLoader.bundleForWxToolbar, 0, 0, null);
				this.finish();
				// Closes the main screen too, after this one.
				Main.getInstance().finishMe();
				break;
			default:
				break;
			}
		}
		if (v == btnBack) {
			finish();
		}
	}

	AdapterView.OnItemClickListener colorItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Dismissed first, so the popup closes even when the tag turns out to be unusable.
			popGallery.dismiss();
			try {
				ImageAndText img = listColor.get(position);
				// The tag must be an Integer color; any other type throws, the catch ignores it,
				// and the color stays unchanged.
				paint.setColor((Integer) img.getTag());
			} catch (Exception e) {
			}

		}
	};

	AdapterView.OnItemClickListener brushItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			popGallery.dismiss();
			try {
				ImageAndText img = listColor.get(position);
				// A tag of "5" gives a width of 5.0f; a non-numeric tag throws and leaves the
				// width unchanged.
				float paintWidth = Float.parseFloat((img.getTag()).toString());
				paint.setStrokeWidth(paintWidth);
			} catch (Exception e) {
			}

		}
	};

	private void send() {

		MMAlert.showAlert(this, getString(R.string.app_send),
		        this.getResources().getStringArray(R.array.send_item2), null,
		        new MMAlert.OnAlertSelectId() {

			        public void onClick(int whichButton) {
				        // The same path btnPick saved the screenshot to.
				        String filePath = Constant.APP_FOLDER + File.separator
				                + "write.png";
				        // Choices 0 and 1 differ only in the boolean passed to wxSendImage, 2 goes
				        // to umShare, and any other index does nothing.
				        switch (whichButton) {
				        case 0:

					        DataLoader.wxSendImage(LayWrite.this, filePath, false, 0, 0,
					                null);
					        break;
				        case 1:
					        DataLoader.wxSendImage(LayWrite.this, filePath, true, 0, 0,
					                null);
					        break;
				        case 2:
					        DataLoader.umShare(context, filePath, null);
					        break;
				        }
			        }
		        });
	}
}
