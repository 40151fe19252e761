/*
 * Drives the camera activity's mode bar under Robolectric. Each mode button in turn is clicked to
 * select its SceneType and clicked again to return to NORMAL. The main looper is drained after
 * every click so posted work has run before bar.mode is read. Finally the community item is
 * clicked, and the started intent is checked for its target class and its "exit" extra, which is
 * compared as the string "false".
 */
package com.brarara.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brarara.camera.CameraActivity;
import com.brarara.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The mode bar: each mode button chooses its mode (panorama too), a second tap goes back to
 * normal, and the community item opens the community's main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleSwitcherTest {

	@Test
	public void eachModeIsChosenAndTappedOff() {
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		ModuleSwitcher bar = activity.moduleSwitcher;
		// ids and modes are parallel arrays: button i must select modes[i], so adding a mode means
		// adding to both arrays at the same index.
		int[] ids = { R.id.face_menu_item, R.id.gesture_menu_item, R.id.smile_menu_item, R.id.qrcode_menu_item,
				R.id.card_menu_item, R.id.pan_menu_item };
		SceneType[] modes = { SceneType.FACE, SceneType.GESTURE, SceneType.SMILE, SceneType.QRCODE, SceneType.CARD,
				SceneType.PAN };
		for (int i = 0; i < ids.length; i++) {
			InterImageButton button = (InterImageButton) bar.findViewById(ids[i]);
			button.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(modes[i], bar.mode);
			// The button must also report itself checked while its mode is active; the second
			// click on the same button is what returns the bar to NORMAL.
			assertEquals(true, button.isChecked());
			button.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(SceneType.NORMAL, bar.mode);
		}

		bar.findViewById(R.id.community_menu_item).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.valrafen.MainActivity", next.getComponent().getClassName());
		assertEquals("false", next.getStringExtra("exit"));
	}
}
