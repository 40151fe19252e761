/*
 * Click handler on a mail row: it stores the row's btn_marketname text as lastText, then opens an
 * email_menu dialog whose picks go to MailMenuClickListener.
 */
package com.google.zxing.client.android;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

class MailMenuListener implements View.OnClickListener {
	final EcodeResultShowActivity activity;

	MailMenuListener(EcodeResultShowActivity activity) {
		this.activity=activity;
	}

	public void onClick(View view) {
		// The clicked view must contain a btn_marketname TextView.
		TextView textView = (TextView)view.findViewById(R.id.btn_marketname);
		activity.lastText="";
		activity.lastText=textView.getText().toString();
		new AlertDialog.Builder(activity.context).setItems(R.array.email_menu,new MailMenuClickListener(this)).create().show();

	}
}
