package com.brarara.camera;

/**
 * Publishes the scan progress of the card scene; restarted after a failed scan.
 */
class PublishThread {
	int restarts;

	void restart() {
		restarts++;
	}
}
