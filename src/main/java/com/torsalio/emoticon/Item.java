package com.torsalio.emoticon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Item extends LinearLayout {
	private TextView tv;
	public ImageView image;
	private int linearlayoutWidth;
	private Context context;

	// Required constructor for instantiating Item class programmatically
	// ie. in Java
	public Item(Context context) {
		super(context);
		init(context);
	}

	// Required constructor for instantiating Item class from a layout file
	// ie. from XML
	public Item(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item, this);
		this.context = context;

		tv = (TextView) findViewById(R.id.itemText);
		image = (ImageView) findViewById(R.id.itemImage);
		
		// half of the screen
		linearlayoutWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() / 2;
	}

	public void setImageBitmap(Bitmap inputBmp) {
		image.setImageBitmap(inputBmp);

		// Adjust Item should calculate height of inputBmp and then apply the
		// calculated height of the item to the Item's height
		int height = inputBmp.getHeight();
		if (height < 200) // set min image height of 200 in case the image is
							// too small
			height = 200;
		height += tv.length()/10 * 20;
		
		// assign the width / height
		LinearLayout.LayoutParams layout =  new LinearLayout.LayoutParams(linearlayoutWidth,height); 
		setLayoutParams(layout);  
	}

	public void setText(String inputText) {
		tv.setText(inputText);
	}
}
