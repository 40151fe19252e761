/*
 * View click handler that closes MsgActivity, whichever view it is attached to.
 */
package com.valrafen;

import android.view.View;

class MsgCloseListener implements View.OnClickListener {
	final MsgActivity activity;
	MsgCloseListener(MsgActivity activity) {
	this.activity=activity;
	}

	public void onClick(View v) { 
		activity.finish();
  }

}
