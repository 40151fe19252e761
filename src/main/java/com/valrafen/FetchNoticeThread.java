/*
 * Fetches the notice on a background thread. It posts JSON with type 1, the session user id and
 * clientwidth 0 to the notice URL. When statues is success, it stores the returned msg in
 * ApiUrls.noticeMsg.
 */
package com.valrafen;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.HttpHelper;
import com.valrafen.common.UserSession;

class FetchNoticeThread extends Thread {
	final MainActivity activity;
  	FetchNoticeThread(MainActivity activity) {
  		this.activity=activity;
		}

    public void run() {
      try {
    	  JSONObject json = new JSONObject();
  			json.put("type", 1);
  			json.put("userid", UserSession.userId);
  			json.put("clientwidth", 0);
  			String result = HttpHelper.request(new StringEntity(json.toString()), ApiUrls.noticeUrl);
  			 JSONObject resultJson = new JSONObject(result);
  			 if("success".equals(resultJson.getString("statues"))){
  				 String msg=resultJson.getString("msg");
  				 if(msg!=null){
  					 ApiUrls.noticeMsg=msg;
  				 }
  			 }
      } catch (Exception e) {
            // A failed request or parse is only logged, so noticeMsg keeps its previous value.
            try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
        }
    }
}
