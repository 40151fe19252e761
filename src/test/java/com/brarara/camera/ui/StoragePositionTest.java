/*
 * Runs the storage-location screen on a shadowed context that reports two external files
 * directories, so the screen lists two paths. Picking the second path stores it under the storage
 * preference and shows the warning. The screen is then finished and opened again to check that the
 * stored path comes back selected, and picking the first path hides the warning.
 */
package com.brarara.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.brarara.camera.CameraPrefs;
import com.brarara.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

/**
 * Storage location: a path is picked from the volumes, a non-default one shows the warning, and the
 * choice is kept for the next time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoragePositionTest.TwoVolumes.class)
public class StoragePositionTest {

	/** A device with a second storage volume (a card) beside the primary one. */
	@Implements(className = "android.app.ContextImpl")
	public static class TwoVolumes extends ShadowContextImpl {
		/**
		 * The card directory is built two levels above the primary files directory and created
		 * with mkdirs so it really exists. The primary directory stays first in the array, and the
		 * test expects no warning for that entry.
		 */
		@Implementation
		protected File[] getExternalFilesDirs(String type) {
			File primary = getExternalFilesDir(type);
			File card = new File(primary.getParentFile().getParentFile(), "card/Android/data/app/files");
			card.mkdirs();
			return new File[] { primary, card };
		}
	}

	@Test
	public void pickedPathIsKeptAndWarnedAboutUnlessDefault() {
		ActivityController<StoragePosition> controller = Robolectric.buildActivity(StoragePosition.class).setup();
		StoragePosition screen = controller.get();
		// There are two paths, one per shadowed volume, and the warning starts hidden.
		assertEquals(2, screen.paths.length);
		View warning = screen.findViewById(R.id.storage_warning);
		assertEquals(View.GONE, warning.getVisibility());

		ListView list = (ListView) screen.findViewById(R.id.storage_list);
		list.performItemClick(null, 1, 1);
		// The looper is drained so any work the item click posts has run before the preference and
		// the warning are read.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(screen.paths[1], CameraPrefs.getString(screen, "pref_camera_storage_key", null));
		assertEquals(View.VISIBLE, warning.getVisibility());

		screen.findViewById(R.id.storage_done).performClick();
		assertTrue(screen.isFinishing());
		// The new instance only knows the choice through the stored preference, so its
		// selectedPath and checked row 1 show that the choice was kept.
		StoragePosition again = Robolectric.buildActivity(StoragePosition.class).setup().get();
		assertEquals(screen.paths[1], again.selectedPath);
		assertTrue(again.listView.isItemChecked(1));

		again.listView.performItemClick(null, 0, 0);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, again.warningView.getVisibility());
	}
}
