/*
 * Plain view that, after each standard layout pass, forwards the changed flag and bounds to a
 * OneShotLayoutNotifier; addLayoutListener gives that notifier its callback.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LayoutNotifyView extends View implements LayoutListenerTag{

	private OneShotLayoutNotifier layoutNotifier = new OneShotLayoutNotifier(this);
	
	public LayoutNotifyView(Context context) {
		super(context);
	}

	public LayoutNotifyView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	public void addLayoutListener(OnLayoutCallback listener) {
		layoutNotifier.setListener(listener);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// This runs after super, so the view's bounds are already updated when the listener hears
		// of them.
		layoutNotifier.notifyLayout(changed, left, top, right, bottom);
	}
}
