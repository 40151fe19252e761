/*
 * Builds the about screen in code, without a layout: one centered TextView filled from the
 * camera_about_text format with the app's name and the installed version name.
 */
package com.brarara.camera;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The camera's about screen, opened from the settings list: the app's name and version.
 */
public class CameraAboutActivity extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the own package is not found, the text is still formatted, with an empty version.
			version = "";
		}
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText(getString(R.string.camera_about_text, getString(R.string.app_name), version));
		setContentView(text);
	}
}
