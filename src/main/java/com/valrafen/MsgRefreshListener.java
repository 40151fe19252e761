/*
 * View click handler that reloads MsgActivity's messages through its loadMessages method.
 */
package com.valrafen;

import android.view.View;

class MsgRefreshListener implements View.OnClickListener {
	final MsgActivity activity;
	MsgRefreshListener(MsgActivity activity) {
	this.activity=activity;
	}

	public void onClick(View v) { 
		activity.loadMessages();
  }

}
