/*
 * Handles the replies for registering with a phone code in PhoneCodeActivity, plus countdown
 * ticks. Message 0 parses the server JSON into registerResult. On success it logs the user in,
 * using the returned msg as user id and the entered nickname, saves the session, returns result 10
 * and closes. Message -1 shows a network error, and message 1 counts the send button down.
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

class PhoneCodeHandler extends Handler {
	final PhoneCodeActivity activity;
  	PhoneCodeHandler(PhoneCodeActivity activity) {
  		this.activity=activity;
		}
     public void handleMessage(Message msg) {
    	 // Hidden for every reply, but not for a tick. That lets PhoneCodeSubmitListener accept
    	 // a submit again.
    	 if (msg.what != 1)
    		 activity.rootLayout.setVisibility(View.GONE);
    	 switch (msg.what) {
          case 0:
	  			String jsonstr = msg.getData().getString("json");
	          	try {
	          		activity.registerResult = new JSONObject(jsonstr);
	          		String code = activity.registerResult.getString("statues");
	          		if(code.equals("success")){
	          			// Counting is stopped first, so CountdownThread leaves its loop before the
	          			// activity finishes.
	          			activity.isCounting=false;
	          			MessageHelper.getInstance().show(activity.getString(R.string.register_success), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
	          			UserSession.isLogin = true;
	          			UserSession.loginType = 0;
	          			UserSession.userId=activity.registerResult.getString("msg");
	          			UserSession.nickName = activity.nickname;
	          			// save runs only after every session field above is set, so it sees the
	          			// complete new login.
	          			UserSession.save(activity.getBaseContext());
	          			activity.setResult(10);
				        activity.finish();
	          		}else{
				       MessageHelper.getInstance().show(activity.registerResult.getString("msg"), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
	          		}
			        } catch (JSONException e4) {
			         	e4.printStackTrace();
			        }
               break;
         case -1:
        	 MessageHelper.getInstance().show(activity.getString(R.string.networkerror), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
         	break;
          case 1:
        	 // Each tick lowers countdownSeconds by one; for example, 60 shows (59'). The tick
        	 // that finds zero ends counting and restores the plain label.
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
