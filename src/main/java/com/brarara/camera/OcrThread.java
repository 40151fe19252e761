package com.brarara.camera;

import android.os.Handler;

import com.ule.ocr.OCREngine;

/**
 * Reads a business card's picture with the OCR engine and posts its blocks (or null) as message 2.
 */
class OcrThread extends Thread {
	final Handler handler;
	private final byte[] jpeg;

	OcrThread(Handler handler, byte[] jpeg) {
		this.handler = handler;
		this.jpeg = jpeg;
	}

	@Override
	public void run() {
		handler.obtainMessage(2, OCREngine.recognize(jpeg)).sendToTarget();
	}
}
