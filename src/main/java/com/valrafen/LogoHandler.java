/*
 * On message 0 from the logo screen, reads the IsFirsIn flag from the UserInfo preferences. On a
 * first start it opens ScrollLayoutActivity; otherwise it opens MainActivity.
 */
package com.valrafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valrafen.common.UserSession;

class LogoHandler extends Handler {
	final LogoActivity activity;
  	LogoHandler(LogoActivity activity) {
  		this.activity=activity;
		}
     public void handleMessage(Message msg) {
    	 switch (msg.what) {
          case 0:
                SharedPreferences user = activity.getBaseContext().getSharedPreferences(
  						"UserInfo", 0);
  			 // A missing key counts as a first start, because the default is true.
  			 activity.firstStart = user.getBoolean("IsFirsIn", true);
   			 if(activity.firstStart){
   				 Intent intent = new Intent();
   				 Bundle bundle=new Bundle();
   				// Tags the launch with from=Logo, and clears UserSession.showGuide once the guide
   				// screen is started.
   				bundle.putString("from", "Logo");
   				intent.putExtras(bundle);
   				intent.setClass(activity, ScrollLayoutActivity.class);
   				activity.startActivityForResult(intent, 0);
   				UserSession.showGuide = false;
   			 }else{
                    Intent intent = new Intent();
                    intent.setClass(activity, MainActivity.class);
                    activity.startActivityForResult(intent, 0);
   			 }
             break;
          }
    	}
}
