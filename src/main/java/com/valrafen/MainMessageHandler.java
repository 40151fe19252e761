/*
 * Main-thread handler for MainActivity: message 0 opens the share dialog with the text of msg.obj,
 * and other codes are ignored.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;

class MainMessageHandler extends Handler {
	final MainActivity activity;
  	MainMessageHandler(MainActivity activity) {
  		this.activity=activity;
		}
     public void handleMessage(Message msg) {
    	 switch (msg.what) {
          case 0:
              activity.showShareDialog(msg.obj.toString());
              break;
          }
    	}
}
