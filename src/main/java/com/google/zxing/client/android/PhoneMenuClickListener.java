/*
 * Handles picks from the phone_menu dialog. It passes the row index that PhoneMenuListener stored
 * in resultCount to each action, so every choice targets the clicked row's entry.
 */
package com.google.zxing.client.android;

import com.brarara.util.MessageHelper;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.google.zxing.client.result.ParsedResultType;

class PhoneMenuClickListener implements DialogInterface.OnClickListener {
	final PhoneMenuListener parent;

	 PhoneMenuClickListener(PhoneMenuListener phoneMenuListener) {
		this.parent=phoneMenuListener;
	}

	public void onClick(android.content.DialogInterface dialog,
			int which) {
		  
		 if(which==0){ //拨打电话
			 parent.activity.resultHandler.handleAction(ParsedResultType.TEL,parent.activity.resultCount,null,false);
		 }else if(which==1){ //发送短信 
			 parent.activity.resultHandler.handleAction(ParsedResultType.SMS,parent.activity.resultCount,null,false);
		 }else if(which==2){
			 // Index 2 is the TEL action with the last flag true.
			 parent.activity.resultHandler.handleAction(ParsedResultType.TEL,parent.activity.resultCount,null,true);
		 }else if(which==3){ //复制到剪贴板
			ClipboardManager clipboardManager = (ClipboardManager) parent.activity.getSystemService(parent.activity.CLIPBOARD_SERVICE);
	    	// The copy goes through the SMS action with the clipboard manager passed in, not
	    	// through TEL.
	    	parent.activity.resultHandler.handleAction(ParsedResultType.SMS,parent.activity.resultCount,clipboardManager,false);
	    	MessageHelper.getInstance().show(R.string.ecode_msg_clipClip,parent.activity.context);
		 }else if(which==4){ //分享文本
			 // Shares the label text captured when the row was clicked.
			 parent.activity.shareText(parent.activity.lastText);
		 }
	}
}
