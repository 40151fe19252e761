/*
 * Main-thread handler for MywebView: message 1 clears hasError, which ends the loop in
 * MywebViewTimerThread, and other codes are ignored.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;

class MywebViewHandler extends Handler {
	final MywebView webView;
  	MywebViewHandler(MywebView webView) {
  		this.webView=webView;
		}
     public void handleMessage(Message msg) {
    	 switch (msg.what) {
          case 1:
        	   webView.hasError = false;
               break;
          }
    	}
}
