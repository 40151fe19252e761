/*
 * Keeps one registry per Context in a static map, each holding Dismissables so that showing one
 * popup can close the others. getInstance creates a registry when none exists for the context;
 * release drops it. register skips a popup already in the list by equals.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PopupRegistry {
	private static HashMap instances = new HashMap();
	private ArrayList popups;

	private PopupRegistry() {
		this.popups = new ArrayList();
	}

	public static PopupRegistry getInstance(Context context) {
		PopupRegistry self = (PopupRegistry) instances.get(context);
		if (self == null) {
			self = new PopupRegistry();
			instances.put(context, self);
		}
		return self;
	}

	public static void release(Context context) {
		// The map keeps each Context referenced until release is called for it.
		instances.remove(context);
	}

	public void register(Dismissable popup) {
		if (!this.popups.contains(popup)) {
			this.popups.add(popup);
		}
	}

	public void dismissOthers(View other) {
		Iterator it = this.popups.iterator();
		while (it.hasNext()) {
			Dismissable popup = (Dismissable) it.next();
			// A reference comparison with a View; passing null, as ScanStatusPopup.showAt does,
			// dismisses every entry, and dismissed entries stay in the list.
			if (popup != other) {
				popup.dismiss();
			}
		}
	}
}
