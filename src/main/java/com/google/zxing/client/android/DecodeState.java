/*
 * Values held in PreviewDecodeController.state; the controller sets SUCCESS when it starts and
 * DONE when decoding stops.
 */
package com.google.zxing.client.android;

public enum DecodeState {

	PREVIEW,

	SUCCESS,

	DONE;
}
