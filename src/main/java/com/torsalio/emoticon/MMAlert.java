package com.torsalio.emoticon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog listing items; choosing one calls back with its index.
 */
public class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * exp, when given, labels a button that closes the dialog without a choice.
	 */
	public static Dialog showAlert(Context context, String title, String[] items, String exp,
			final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDo.onClick(which);
					}
				});
		if (exp != null)
			builder.setNegativeButton(exp, null);
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
