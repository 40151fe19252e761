/*
 * Callback for a status update. On success it posts a message to the caller's handler with what 0
 * and a bundle holding statues 0 and the account. On error it only prints the stack trace, so the
 * handler receives nothing.
 */
package com.valrafen.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.c.a.a.a.h;
import com.c.a.a.j;

class StatusUpdateListener implements h {
	     final WeiboLoginManager owner;
	     private final Handler resultHandler;
	     private final String account;

	     StatusUpdateListener(WeiboLoginManager manager, Handler handler, String account) {
	          this.owner = manager;
	          this.resultHandler = handler;
	          this.account = account;
	     }

	     @Override
	     public void a(j error) {
	          error.printStackTrace();
	     }

	     @Override
	     public void a(String response) {
	          Bundle data = new Bundle();
	          // obtainMessage takes a message from the pool with this handler already set as its
	          // target.
	          Message message = this.resultHandler.obtainMessage();
	          data.putInt("statues", 0);
	          data.putString("account", this.account);
	          message.setData(data);
	          message.what = 0;
	          this.resultHandler.sendMessage(message);
	     }
	}
