package com.brarara.camera;

import android.view.View;
import android.view.ViewGroup;

/**
 * Enables or disables a view with everything in it.
 */
public class ViewEnabler {
	public static void setEnabledState(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setEnabledState(group.getChildAt(i), enabled);
			}
		}
	}
}
