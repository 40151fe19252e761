/*
 * Renders a FaceView laid out at 200x400 into a bitmap and counts pixels of the success colour.
 * Faces given in preview coordinates must appear scaled, and clearing them must leave none of that
 * colour.
 */
package com.brarara.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.brarara.camera.CameraActivity;
import com.brarara.camera.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Faces are drawn over the preview as rectangles or, dashed, as lines through eyes and mouth;
 * clearing them draws none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceViewTest {

	/**
	 * Counts exact ARGB matches over all 80000 pixels, so anti-aliased edges of other shades are
	 * not counted.
	 */
	private static int colored(FaceView view, int color) {
		Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int count = 0;
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 200; x++) {
				if (bitmap.getPixel(x, y) == color) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void facesAreDrawnAndClearedAway() {
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		FaceView view = new FaceView(activity, null);
		FrameLayout parent = new FrameLayout(activity);
		parent.addView(view);
		// Measured and laid out at exactly 200x400 so that the view and the bitmap in colored have
		// the same size.
		parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 200, 400);
		// Camera.Size is an inner class, so it needs a Camera instance. The 100x200 preview
		// against the 200x400 view sets the scale to 2.
		Camera.Size size = Camera.open(0).new Size(100, 200);
		view.setPreviewSize(size);
		int color = activity.getResources().getColor(R.color.face_circle_success);
		view.showSuccess(false, false);

		Face face = new Face();
		face.score = 100;
		face.rect = new Rect(10, 10, 50, 60);
		face.leftEye = new Point(10, 20);
		face.rightEye = new Point(30, 20);
		face.mouth = new Point(20, 40);
		view.setFaces(new Face[] { face });
		assertTrue(colored(view, color) > 0);

		// the eyes' line, scaled by 2 into the 200x400 view, runs from (20,40) to (60,40)
		view.setDashed(true);
		Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		boolean onLine = false;
		// Only x from 22 to 57 is scanned, inside the ends at 20 and 60. One matching pixel is
		// enough, because dashes leave gaps.
		for (int x = 22; x < 58; x++) {
			onLine |= bitmap.getPixel(x, 40) == color;
		}
		assertTrue(onLine);
		view.setDashed(false);

		view.setFaces(new Face[0]);
		// The looper is advanced before counting, so a cleared view is checked after any posted
		// redraw.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, colored(view, color));
	}
}
