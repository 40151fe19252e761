package com.brarara.camera;

import android.graphics.Rect;

import com.fdclient.FDClient;

/**
 * Stand-in for the hand-gesture recogniser (its engine can't be had here). It looks at the NV21
 * frame in the plainest way: a raised hand is a bright region (luma over 200) taller than wide.
 */
public class GestureRecognizer {
	public static boolean recognize(byte[] yuv, int width, int height, int rotation) {
		Rect box = FDClient.brightBox(yuv, width, height);
		if (box == null) {
			return false;
		}
		boolean sideways = rotation % 180 != 0;
		int tall = sideways ? box.width() : box.height();
		int wide = sideways ? box.height() : box.width();
		return tall * 5 > wide * 6;
	}
}
