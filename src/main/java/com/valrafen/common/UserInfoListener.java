/*
 * Callback for the profile request. The raw JSON is kept on the manager and parsed into
 * currentUser. A request error or parse failure reports -1 with the profile error text through
 * sendResult. On success it saves the JSON, then publishes or sends the user info, depending on
 * UserSession.publishOnLogin, which login and loginAndPublish set.
 */
package com.valrafen.common;

import com.c.a.a.a.h;
import com.c.a.a.j;
import com.valrafen.R;

class UserInfoListener implements h {
	     final WeiboLoginManager owner;

	     UserInfoListener(WeiboLoginManager manager) {
	          this.owner = manager;
	     }

	     @Override
	     public void a(j error) {
	          error.printStackTrace();
	          this.owner.sendResult(-1, this.owner.context.getString(R.string.gettingProfileError));
	     }

	     @Override
	     public void a(String response) {
	          this.owner.userInfoJson = response;
	          WeiboLoginManager.currentUser = WeiboLoginManager.parseUser(this.owner.userInfoJson);
	          // parseUser returns null when any field it reads is missing or has the wrong type.
	          if(WeiboLoginManager.currentUser == null) {
	               this.owner.sendResult(-1, this.owner.context.getString(R.string.gettingProfileError));
	          } else {
	               WeiboLoginManager.saveUser(this.owner.context, this.owner.userInfoJson);
	               if(UserSession.publishOnLogin) {
	                    this.owner.publishUser();
	               } else {
	                    this.owner.sendUserInfo();
	               }

	          }
	     }
	}
