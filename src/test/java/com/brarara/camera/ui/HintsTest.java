/*
 * Checks two popups on a plain Activity. A TimedHint must attach to the decor view, then remove
 * itself after five seconds of looper time, or be removed by PopupRegistry.dismissOthers. The
 * self-timer TimeIntervalPopup must write the picked interval into its preference when switched
 * on, and "0" when switched off, and report each change to its listener.
 */
package com.brarara.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.brarara.camera.CameraPrefs;
import com.brarara.camera.IconListPreference;
import com.brarara.camera.ListPreference;
import com.brarara.camera.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The timed hint and the self-timer interval popup.
 */
@RunWith(RobolectricTestRunner.class)
public class HintsTest {

	@Test
	public void timedHintShowsThenHidesItselfOrGoesForAnotherPopup() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		TimedHint hint = new TimedHint(activity, R.string.face_position, 0);
		hint.show();
		View shown = hint.hintView;
		assertSame(decor, shown.getParent());
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(activity.getString(R.string.face_position),
				((TextView) shown.findViewById(R.id.dialog_msg)).getText().toString());
		// Advancing the looper by 5 seconds runs the hint's delayed removal. It clears hintView as
		// well as detaching the view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(hint.hintView);
		assertEquals(-1, decor.indexOfChild(shown));

		TimedHint second = new TimedHint(activity, R.string.scan_move_hand, 90);
		second.show();
		View secondView = second.hintView;
		// dismissOthers(null) keeps no popup, so the second hint is removed before its own
		// timeout.
		PopupRegistry.getInstance(activity).dismissOthers(null);
		assertEquals(-1, decor.indexOfChild(secondView));
	}

	@Test
	public void intervalPopupSwitchesTheSelfTimerOnWithThePickedInterval() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TimeIntervalPopup popup = (TimeIntervalPopup) activity.getLayoutInflater().inflate(R.layout.time_interval_popup,
				null);
		IconListPreference pref = (IconListPreference) CameraPrefs.loadPreferences(activity)
				.findPreference("pref_camera_self_timer_key");
		// A one-element array lets the anonymous listener record the preference it is given, since
		// a captured local must be effectively final.
		final ListPreference[] changed = new ListPreference[1];
		popup.initialize(pref, new ListPreferenceListener() {
			@Override
			public void onPreferenceChanged(ListPreference preference) {
				changed[0] = preference;
			}
		});
		// Index 0 puts the self-timer in its off state, which is why the off text shows.
		pref.setValueIndex(0);
		popup.setVisibility(View.VISIBLE);
		Switch enable = (Switch) popup.findViewById(R.id.interval_switch);
		assertEquals(View.VISIBLE, popup.findViewById(R.id.interval_off_text).getVisibility());

		((NumberPicker) popup.findViewById(R.id.interval_first)).setValue(2);
		enable.setChecked(true);
		assertEquals("10", pref.getValue());
		assertSame(pref, changed[0]);
		assertEquals(View.VISIBLE, popup.findViewById(R.id.interval_pickers).getVisibility());

		enable.setChecked(false);
		// Turning the switch off writes "0" both to the preference object and to the stored
		// CameraPrefs value.
		assertEquals("0", pref.getValue());
		assertEquals("0", CameraPrefs.getString(activity, "pref_camera_self_timer_key", null));
	}
}
