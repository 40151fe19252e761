/*
 * Click handler on a phone row: it records the view id and label text on the activity, then opens
 * a phone_menu dialog handled by PhoneMenuClickListener.
 */
package com.google.zxing.client.android;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

class PhoneMenuListener implements View.OnClickListener {
	final EcodeResultShowActivity activity;

	PhoneMenuListener(EcodeResultShowActivity activity) {
		this.activity=activity;
	}
	public void onClick(View view) {
		 // The view id serves as the row index that PhoneMenuClickListener passes to each action.
		 activity.resultCount=view.getId();
		TextView textView = (TextView)view.findViewById(R.id.btn_marketname);
		activity.lastText="";
		activity.lastText=textView.getText().toString();
		new AlertDialog.Builder(activity.context).setItems(R.array.phone_menu,new PhoneMenuClickListener(this)).create().show();

	}
}
