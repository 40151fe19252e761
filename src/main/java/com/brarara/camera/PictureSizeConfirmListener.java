/*
 * Confirms restoring defaults: flags the restore, resets the picture size, returns the ratio to
 * its first entry and restarts the preview.
 */
package com.brarara.camera;

import android.content.DialogInterface;

class PictureSizeConfirmListener implements
		DialogInterface.OnClickListener {
	final PhotoModule owner;

	PictureSizeConfirmListener(PhotoModule owner) {
		this.owner = owner;

	}

	@Override
	public void onClick(DialogInterface dialog,
			int whichButton) {
		owner.activity.settingsManager.setRestoreDefaults(true);
		owner.activity.resetPictureSize();
		try {
			final String pictureSizeRatioKey = "pref_camera_picturesize_ratio_key";
			ListPreference pictureSizeRatioPreference = owner.preferenceGroup
					.findPreference(pictureSizeRatioKey);
			// Notifying the controller rebuilds the picture sizes for that ratio; failures here
			// are swallowed so the preview still restarts and the dialog closes.
			if (pictureSizeRatioPreference != null) {
				pictureSizeRatioPreference.setValueIndex(0);
				owner.preferenceController
						.onSettingChanged(pictureSizeRatioPreference);
			}
		} catch (Exception e) {
		}
		owner.restartPreview();
		dialog.dismiss();
	}
}
