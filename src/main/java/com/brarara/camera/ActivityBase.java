package com.brarara.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * Base of the camera's screens: finishes on the app's finish broadcast and shows a hint that fades
 * out by itself.
 */
public class ActivityBase extends Activity {
	/** Broadcast to close the camera's screens. */
	public static final String ACTION_FINISH = "com.brarara.camera.action.FINISH";

	public View hintView;
	private BroadcastReceiver finishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishReceiver = new ActivityFinishReceiver(this);
		registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	/**
	 * Shows the hint for three seconds, then fades it out.
	 */
	public void showHint(int msgId) {
		if (hintView == null) {
			return;
		}
		((TextView) hintView).setText(msgId);
		hintView.setVisibility(View.VISIBLE);
		AlphaAnimation fade = new AlphaAnimation(1F, 0F);
		fade.setStartOffset(3000);
		fade.setDuration(500);
		fade.setAnimationListener(new HideOnEndListener(this));
		hintView.startAnimation(fade);
	}
}
