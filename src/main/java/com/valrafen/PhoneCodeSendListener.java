/*
 * Starts a 60-second countdown and asks for a code, but only when countdownSeconds is 0; clicks
 * during a countdown are ignored.
 */
package com.valrafen;

import android.view.View;

class PhoneCodeSendListener implements View.OnClickListener {
	final PhoneCodeActivity activity;
	PhoneCodeSendListener(PhoneCodeActivity activity) {
	this.activity=activity;
	}

	public void onClick(View v) {
            if(activity.countdownSeconds==0){
            	   activity.countdownSeconds = 60;
            	   activity.isCounting=true;
            	   activity.createCountdown();
         	      activity.sendCode();
              }
  }

}
