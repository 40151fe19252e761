package com.brarara.camera;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * The camera's one toast at a time (the timer's count), which a phone call or the timer's sound
 * hides.
 */
class ToastManager {
	private static ToastManager instance;
	private final Looper looper;
	private Toast toast;
	private long shownUntil;

	private ToastManager(Looper looper) {
		this.looper = looper;
	}

	static synchronized ToastManager getInstance(Looper looper) {
		if (instance == null || instance.looper != looper) {
			instance = new ToastManager(looper);
		}
		return instance;
	}

	void show(Context context, CharSequence text) {
		cancel();
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
		shownUntil = System.currentTimeMillis() + 2000L;
	}

	boolean isShowing() {
		return toast != null && System.currentTimeMillis() < shownUntil;
	}

	void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
