/*
 * Checks that playBeepAndVibrate leaves the BeepVibrator's private media player in the started
 * state, read through reflection and Robolectric's media player shadow.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BeepVibratorTest {

	@Test
	public void aDecodePlaysTheBeep() throws Exception {
		// A plain started activity is enough as the context for BeepVibrator.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BeepVibrator beep = new BeepVibrator(activity);
		beep.playBeepAndVibrate();
		// The player sits in a private field named mediaPlayer and has no accessor, so reflection
		// reads it; renaming the field breaks this test.
		Field field = BeepVibrator.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(beep);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}
}
