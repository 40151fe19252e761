package com.brarara.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The shot countdown (self-timer and the gesture's timed shot): setDelay gives its length,
 * setEnabled(true) starts it, setEnabled(false) stops it. Its listener hears each second and the
 * end. Message 1 is one second passing.
 */
class StatusHandler extends Handler {
	private static StatusHandler instance;
	private CountdownListener listener;
	private int delayMs;
	private int remaining;
	private boolean running;

	private StatusHandler(Looper looper) {
		super(looper);
	}

	static synchronized StatusHandler getInstance(Looper looper) {
		if (instance == null || instance.getLooper() != looper) {
			instance = new StatusHandler(looper);
		}
		return instance;
	}

	void setListener(CountdownListener listener) {
		this.listener = listener;
	}

	void setDelay(String ms) {
		delayMs = Integer.parseInt(ms);
	}

	boolean isRunning() {
		return running;
	}

	void setEnabled(boolean enabled) {
		if (enabled && !running && delayMs > 0) {
			running = true;
			remaining = delayMs / 1000;
			if (listener != null) {
				listener.onTimerStart();
				listener.onTimerTick(remaining);
			}
			sendEmptyMessageDelayed(1, 1000L);
		} else if (!enabled && running) {
			running = false;
			removeMessages(1);
			if (listener != null) {
				listener.onTimerStop();
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1 || !running) {
			return;
		}
		remaining--;
		if (remaining > 0) {
			if (listener != null) {
				listener.onTimerTick(remaining);
			}
			sendEmptyMessageDelayed(1, 1000L);
		} else {
			running = false;
			if (listener != null) {
				listener.onTimerTimeout();
			}
		}
	}
}
