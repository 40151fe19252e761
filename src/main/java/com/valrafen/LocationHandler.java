/*
 * Handles MainActivity's result messages on the main thread. Message 0 parses a JSON string into
 * pendingJson. Message 3 reads the latest fix from locationHelper and copies it into UserSession
 * and the application object. It reports the fix when the user is logged in, then switches
 * locating off.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;

import com.brarara.gallery3d.app.GalleryAppImpl;
import com.valrafen.common.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

class LocationHandler extends Handler {
	final MainActivity activity;
  	LocationHandler(MainActivity activity) {
  		this.activity=activity;
		}
     public void handleMessage(Message msg) {
    	 switch (msg.what) {
          case 0:
	  			String jsonstr = msg.getData().getString("json");
	          	try {
	          		// A malformed string is only logged, and pendingJson keeps whatever it held
	          		// before.
	          		activity.pendingJson = new JSONObject(jsonstr);
			        } catch (JSONException e) {
			         	e.printStackTrace();
			        }
               break;
          case 3:
            	activity.location = activity.locationHelper.getLocation();
    				// With no fix, the session keeps its old coordinates, but locating is still
    				// switched off below.
    				if (activity.location != null) {
    					UserSession.latitude = activity.location.getLatitude();
    					UserSession.longitude = activity.location.getLongitude();
    					// the editor's position stickers read the last place from the app
    					((GalleryAppImpl) activity.getApplication()).lastLocation = activity.location;
    					if (activity.location.getExtras() != null && activity.location.getExtras().getString("address") != null) {
    						UserSession.address = activity.location.getExtras().getString("address");
    					}
    					if (UserSession.isLogin) {
    						activity.sendLocation();
    					}
    				}
    				activity.locationHelper.setLocating(false);
              break;
          }
    	}
}
