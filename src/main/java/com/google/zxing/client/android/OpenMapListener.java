/*
 * Click handler that stores its fixed text as the activity's lastText and starts EcodeWebMap with
 * that text in the "str" extra.
 */
package com.google.zxing.client.android;

import android.content.Intent;
import android.view.View;

class OpenMapListener implements View.OnClickListener {
	
	private final String text;
	final EcodeResultShowActivity activity;

	OpenMapListener(EcodeResultShowActivity activity,String text) {
		this.activity=activity;
		this.text=text;
	}
	public void onClick(View view) {

		activity.lastText="";
		activity.lastText=text;
		Intent intent=new Intent(activity,EcodeWebMap.class);
		
		intent.putExtra("str", activity.lastText);
		// Repeats the target already given to the Intent constructor, so the activity started is
		// the same either way.
		intent.setClass(activity, EcodeWebMap.class);
		
		activity.startActivity(intent);
		
	}
}
