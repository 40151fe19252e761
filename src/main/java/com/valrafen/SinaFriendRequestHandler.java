/*
 * Shows the outcome of friend actions in AddFriendSinaActivity. Message 0 reports an invite and
 * message 1 an add-friend request, each with a statues value where 0 means success. On success the
 * backController entry is marked and the list is redrawn. In both cases a toast shows the result.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;

class SinaFriendRequestHandler extends Handler {
	final AddFriendSinaActivity activity;
  	SinaFriendRequestHandler(AddFriendSinaActivity activity) {
  		this.activity=activity;
		}
     public void handleMessage(Message msg) {
    	 switch (msg.what) {
          case 0:
        	   String message="邀请已发送！";
        	    int statues = msg.getData().getInt("statues");
        	    String account=msg.getData().getString("account");
              	if(statues == 0){
	                activity.backController.markInvited(account);
	                activity.listView.invalidateViews();
              	}else{
              		message="邀请失败！";
              	}
              	// The account name is put in front of the result text, so the toast reads as the
              	// account followed by the sent or failed note.
              	message=account+message;
              	MessageHelper.getInstance().show(message, Gravity.BOTTOM, 0, 20, activity.getBaseContext());
              break;
          case 1:
        	    String addMessage="添加好友成功！";
        		int addStatus = msg.getData().getInt("statues");
        		String gyUserId=msg.getData().getString("gyuserid");
              	if(addStatus == 0){
              		activity.backController.markAvailable(gyUserId);
	                activity.listView.invalidateViews();
              	}else{
              		addMessage="添加好友失败！";
              	}
              	MessageHelper.getInstance().show(addMessage, Gravity.BOTTOM, 0, 20, activity.getBaseContext());
          			
              break;
          }
    	}
}
