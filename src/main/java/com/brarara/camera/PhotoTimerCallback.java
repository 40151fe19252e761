/*
 * Reacts to the self-timer countdown: starting silences toasts or sets the voice mode, each tick
 * shows the remaining seconds, timeout takes the picture and restores the controls, and stop
 * restores them without a capture.
 */
package com.brarara.camera;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.brarara.camera.ui.SceneType;

class PhotoTimerCallback implements CountdownListener {
	final PhotoModule owner;

	PhotoTimerCallback(PhotoModule owner) {
		this.owner = owner;
	}

	@Override
    public void onTimerStop() {
        owner.timerRunning = false;
        owner.activity.unlockControls();
        owner.updateCountdown();
		owner.activity.controlBar.setVisibility(View.VISIBLE);
		Log.e("CAM_PhotoModule", "onTimerStop");
    }

    @Override
    public void onTimerTick(int second) {
		// Animated mode shows an icon only when second is 1 to 3; for example, second 3 shows
		// timer_3. Other ticks leave the icon unchanged.
		if (PhotoModule.timerAnimated) {
			if (owner.timerIcon == null)
				owner.timerIcon = (ImageView) owner.rootView.findViewById(R.id.timer_pannel);
			int timerResId = 0;
			switch (second) {
			case 1:
				timerResId = R.drawable.pro_control_icon_timer_1;
				break;
			case 2:
				timerResId = R.drawable.pro_control_icon_timer_2;
				break;
			case 3:
				timerResId = R.drawable.pro_control_icon_timer_3;
				break;
			}
			if (timerResId != 0) {
				owner.timerIcon.setVisibility(View.VISIBLE);
				owner.timerIcon.setImageDrawable(owner.contextWrapper.getResources().getDrawable(
						timerResId));
				// The digit grows from 1x to 2x about its centre over one second; fill-after holds
				// it enlarged until TimerAnimationListener clears the animation.
				Animation scaleAnimation = new ScaleAnimation(1, 2f, 1, 2f,
						Animation.RELATIVE_TO_SELF, .5f,
						Animation.RELATIVE_TO_SELF, .5f);
				scaleAnimation.setDuration(1000);
				scaleAnimation.setFillBefore(false);
				scaleAnimation.setFillAfter(true);
				scaleAnimation.setAnimationListener(new TimerAnimationListener(
						this));
				owner.timerIcon.startAnimation(scaleAnimation);
			}
		} else {
			// Plain mode shows the seconds followed by two apostrophes, so 5 reads 5''.
			owner.timerText.setText(String.valueOf(second) + "''");
		}

	}

	@Override
	public void onTimerTimeout() {
		if (owner.zoomControl != null)
			owner.zoomControl.setActive(false);

		owner.timerRunning = false;
		
		// With timerPending set the picture is captured directly and the flag reset; otherwise the
		// focus manager takes the snap.
		if (!PhotoModule.timerPending) {
			owner.focusManager.doSnap();
		} else {
			owner.capture();
			PhotoModule.timerPending = false;
		}
		owner.activity.unlockControls();

		// Gesture and smile scenes lose their gesture button and hint once the countdown ends.
		if (owner.sceneType == SceneType.GESTURE
				|| owner.sceneType == SceneType.SMILE) {
			owner.activity.gestureButton.setEnabled(false);
			owner.activity.gestureButton.setVisibility(View.GONE);
			owner.activity.gestureHint.setVisibility(View.GONE);
		}
		owner.timerText.setVisibility(View.GONE);
		if (owner.timerIcon != null)
			owner.timerIcon.setVisibility(View.GONE);
		owner.activity.controlBar.setVisibility(View.VISIBLE);
		Log.e("CAM_PhotoModule", "onTimerTimeout");
	}

	@Override
	public void onTimerStart() {
		// With sound on, any toast is cancelled; with sound off, the voice controller gets mode 3
		// when present and voice is enabled.
		if (owner.activity.isSoundEnabled()) {
			ToastManager.getInstance(owner.activity.getMainLooper())
					.cancel();
		} else {
			if (owner.voiceController != null && CameraActivity.voiceEnabled)
				owner.voiceController
						.setMode(3);
		}
	}

}
