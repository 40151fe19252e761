/*
 * Checks that the map activity loads the server's geocoder page for the address in the "str"
 * extra, shows a progress bar while the page loads and hides it when loading completes, and
 * finishes when back is pressed.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.valrafen.common.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcodeWebMapTest {

	@Test
	public void loadsTheAddressHidesTheBarWhenDoneAndBackCloses() {
		// The address holds a space and an ampersand, so the expected URL shows that spaces become
		// %20 rather than + and that & becomes %26.
		Intent intent = new Intent().putExtra("str", "1 Park Road & Co");
		EcodeWebMap map = Robolectric.buildActivity(EcodeWebMap.class, intent).setup().get();
		assertEquals(ApiUrls.SERVER + "/geocoder?address=1%20Park%20Road%20%26%20Co&output=html",
				shadowOf(map.webView).getLastLoadedUrl());

		shadowOf(map.webView).getWebChromeClient().onProgressChanged(map.webView, 40);
		assertEquals(View.VISIBLE, map.progressBar.getVisibility());
		assertEquals(40, map.progressBar.getProgress());
		// Only a progress of 100 hides the bar; the earlier 40 left it visible with that value.
		shadowOf(map.webView).getWebChromeClient().onProgressChanged(map.webView, 100);
		assertEquals(View.GONE, map.progressBar.getVisibility());

		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(map.isFinishing());
	}
}
