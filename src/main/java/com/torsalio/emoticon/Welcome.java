package com.torsalio.emoticon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Guide shown on the first run and from help: a tap turns the page, the start button goes back to
 * the app.
 */
public class Welcome extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		final ViewFlipper pages = (ViewFlipper) findViewById(R.id.welPaper);
		int[] images = { R.drawable.main_1, R.drawable.main_2, R.drawable.main_3 };
		for (int image : images) {
			WelcomePage page = new WelcomePage(this);
			page.setImage(image);
			pages.addView(page);
		}
		pages.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pages.showNext();
			}
		});
		findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
