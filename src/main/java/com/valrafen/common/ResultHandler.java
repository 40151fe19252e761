/*
 * On each message, dismisses the manager's progress dialog and fills in a missing avatar URL from
 * the current user. It then forwards a copy of the message to the manager's resultHandler.
 */
package com.valrafen.common;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
	     final WeiboLoginManager owner;

	     ResultHandler(WeiboLoginManager manager) {
	          this.owner = manager;
	     }

	     @Override
	     public void handleMessage(Message message) {
	          this.owner.dismissProgress();
	          Message msg = new Message();
	          // The message being handled is still in use by the looper, so a copy is sent instead
	          // of the original.
	          msg.copyFrom(message);
	          String head = UserSession.avatarUrl;
	          // The literal "null" and a name ending in default.jpg both count as no avatar.
	          if(head == null || head.equals("null") || head.endsWith("default.jpg")) {
	               UserSession.avatarUrl = WeiboLoginManager.currentUser.profileImageUrl;
	          }

	          this.owner.resultHandler.sendMessage(msg);
	     }
	}
