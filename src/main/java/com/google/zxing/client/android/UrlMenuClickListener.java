/*
 * Handles picks from the url_menu dialog. Position 0 runs the URI action, position 1 runs it with
 * the system ClipboardManager and then shows the clip message, and position 2 shares lastText.
 */
package com.google.zxing.client.android;

import com.brarara.util.MessageHelper;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.google.zxing.client.result.ParsedResultType;

class UrlMenuClickListener implements DialogInterface.OnClickListener {
	final UrlMenuListener parent;

	 UrlMenuClickListener(UrlMenuListener urlMenuListener) {
		 parent=urlMenuListener;
	}

	public void onClick(DialogInterface dialog, int which) {

		 if(which==0){ 
			 parent.activity.resultHandler.handleAction(ParsedResultType.URI,0,null,false);
		 }else if(which==1){ 
				ClipboardManager clipboardManager = (ClipboardManager) parent.activity.getSystemService(parent.activity.CLIPBOARD_SERVICE);
		    	// Same URI action as position 0, but with the clipboard manager passed in instead
		    	// of null.
		    	parent.activity.resultHandler.handleAction(ParsedResultType.URI,0,clipboardManager,false);
		    	MessageHelper.getInstance().show(R.string.ecode_msg_clipClip,parent.activity.context);
		 }else if(which==2){ 
			 parent.activity.shareText(parent.activity.lastText);
		 }
	}
}
