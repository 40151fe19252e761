/*
 * Handles the two items of the avatar popup and always dismisses the popup first. The camera item
 * starts an image capture for result code 1, and the gallery item starts an image pick for result
 * code 2. If the first launch attempt throws, each item falls back to a more generic route.
 */
package com.valrafen;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class AvatarPickerListener implements View.OnClickListener {
	final IndividualActivity activity;

	AvatarPickerListener(IndividualActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.popupWindow.dismiss();
		switch (v.getId()) {
		case R.id.popup_menu_avatar_camera:
			try {
				Intent intent = new Intent();
				ContentValues values = new ContentValues();
				// An empty media-store row is inserted first, so the capture has a target URI.
				// That URI is kept in activity.imageUri for when the result comes back.
				activity.imageUri = activity
						.getApplication()
						.getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
				intent.putExtra("filter_show", "filter_show_all");
				intent.setAction("android.media.action.IMAGE_CAPTURE");
				intent.setComponent(new ComponentName("com.brarara.camera",
						"com.brarara.camera.CameraActivity"));
				intent.putExtra("filter_show", "filter_show_all");
				activity.startActivityForResult(intent, 1);

			} catch (Exception e) {
				// If the fixed camera component can't be started, takePhoto on the activity takes
				// over.
				activity.takePhoto();
			}
			break;
		case R.id.popup_menu_avatar_gallery:
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.setComponent(new ComponentName("com.brarara.camera",
						"com.brarara.gallery3d.app.Gallery"));
				intent.putExtra("filter_show", "filter_show_all");
				activity.startActivityForResult(intent, 2);
			} catch (Exception e) {
				// This fallback names no component, so the system may offer any app that returns
				// images.
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				activity.startActivityForResult(intent, 2);
			}
			break;
		}
	}
}
