package com.brarara.gallery3d.filtershow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Pictures for the editor's tests and starting the editor as the app does. */
public final class EditorSupport {

    private EditorSupport() {
    }

    /** A PNG of the given size: left half left, right half right. */
    static Uri picture(String name, int w, int h, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(left);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(right);
        canvas.drawRect(w / 2, 0, w, h, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    static Uri picture(String name, int color) throws Exception {
        return picture(name, 120, 90, color, color);
    }

    static Intent editIntent(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterShowActivity.class);
        intent.setData(uri);
        return intent;
    }

    public static FilterShowActivity start(Intent intent) {
        FilterShowActivity activity = Robolectric.buildActivity(FilterShowActivity.class, intent).setup().get();
        waitForImage(activity);
        return activity;
    }

    /** Runs the main looper until the image has loaded (or a while has passed). */
    static void waitForImage(FilterShowActivity activity) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.filterEngine.isBitmapLoaded() && activity.imageLoadTask == null) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the activity finishes, e.g. after a save (or a while has passed). */
    public static void waitForFinish(FilterShowActivity activity) throws InterruptedException {
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Runs what the main looper has, frames (layout and drawing) included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** The colour at the centre of the shown image, as the window draws it. */
    static int shownCentre(FilterShowActivity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        android.graphics.Rect bounds = activity.mainImageShow.getDisplayedBounds();
        int[] at = new int[2];
        activity.mainImageShow.getLocationInWindow(at);
        return screen.getPixel(at[0] + bounds.centerX(), at[1] + bounds.centerY());
    }

    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }
}
