/*
 * On message 0, parses the JSON reply into MsgActivity.payload. When its statues field is success,
 * it loads the message page for the session user into the web view.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.UserSession;

class MsgHandler extends Handler {
	final MsgActivity activity;
  	MsgHandler(MsgActivity activity) {
  		this.activity=activity;
		}
     public void handleMessage(Message msg) {
    	 switch (msg.what) {
          case 0:
  		String jsonstr = msg.getData().getString("json");
         	try {
         		activity.payload = new JSONObject(jsonstr);
         		String result = activity.payload.getString("statues");
         		if(result.equals("success")){
    				activity.webView.loadUrl(ApiUrls.msgUrl + "?userid=" + UserSession.userId);
    			}
		        } catch (JSONException e4) {
		         	// A parse failure or a missing statues field is only logged, so the web view
		         	// keeps its current page.
		         	e4.printStackTrace();
		        }
              break;
          }
    	}
}
