/*
 * Handles the replies for binding a phone number in PhoneCodeActivity, plus countdown ticks. For
 * message 0 it reads the server JSON. On success it sets UserSession.phoneBound, shows the
 * message, returns result 10 and closes the activity; otherwise it only shows the message. Message
 * -1 shows a network error, and message 1 counts the send button down.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarara.util.MessageHelper;
import com.valrafen.common.UserSession;

class PhoneBindHandler extends Handler {
	final PhoneCodeActivity activity;
  	PhoneBindHandler(PhoneCodeActivity activity) {
  		this.activity=activity;
		}
     public void handleMessage(Message msg) {
    	 // As in PhoneCodeHandler: hidden for every reply, so PhoneCodeSubmitListener accepts
    	 // a submit again.
    	 if (msg.what != 1)
    		 activity.rootLayout.setVisibility(View.GONE);
    	 switch (msg.what) {
          case 0:
	  			String jsonstr = msg.getData().getString("json");
	          	try {
		          		JSONObject result = new JSONObject(jsonstr);
		          		String code = result.getString("statues");
		          		if(code.equals("success")){
		          			UserSession.phoneBound = true;
		          			MessageHelper.getInstance().show(result.getString("msg"), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
		          			activity.setResult(10);
					        activity.finish();
		          		}else{
		          			MessageHelper.getInstance().show(result.getString("msg"), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
		          		}
			        } catch (JSONException e4) {
			         	// Malformed JSON is only logged. The progress layout is already hidden, so
			         	// the user can submit again.
			         	e4.printStackTrace();
			        }
               break;
         case -1:
        	 MessageHelper.getInstance().show(activity.getString(R.string.networkerror), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
         	break;
          case 1:
        	 // The tick that finds zero ends counting, which stops CountdownThread's loop, and
        	 // restores the plain label. For example, at 3 the label becomes the send_code text
        	 // followed by (2').
        	 if(activity.countdownSeconds==0){
        		 activity.isCounting=false;
        		 activity.submitButton.setText(activity.getString(R.string.send_code));
           }else{
        	 activity.countdownSeconds--;
        	 activity.submitButton.setText(activity.getString(R.string.send_code)+ "(" + activity.countdownSeconds + "'" + ")");
           }
              break;
          }
    	}
}
