/*
 * Handles the reply to a verification-code request. On success it starts the activity's countdown
 * thread. A failure reply, or a network error (-1), resets countdownSeconds to 0 and shows a
 * message.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarara.util.MessageHelper;

class PhoneCodeRequestHandler extends Handler {
	final PhoneCodeActivity activity;
  	PhoneCodeRequestHandler(PhoneCodeActivity activity) {
  		this.activity=activity;
		}
     public void handleMessage(Message msg) {
    	 switch (msg.what) {
          case 0:
	  			String jsonstr = msg.getData().getString("json");
	          	try {
	          		activity.codeResult = new JSONObject(jsonstr);
			        } catch (JSONException e4) {
			         	e4.printStackTrace();
			        }
	          	// If the parse above failed, this check reads whatever codeResult held before.
	          	try {
		          		if(activity.codeResult.getString("statues").equals("success")){
		          			activity.countdownThread.start();
		          		}else{
		          			// Resetting to 0 lets PhoneCodeSendListener request a code again,
		          			// because it only acts at zero.
		          			activity.countdownSeconds = 0;
		          			MessageHelper.getInstance().show(activity.codeResult.getString("msg"), Gravity.BOTTOM, 0, 20, activity.getBaseContext()
		          					);
		          		}
			        } catch (JSONException e4) {
			         	e4.printStackTrace();
			        }
              break;
         case -1:
        	 activity.countdownSeconds = 0;
        	 MessageHelper.getInstance().show(activity.getString(R.string.networkerror), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
         	break;
          }
    	}
}
