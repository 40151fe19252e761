/*
 * Handles picks from the dialog opened by MailMenuListener, which uses the same email_menu array.
 * Its four positions act on EMAIL_ADDRESS: send, send with the flag true, copy through the system
 * ClipboardManager followed by a message, and share lastText.
 */
package com.google.zxing.client.android;

import com.brarara.util.MessageHelper;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.google.zxing.client.result.ParsedResultType;

class MailMenuClickListener implements DialogInterface.OnClickListener {
	final MailMenuListener parent;

	 MailMenuClickListener(MailMenuListener mailMenuListener) {
		this.parent=mailMenuListener;
	}

	public void onClick(DialogInterface dialog, int which) {

		 if(which==0){ 
			 parent.activity.resultHandler.handleAction(ParsedResultType.EMAIL_ADDRESS,0,null,false);
		 }
		 // This is a separate if, but which cannot be both 0 and 1, so one branch runs per click.
		 if(which==1){
			 parent.activity.resultHandler.handleAction(ParsedResultType.EMAIL_ADDRESS,0,null,true);
		 }else if(which==2){  
				ClipboardManager clipboardManager = (ClipboardManager) parent.activity.getSystemService(parent.activity.CLIPBOARD_SERVICE);
		    	// Passes the ClipboardManager into the action, then shows the clip message.
		    	parent.activity.resultHandler.handleAction(ParsedResultType.EMAIL_ADDRESS,0,clipboardManager,false);
		    	MessageHelper.getInstance().show(R.string.ecode_msg_clipClip,parent.activity.context);
		 }else if(which==3){ 	 
			 parent.activity.shareText(parent.activity.lastText);
		 }
	}
}
