/*
 * Opens the camera activity, waits for its setting controller, opens the settings panel and then
 * works through the list's adapter directly. position() finds a preference's index by key, and
 * row() builds a fresh view at that index, so the tests click real row views. The adapter's last
 * item is null and is shown as an info row. Clicking it asks whether to restore defaults, and the
 * two rows just before it start About and Feedback. Other tests check that only camera-supported
 * values are offered and that choosing a ratio filters the picture sizes.
 */
package com.brarara.camera.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brarara.camera.CameraAboutActivity;
import com.brarara.camera.CameraActivity;
import com.brarara.camera.CameraPrefs;
import com.brarara.camera.ListPreference;
import com.brarara.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The camera's settings list: a row of the right kind per preference, switch and list rows that
 * change the setting, restore defaults, About and Feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingListTest {
	private CameraActivity activity;
	private SettingListLayout list;
	private ListAdapter adapter;

	@Before
	public void setUp() throws InterruptedException {
		activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// the camera opens on its own thread; its controls come with message 9
		for (int i = 0; i < 500 && activity.settingController == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		activity.settingsButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list = (SettingListLayout) activity.findViewById(R.id.settings_list);
		adapter = list.getAdapter();
	}

	/**
	 * Items are scanned in order and null items, such as the info row, are skipped. An unknown key
	 * throws an AssertionError carrying the key, so the failure names the missing preference.
	 */
	private int position(String key) {
		for (int i = 0; i < adapter.getCount(); i++) {
			ListPreference pref = (ListPreference) adapter.getItem(i);
			if (pref != null && key.equals(pref.getKey())) {
				return i;
			}
		}
		throw new AssertionError(key);
	}

	private View row(int position) {
		// A null convertView makes the adapter build a new view, so each call returns a separate
		// row.
		return adapter.getView(position, null, list);
	}

	@Test
	public void oneRowOfTheRightKindPerPreference() {
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(row(position("pref_camera_facedetect_key")) instanceof InLineSettingSwitch);
		assertTrue(row(position("pref_camera_focusmode_key")) instanceof InLineSettingSublist);
		int last = adapter.getCount() - 1;
		assertNull(adapter.getItem(last));
		assertTrue(row(last) instanceof InLineSettingInfo);
	}

	@Test
	public void switchAndListRowsChangeTheSetting() {
		String before = CameraPrefs.getString(activity, "pref_camera_facedetect_key", "off");
		// Clicking the switch row flips the stored value: "off", which is also the default when
		// nothing is stored, becomes "on", and anything else becomes "off".
		row(position("pref_camera_facedetect_key")).performClick();
		assertEquals("off".equals(before) ? "on" : "off",
				CameraPrefs.getString(activity, "pref_camera_facedetect_key", null));

		InLineSettingSublist focus = (InLineSettingSublist) row(position("pref_camera_focusmode_key"));
		focus.findViewById(R.id.setting_row).performClick();
		SettingSublistLayout entries = (SettingSublistLayout) focus.findViewById(R.id.sublist);
		assertEquals(View.VISIBLE, entries.getVisibility());
		// Child 1 is the second entry, "macro" in the auto, macro, infinity list that
		// onlyWhatTheCameraSupportsIsOffered checks; picking it stores the value and collapses the
		// sublist.
		entries.getChildAt(1).performClick();
		assertEquals("macro", CameraPrefs.getString(activity, "pref_camera_focusmode_key", null));
		assertEquals(View.GONE, entries.getVisibility());

		// a recycled row shows the chosen storage place
		((ListPreference) adapter.getItem(position("pref_camera_storage_key"))).setValue("/storage/card");
		// The focus row's view is passed in as convertView, so the adapter must rebind it to the
		// storage preference. Clicking its setting_row then starts StoragePosition instead of
		// opening a sublist.
		View storage = adapter.getView(position("pref_camera_storage_key"), focus, list);
		assertEquals("/storage/card", ((TextView) storage.findViewById(R.id.current_setting)).getText().toString());
		storage.findViewById(R.id.setting_row).performClick();
		assertEquals(StoragePosition.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlyWhatTheCameraSupportsIsOffered() {
		ListPreference focus = (ListPreference) adapter.getItem(position("pref_camera_focusmode_key"));
		// The focus entries are exactly the three the camera supports. The scene-mode preference
		// is removed from the group altogether, and the colour-effect panel shows three options.
		assertArrayEquals(new CharSequence[] { "auto", "macro", "infinity" }, focus.getEntryValues());
		assertNull(activity.detectionManager.preferenceGroup.findPreference("pref_camera_scenemode_key"));
		activity.effectButton.performClick();
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.color_container)).getChildCount());
	}

	@Test
	public void choosingARatioNarrowsThePictureSizes() {
		ListPreference ratio = (ListPreference) adapter.getItem(position("pref_camera_picturesize_ratio_key"));
		ListPreference size = (ListPreference) adapter.getItem(position("pref_camera_picturesize_key"));
		ratio.setValue("16:9");
		// The change is passed to the list by hand after setValue. The size preference's entries
		// must then be non-empty and all close to the new ratio.
		list.onSettingChanged(ratio);
		assertTrue(size.getEntryValues().length > 0);
		for (CharSequence value : size.getEntryValues()) {
			String[] wh = value.toString().split("x");
			// Each WxH value must be within 0.05 of 16/9 (about 1.778); for example 1920x1080
			// gives 1.778 and passes, while 1600x1200 gives 1.333 and fails.
			assertEquals(16.0 / 9, Double.parseDouble(wh[0]) / Double.parseDouble(wh[1]), 0.05);
		}
	}

	@Test
	public void restoreAboutAndFeedback() {
		CameraPrefs.putString(activity, "pref_camera_focusmode_key", "macro");
		int last = adapter.getCount() - 1;
		// Clicking the last row opens a confirmation dialog. The negative button leaves the stored
		// focus mode as it was, and the positive button clears it to null and closes the dialog.
		list.performItemClick(row(last), last, last);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("macro", CameraPrefs.getString(activity, "pref_camera_focusmode_key", null));
		list.performItemClick(row(last), last, last);
		confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(CameraPrefs.getString(activity, "pref_camera_focusmode_key", null));
		assertTrue(!confirm.isShowing());

		// About sits two rows above the info row and Feedback one row above it; each click starts
		// an activity whose component class is checked.
		list.performItemClick(row(last - 2), last - 2, last - 2);
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraAboutActivity.class.getName(), about.getComponent().getClassName());
		list.performItemClick(row(last - 1), last - 1, last - 1);
		Intent feedback = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.valrafen.QiuCommentActivity", feedback.getComponent().getClassName());
	}
}
