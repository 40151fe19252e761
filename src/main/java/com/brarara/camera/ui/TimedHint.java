package com.brarara.camera.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarara.camera.R;

/**
 * Inflates the hint straight into the window's decor view. After show, HintDismisser fades and
 * removes it once 5 seconds pass, or at once when another popup is shown. Call show at most once,
 * because the dismisser clears hintView.
 */
public class TimedHint implements Dismissable {

	public TimedHint(Activity activity, int messageId, int orientation) {
		this.activity = activity;
		decorView = (ViewGroup) activity.getWindow().getDecorView();
		ViewGroup root = (ViewGroup) activity.getLayoutInflater().inflate(
				R.layout.time_hint, decorView);
		hintView = (RotateLayout) root.findViewById(R.id.pip_hint);
		TextView textView = (TextView) hintView.findViewById(R.id.dialog_msg);
		textView.setText(messageId);
		hintView.setOrientation(orientation, false);
		handler = new Handler();
	}
	final Activity activity;
	ViewGroup decorView;
	RotateLayout hintView;
	Handler handler;

	private final Runnable hideTask = new HintDismisser(this);

	public void show() {
		this.hintView.setVisibility(View.VISIBLE);
		this.handler.postDelayed(this.hideTask, 5000);
		PopupRegistry.getInstance(activity).register(this);
	}

	/**
	 * Hides the hint now, when another popup takes the screen.
	 */
	@Override
	public void dismiss() {
		if (this.hintView != null) {
			this.handler.removeCallbacks(this.hideTask);
			this.hideTask.run();
		}
	}
}
