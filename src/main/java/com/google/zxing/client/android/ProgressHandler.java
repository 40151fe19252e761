/*
 * Runs on the activity side and reacts to DownloadTask's messages. what=1 sets the dialog's
 * maximum and shows it, and what=2 sets its progress. what=3 dismisses the dialog and adds rows
 * loaded from the cached test11.xml.
 */
package com.google.zxing.client.android;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;

class ProgressHandler extends Handler {
	final EcodeResultShowActivity activity;
	
	ProgressHandler(EcodeResultShowActivity activity) {
		this.activity=activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Every message needs an obj whose text parses as an integer; a null obj or non-numeric
		// text throws before the switch.
		Integer value = Integer.valueOf(msg.obj.toString());
		switch(msg.what){
           case 1: activity.progressDialog.setMax(value); activity.progressDialog.show();break;	
           case 2: activity.progressDialog.setProgress(value);break;
           case 3: {
         	  
         	  activity.progressDialog.dismiss();
         	 try {
				activity.addEntryRows(EcodeResultShowActivity.loadEntriesFromXml(new File(activity.getCacheDir(), "test11.xml")));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
           }break;
		}
    }
}
