/*
 * Background thread that owns a looper and the DecodeHandler bound to it. getHandler blocks on a
 * one-count latch until run has built the handler, so other threads do not get it before it
 * exists.
 */
package com.google.zxing.client.android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

class DecodeThread extends Thread {

	final PreviewDecodeController controller;
	private Handler handler;
	private final CountDownLatch handlerReady = new CountDownLatch(1);

	DecodeThread(PreviewDecodeController controller) {
		this.controller = controller;
	}

	Handler getHandler() {
		try {
			// If this wait is interrupted, it ends early and the returned handler may still be
			// null.
			handlerReady.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}
	

	@Override
	public void run() {		
		Looper.prepare();
		handler = new DecodeHandler(controller);
		
		// Counted down before loop(), because loop() does not return until quit.
		handlerReady.countDown();
		Looper.loop();

	}
}
