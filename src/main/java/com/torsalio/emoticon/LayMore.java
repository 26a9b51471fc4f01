/*
 * A side panel view that lists about, disclaimers and help entries. Tapping help starts the
 * Welcome activity, and the other two entries each open an AlertDialog whose message comes from a
 * string resource. The context given to the constructor must be an Activity, because init casts it
 * to one.
 */
package com.torsalio.emoticon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class LayMore  extends LinearLayout
{
	public Context context;
	private ListView lv;
	private ImageAndTextListAdapter adapter;

	public LayMore(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void init() {
		LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(R.layout.left,this);
		lv = (ListView) findViewById(R.id.listView);

		// The cast throws ClassCastException if this view is built with a context that is not an
		// Activity.
		final Activity activity = (Activity) context;

		// The order here fixes the positions that OnItemClick checks: 0 about, 1 disclaimers, 2
		// help.
		String[] items = new String[] {
				context.getString(R.string.about),
				context.getString(R.string.disclaimers),
				"帮助"
		};
		
		
		lv.setAdapter(new ArrayAdapter(activity, R.layout.simple_list_item_1, items));
		
		
		lv.setOnItemClickListener(new OnItemClick());
		
		
	}

	public final class OnItemClick implements AdapterView.OnItemClickListener 
	{   
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {

			if (position==2) {
				Intent it  = new Intent();
				it.setClass(context, Welcome.class);
				context.startActivity(it);
			}
			else {
				String msg = "";
				
				
				switch (position) {
				case 0:
					msg = context.getString(R.string.str_about);
					break;
				case 1:
					msg = context.getString(R.string.str_disclaimers);
					break;
				case 3:
					msg = context.getString(R.string.str_disclaimers);
					break;
				}
				// The dialog has only a message and no buttons.
				AlertDialog.Builder dlg = new AlertDialog.Builder(context)
				.setMessage(msg);
				dlg.show();
			}
		}

	}
}
