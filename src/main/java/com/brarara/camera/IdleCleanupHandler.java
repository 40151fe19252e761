package com.brarara.camera;

import android.os.MessageQueue;

class IdleCleanupHandler implements MessageQueue.IdleHandler {
	final PhotoModule owner;

	IdleCleanupHandler(PhotoModule owner) {
		this.owner = owner;
	}

	@Override
	public boolean queueIdle() {
		// A picture still being written is empty too, so the queued ones are written first.
		if (owner.jpegSaveThread != null)
			owner.jpegSaveThread.waitUntilEmpty();
		StorageUtils.cleanup(owner.activity);
		// Returning false unregisters this idle handler, so cleanup runs once per registration.
		return false;
	}
}
