/*
 * Runs on the main thread and handles add-friend results by `msg.what`: 0 reports an invitation
 * for an account, 1 reports an add-friend request for a user id, and 2 sends an SMS invitation.
 * For 0 and 1, a status of 0 counts as success: the backing controller is updated and the list is
 * redrawn, then a bottom toast reports the outcome.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;

class AddFriendHandler extends Handler {
	
	final AddFriendABookActivity activity;
	
	AddFriendHandler(AddFriendABookActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		
		if(msg.what == 0){
			
			String account = msg.getData().getString("account");
			
			// The status is read from the misspelt key "statues"; 0 means success and any other
			// value, including a missing key, means failure.
			int result = msg.getData().getInt("statues");

			String message = "";

			if(result == 0){
				// Marking comes before invalidateViews so that the redrawn rows show the new
				// invited state.
				activity.backController.markInvited(account);
				activity.listView.invalidateViews();
				message = account + "邀请已发送！";
			}else{
				message = account + "邀请失败！";
			}
			
			MessageHelper.getInstance().show(message, Gravity.BOTTOM, 0, 20, activity.getBaseContext());		
		}
		
		if(msg.what == 1){
			
			String gyUserId = msg.getData().getString("gyuserid");
			
			int result = msg.getData().getInt("statues");

			String message = "";

			if(result == 0){
				activity.backController.markAvailable(gyUserId);
				activity.listView.invalidateViews();
				message = "添加好友成功！";
			}else{
				message = "添加好友失败！";
			}
			
			MessageHelper.getInstance().show(message, Gravity.BOTTOM, 0, 20, activity.getBaseContext());
		}
		
		if(msg.what == 2){
			String account = msg.getData().getString("account");
			// Only the account travels in the message; the SMS body is built from the add-friend
			// URL plus the invite suffix.
			activity.sendSms(account, ApiUrls.addFriendUrl + ApiUrls.inviteSuffix);
		}
		
		
	};
}
