package com.brarara.camera;

import android.os.MessageQueue;

class IdleCleanupHandler implements MessageQueue.IdleHandler {
	final PhotoModule owner;

	IdleCleanupHandler(PhotoModule owner) {
		this.owner = owner;
	}

	@Override
	public boolean queueIdle() {
		StorageUtils.cleanup(owner.activity);
		// Returning false unregisters this idle handler, so cleanup runs once per registration.
		return false;
	}
}
