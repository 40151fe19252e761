/*
 * Handles the server reply for binding a phone number. For `what` 0 it parses the JSON into the
 * activity's responseJson. On status "success" it opens PhoneCodeActivity for a result, tagged
 * "BindingPhone" and carrying the activity's phoneNumber; otherwise it toasts the server's "msg".
 * For `what` -1 it shows a generic system error.
 */
package com.valrafen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

class BindingPhoneHandler extends Handler {
  
    final BindingPhoneActivity activity;
	  
	BindingPhoneHandler(BindingPhoneActivity activity){
		  this.activity = activity;
	  }
	  
	@Override
	public void handleMessage(Message msg) {
		
		if(msg.what == 0){
			
			String jsonStr = msg.getData().getString("json");
			
			try {
				// A malformed reply throws JSONException, which is only printed, so the user sees
				// no toast at all.
				activity.responseJson = new JSONObject(jsonStr);
				
				String statues = activity.responseJson.getString("statues");			
				
				if(statues.equals("success")){
					Intent intent = new Intent();
					intent.putExtra("Statues", "BindingPhone");
					intent.putExtra("Phone", activity.phoneNumber);
					intent.setClass(activity, PhoneCodeActivity.class);
					// Request code 0; the code-entry screen reports back through this activity's
					// onActivityResult.
					activity.startActivityForResult(intent, 0);
				}else{
					MessageHelper.getInstance().show(activity.responseJson.getString("msg"), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		if(msg.what == -1){
			MessageHelper.getInstance().show(activity.getString(R.string.system_error), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
		}
		
	}
}
