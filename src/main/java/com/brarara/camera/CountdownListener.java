package com.brarara.camera;

/**
 * Told by the countdown when it starts, on each second left, when it is stopped and when it ends.
 */
interface CountdownListener {
	void onTimerStart();

	void onTimerTick(int second);

	void onTimerStop();

	void onTimerTimeout();
}
