/*
 * Handles MoreActivity's results on the main thread. It hides the progress view for every message,
 * then acts on the code: 0 shows the share dialog with msg.obj, 1 writes the current-version text,
 * and 2 writes the new-version text plus a network-error toast.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;
import com.valrafen.common.UserSession;

class MoreHandler extends Handler {
	final MoreActivity activity;
  	MoreHandler(MoreActivity activity) {
  		this.activity=activity;
		}
     public void handleMessage(Message msg) {
    	 // Hidden before the switch so the progress view also disappears for unknown codes.
    	 activity.updateProgress.setVisibility(View.GONE);
    	 switch (msg.what) {
          case 0:
              activity.showShareDialog(msg.obj.toString());
              break;
          case 1:
        	   activity.versionText.setText(activity.getString(R.string.version_tip) + UserSession.versionName);
        	   break;
          case 2:
        	   activity.versionText.setText(activity.getString(R.string.version_new) + UserSession.versionName);
               MessageHelper.getInstance().show(activity.getString(R.string.network_error), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
              break;
          }
    	}
}
