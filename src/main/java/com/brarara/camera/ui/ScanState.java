/*
 * Stages the scan popup can show; setState chooses views and text for each.
 */
package com.brarara.camera.ui;

public enum ScanState {
	GESTURE_INIT, FACE_INIT, DECODE_CARD_FAIL, DECODE_QRCODE_FAIL, DECODING_CARD;
}
