package com.google.zxing.client.android;

//在此完成动画效果
	class ScanLineAnimator implements  Runnable {
		final ViewfinderView owner;
		ScanLineAnimator(ViewfinderView owner){
			this.owner=owner;
		}
		public void run() {
			if(owner.pendingUpdate) {
				owner.updateScanLine(owner.scanLineTop);
			}
			if (owner.movingDown) {
				owner.scanLineTop += 5;
			} else {
				owner.scanLineTop -= 5;
			}
			// The line turns only after passing the bottom, so it can reach up to 5 past
			// frame.bottom.
			if (owner.scanLineTop > owner.frame.bottom) {
				owner.movingDown = false;
			} else if (owner.scanLineTop <= owner.frame.top) {
				owner.movingDown = true;
			}
			owner.pendingUpdate = false;
			owner.handler.postDelayed(this, 33);
			owner.invalidate();
		}
	}
