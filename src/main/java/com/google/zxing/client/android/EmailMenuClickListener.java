/*
 * Handles picks from the email_menu dialog opened by EmailMenuListener, mapping each item position
 * to an action on the EMAIL_ADDRESS result.
 */
package com.google.zxing.client.android;

import com.brarara.util.MessageHelper;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.google.zxing.client.result.ParsedResultType;

class EmailMenuClickListener implements DialogInterface.OnClickListener {
	final EmailMenuListener parent;

	 EmailMenuClickListener(EmailMenuListener emailMenuListener) {
		this.parent=emailMenuListener;
	}

	public void onClick(DialogInterface dialog, int which) {

		 if(which==0){ //发送邮件
			 parent.activity.resultHandler.handleAction(ParsedResultType.EMAIL_ADDRESS,0,null,false);
		 }
		 // This is a separate if, but which cannot be both 0 and 1, so at most one branch runs per
		 // click.
		 if(which==1){
			 parent.activity.resultHandler.handleAction(ParsedResultType.EMAIL_ADDRESS,0,null,true);
		 }else if(which==2){ //复制到剪贴板
				// Index 2 passes the system ClipboardManager into the same action and then shows
				// the clip message.
				ClipboardManager clipboardManager = (ClipboardManager) parent.activity.getSystemService(parent.activity.CLIPBOARD_SERVICE);
		    	parent.activity.resultHandler.handleAction(ParsedResultType.EMAIL_ADDRESS,0,clipboardManager,false);
		    	MessageHelper.getInstance().show(R.string.ecode_msg_clipClip,parent.activity.context);
		 }else if(which==3){ //分享文本
			 // Shares the text that EmailMenuListener captured before opening the dialog.
			 parent.activity.shareText(parent.activity.lastText);
		 }
	}
}
