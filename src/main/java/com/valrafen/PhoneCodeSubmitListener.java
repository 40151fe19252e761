/*
 * Submits the entered code by registering (accountMode 0) or verifying (accountMode 1), showing
 * rootLayout as a busy marker.
 */
package com.valrafen;

import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;

class PhoneCodeSubmitListener implements View.OnClickListener {
	final PhoneCodeActivity activity;
	PhoneCodeSubmitListener(PhoneCodeActivity activity) {
	this.activity=activity;
	}

	public void onClick(View v) {
		// An empty code, or a request still in flight (rootLayout visible), only shows the
		// code_empty toast.
		if(activity.codeInput.getText().toString().trim().equals("") || activity.rootLayout.getVisibility()==View.VISIBLE){
			MessageHelper.getInstance().show(activity.getString(R.string.code_empty), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
		}else{
			activity.rootLayout.setVisibility(View.VISIBLE);
		if(activity.accountMode==0){
			activity.register();
		}else if(activity.accountMode==1){
			activity.verifyCode();
		}
		
	  }
  }

}
