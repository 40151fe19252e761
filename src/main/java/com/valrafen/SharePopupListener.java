/*
 * Opens a new share popup at the bottom of the photo detail layout and stores it in
 * activity.popupMenu, so ShareClickListener can dismiss it later. It then starts loading the page
 * image through shareHelper, and PopupImageCallback shows a toast if that load fails.
 */
package com.valrafen;

import android.view.Gravity;
import android.view.View;

import com.valrafen.widget.SharePopupWindow;

class SharePopupListener implements View.OnClickListener {
	
	final DynamicTitleActivity activity;

	SharePopupListener(DynamicTitleActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.popupMenu = new SharePopupWindow(activity,
				activity.shareClickListener);
		activity.popupMenu.showAtLocation(
				(View) activity.findViewById(R.id.photo_detail_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		activity.shareHelper.loadImage(activity.pageUrl, activity.getBaseContext(), true,
				new PopupImageCallback(this));
	}
}
