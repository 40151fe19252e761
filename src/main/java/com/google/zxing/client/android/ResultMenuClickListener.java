/*
 * Handles the two-item result menu: position 0 copies lastText through the activity and position 1
 * shares it. Any other position does nothing.
 */
package com.google.zxing.client.android;

import android.content.DialogInterface;

class ResultMenuClickListener implements DialogInterface.OnClickListener {
	final ResultMenuListener parent;

	ResultMenuClickListener(ResultMenuListener resultMenuListener) {
		parent=resultMenuListener;
	}

	public void onClick(DialogInterface dialog, int which) {

		 if(which==0){ //复制到剪贴板
			 parent.activity.copyToClipboard(parent.activity.lastText);
		 }else if(which==1){ //分享文本
			 parent.activity.shareText(parent.activity.lastText);
		 }
	}
}
