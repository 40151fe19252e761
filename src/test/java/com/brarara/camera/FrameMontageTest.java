/*
 * Takes a picture with a frame chosen from the effect panel and checks the saved JPEG pixel by
 * pixel against the frame asset. It then points the frame preference at a file that does not exist
 * and checks that the second shot leaves only the first row. The host camera shadow is fed a
 * flat-coloured JPEG, so any pixel the frame leaves uncovered has a known colour.
 */
package com.brarara.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A picture taken with a frame on is saved with the frame drawn over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameMontageTest {
	@After
	public void tearDown() {
		// The shadow's picture is static, so it is cleared after each test to keep it from
		// reaching the next.
		ShadowHostCamera.picture = null;
	}

	/**
	 * Finds a frame entry by the name stored under R.id.tag_value, failing the test outright when
	 * none matches.
	 */
	private static View item(ViewGroup container, String tag) {
		for (int i = 0; i < container.getChildCount(); i++) {
			if (tag.equals(container.getChildAt(i).getTag(R.id.tag_value))) {
				return container.getChildAt(i);
			}
		}
		throw new AssertionError("no item " + tag);
	}

	private static boolean near(int expected, int actual) {
		// Each channel may differ by up to 23, leaving room for JPEG compression; alpha is not
		// compared.
		return Math.abs(Color.red(expected) - Color.red(actual)) < 24
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 24
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
	}

	@Test
	public void pictureWithAFrameIsSavedUnderTheFrameAndWithItsFileGoneLeavesNoRow() throws Exception {
		final FakeMediaProvider media = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		int ground = Color.rgb(40, 180, 60);
		ShadowHostCamera.picture = ShadowHostCamera.drawJpeg(640, 480, ground);
		final CameraActivity activity = CameraActivityTest.start(Robolectric.buildActivity(CameraActivity.class));
		activity.effectButton.performClick();
		final ViewGroup frames = (ViewGroup) activity.findViewById(R.id.frame_container);
		// The frame entries appear only after the panel opens, so the test waits for at least one.
		CaptureTest.waitFor(new CaptureTest.Condition() {
			public boolean holds() {
				return frames.getChildCount() > 0;
			}
		});
		activity.findViewById(R.id.frametab).performClick();
		item(frames, "thing_1.png").performClick();
		activity.shutterButton.performClick();
		// The row exists before the picture is written; waiting for its SIZE column means the save
		// has finished.
		CaptureTest.waitFor(new CaptureTest.Condition() {
			public boolean holds() {
				return media.rows.size() == 1
						&& media.rows.values().iterator().next().get(MediaStore.Images.ImageColumns.SIZE) != null;
			}
		});
		ContentValues row = media.rows.values().iterator().next();
		Bitmap saved = BitmapFactory.decodeFile(row.getAsString("_data"));
		Bitmap frame = BitmapFactory.decodeStream(activity.getAssets().open("big/frame_1.png"));
		// the frame's size, its solid middle over the picture, the picture in each clear corner
		int w = frame.getWidth();
		int h = frame.getHeight();
		// The saved picture takes the frame's size, not the 640x480 of the shot.
		assertEquals(w, saved.getWidth());
		assertEquals(h, saved.getHeight());
		// The centre, then the four corners, each 4 pixels in from the edges.
		int[][] points = { { w / 2, h / 2 }, { 4, 4 }, { w - 5, 4 }, { 4, h - 5 }, { w - 5, h - 5 } };
		for (int i = 0; i < points.length; i++) {
			int expected = i == 0 ? frame.getPixel(w / 2, h / 2) : ground;
			int actual = saved.getPixel(points[i][0], points[i][1]);
			// The asset must be opaque at the centre and fully clear at the corners for the
			// expected colours to hold: the frame's own colour at the centre, the ground colour in
			// the corners.
			assertEquals(i == 0 ? 255 : 0, Color.alpha(frame.getPixel(points[i][0], points[i][1])));
			assertTrue(i + ": " + Integer.toHexString(actual), near(expected, actual));
		}
		// the frame's file is gone since: the next picture's reserved row goes too
		CameraPrefs.putString(activity, "pref_camera_scene_frame", "/sdcard/photoapp/model/frame/frame_gone.png");
		// the preview is back 300 ms after a picture
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		activity.shutterButton.performClick();
		// The shutter stays disabled while the picture is in progress.
		assertFalse(activity.shutterButton.isEnabled());
		CaptureTest.waitFor(new CaptureTest.Condition() {
			public boolean holds() {
				// The shutter coming back with the count still at one shows the second shot's row
				// was removed rather than kept.
				return activity.shutterButton.isEnabled() && media.rows.size() == 1;
			}
		});
	}
}
