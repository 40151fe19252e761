/*
 * Drives the full editor through its editing flows on single-colour or two-colour PNGs: effects, a
 * colour print, the face tools, hold-to-compare and show-before, the history list with undo, redo
 * and reset, and saving. Each test starts the activity through EditorSupport and acts through
 * clicks, synthetic touch events or direct calls on the activity. It then reads back the pixel the
 * window draws at the image centre, a pixel of the engine's preview bitmap, or the image the save
 * returns in the result intent. Colour checks go through EditorSupport.near, which accepts a
 * difference under 12 on each of red, green and blue.
 */
package com.brarara.gallery3d.filtershow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brarara.camera.FakeMediaProvider;
import com.brarara.gallery3d.app.CropImage;
import com.brarara.gallery3d.filtershow.filters.FilterBase;
import com.brarara.gallery3d.filtershow.filters.ThinFaceFilter;
import com.brarara.gallery3d.filtershow.imageshow.FilterItemView;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6: effects, colour prints, face tools, compare, history, save and return. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorEditTest {
    /**
     * Channels are 0x30, 0x70 and 0xC0, so the negative effect must give roughly rgb(207, 143,
     * 63).
     */
    private static final int BLUE = 0xFF3070C0;

    /**
     * A fake provider that stands in for the media store, so saved images and deleted sources can
     * be checked through its rows and files.
     */
    private FakeMediaProvider media;

    @Before
    public void mediaStore() {
        // Registered afresh before each test under MediaStore.AUTHORITY, so content URIs of that
        // authority resolve to this fake provider.
        media = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes edit.png as a 120 by 90 picture of one colour, starts the editor on it and waits
     * until the image has loaded.
     */
    private static FilterShowActivity open(int color) throws Exception {
        return EditorSupport.start(EditorSupport.editIntent(EditorSupport.picture("edit.png", color)));
    }

    /**
     * Clicks the child at the given index of a panel, then idles so the chosen filter has been
     * applied and drawn before any pixel is read.
     */
    private static void choose(FilterShowActivity activity, int panel, int index) {
        ((LinearLayout) activity.findViewById(panel)).getChildAt(index).performClick();
        EditorSupport.idle();
    }

    /**
     * Reads the image behind a result URI through the content resolver, which also covers URIs
     * served by the fake media provider.
     */
    private static Bitmap saved(Uri uri) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    /**
     * Clicks save and waits until the activity finishes, for at most about 300 rounds of sleep and
     * idle. The result must be RESULT_OK, and the returned intent carries the URI of the image
     * handed back.
     */
    private static Intent saveAndWait(FilterShowActivity activity) throws Exception {
        activity.findViewById(R.id.filtershow_save).performClick();
        EditorSupport.waitForFinish(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void effectsChangeTheImageAndCloseTheDialog() throws Exception {
        FilterShowActivity activity = open(BLUE);
        activity.findViewById(R.id.filtershow_btn_effects).performClick();

        // Entry 8 of the effects panel is the one whose result must be the negative of BLUE.
        choose(activity, R.id.filtershow_effects_panel, 8);
        int negative = EditorSupport.shownCentre(activity);
        assertTrue(EditorSupport.near(Color.rgb(255 - 0x30, 255 - 0x70, 255 - 0xC0), negative));
        // The latest dialog has to exist, and it must already be closed once the effect has been
        // applied.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(dialog.isShowing());

        choose(activity, R.id.filtershow_effects_panel, 1);
        int mono = EditorSupport.shownCentre(activity);
        // A grey result has all three channels within 2 of each other, which is the check used for
        // entry 1.
        assertEquals(Color.red(mono), Color.green(mono), 2);
        assertEquals(Color.green(mono), Color.blue(mono), 2);

        // Entry 0 undoes the effect, so the centre shows BLUE again.
        choose(activity, R.id.filtershow_effects_panel, 0);
        assertTrue(EditorSupport.near(BLUE, EditorSupport.shownCentre(activity)));
    }

    @Test
    public void colourPrintLaysItsTextureOver() throws Exception {
        FilterShowActivity activity = open(BLUE);
        activity.findViewById(R.id.filtershow_btn_color).performClick();

        choose(activity, R.id.filtershow_color_panel, 2);

        // The centre turns to the print colour 0xFFFFEB3B, while the preview's corner pixel at (0,
        // 0) stays BLUE, so the print covers the middle without filling the whole image.
        assertTrue(EditorSupport.near(0xFFFFEB3B, EditorSupport.shownCentre(activity)));
        Bitmap preview = activity.filterEngine.getPreviewBitmap();
        assertTrue(EditorSupport.near(BLUE, preview.getPixel(0, 0)));
    }

    @Test
    public void faceToolsEditAndDoneKeepsTheChange() throws Exception {
        // 200 by 150 picture whose left half is 0xFFE0A080 and right half 0xFF2040A0, so the
        // warp's effect shows where the two halves meet.
        FilterShowActivity activity = EditorSupport.start(EditorSupport.editIntent(
                EditorSupport.picture("face.png", 200, 150, 0xFFE0A080, 0xFF2040A0)));
        activity.findViewById(R.id.filtershow_btn_face).performClick();

        // Picking Skin shows its image view and sets the hasUsedBeatifySkin flag in the usedrecord
        // preferences.
        activity.findViewById(R.id.btn_Skin).performClick();
        assertTrue(activity.findViewById(R.id.filtershow_image_skin).isShown());
        assertTrue(activity.getSharedPreferences("usedrecord", 0).getBoolean("hasUsedBeatifySkin", false));
        ((SeekBar) activity.findViewById(R.id.filtershow_seekbar)).setProgress(600);
        // The seek bar position is passed straight through as the current filter's parameter.
        assertEquals(600, activity.mainImageShow.getCurrentFilter().getParameter());

        activity.findViewById(R.id.btn_Thin).performClick();
        EditorSupport.idle();
        View thin = activity.thinFaceView;
        // Bounds of the image as displayed inside the thin-face view, so touch points land on the
        // picture rather than on the view's margins.
        android.graphics.Rect b = activity.thinFaceView.getDisplayedBounds();
        int y = b.centerY();
        // Starts 2 px right of the centre line and drags right by a fifth of the width; with a
        // displayed width of 200 that is from left + 102 to left + 142.
        int from = b.left + b.width() / 2 + 2;
        drag(thin, from, y, from + b.width() / 5, y);
        FilterBase filter = activity.mainImageShow.getCurrentFilter();
        assertTrue(filter instanceof ThinFaceFilter);
        // One drag records exactly one point in the thin-face filter.
        assertEquals(1, ((ThinFaceFilter) filter).getPointCount());
        Bitmap preview = activity.filterEngine.getPreviewBitmap();
        // On the middle row, the preview pixel at 55% of the width lay in the right half; after
        // the warp it must match the left-half colour sampled at 10%. With a 200 px preview these
        // are x = 110 and x = 20.
        int pushed = preview.getPixel(preview.getWidth() / 2 + preview.getWidth() / 20, preview.getHeight() / 2);
        assertTrue(EditorSupport.near(preview.getPixel(preview.getWidth() / 10, preview.getHeight() / 2), pushed));

        // Tools that take a single tap; each one must add one point to its filter and put that
        // filter into the preset.
        int[] tapTools = { R.id.btn_eye, R.id.btn_Spot, R.id.btn_BlackEye };
        for (int tool : tapTools) {
            activity.findViewById(tool).performClick();
            EditorSupport.idle();
            // The current filter is taken after the tool is chosen and before the tap, so it is
            // the tapped tool's own filter.
            FilterBase tapped = activity.mainImageShow.getCurrentFilter();
            // Maps each tool button to the image view it shows.
            View shown = activity.findViewById(tool == R.id.btn_eye ? R.id.filtershow_image_eye
                    : tool == R.id.btn_Spot ? R.id.filtershow_image_spot : R.id.filtershow_image_black_eye);
            android.graphics.Rect at = ((com.brarara.gallery3d.filtershow.imageshow.ImageShow) shown).getDisplayedBounds();
            // Equal start and end points make the drag a tap, 20 px left of the displayed centre.
            drag(shown, at.centerX() - 20, at.centerY(), at.centerX() - 20, at.centerY());
            assertEquals(1, ((com.brarara.gallery3d.filtershow.filters.LocalFilter) tapped).getPointCount());
            assertTrue(activity.mainImageShow.getPreset().getFilters().contains(tapped));
        }

        // Done returns to the main image, and the thin-face filter stays in the preset under the
        // tool's display name.
        activity.findViewById(R.id.filtershow_tool_done).performClick();
        assertTrue(activity.mainImageShow.isShown());
        assertNotNull(activity.mainImageShow.getPreset().getFilter(activity.getString(R.string.filtershow_tool_thin)));
        assertTrue(activity.mainImageShow.hasModifications());
    }

    /**
     * Sends down, a move to the midpoint and up, 10 ms apart, then idles so the gesture's result
     * is drawn.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        EditorSupport.idle();
    }

    @Test
    public void compareShowsTheOriginalAndHidesTheControls() throws Exception {
        FilterShowActivity activity = open(BLUE);
        activity.findViewById(R.id.filtershow_btn_effects).performClick();
        choose(activity, R.id.filtershow_effects_panel, 8);
        View hold = activity.findViewById(R.id.filtershow_btn_hold);

        // While the hold button is down the original BLUE shows; after the up event the negative
        // shows again.
        long t = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(EditorSupport.near(BLUE, EditorSupport.shownCentre(activity)));
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(EditorSupport.near(BLUE, EditorSupport.shownCentre(activity)));

        activity.findViewById(R.id.filtershow_btn_face).performClick();
        activity.findViewById(R.id.btn_Spot).performClick();
        // Show-before in the face tools makes the bottom bar INVISIBLE rather than GONE and shows
        // the border button, whose click brings the bar back and hides the button.
        activity.findViewById(R.id.btn_show_before).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.filtershow_bottom_bar).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_show_border).isShown());
        activity.findViewById(R.id.btn_show_border).performClick();
        assertTrue(activity.findViewById(R.id.filtershow_bottom_bar).isShown());
        assertFalse(activity.findViewById(R.id.btn_show_border).isShown());
    }

    @Test
    public void historyListsStepsAndUndoRedoReset() throws Exception {
        FilterShowActivity activity = open(BLUE);
        activity.findViewById(R.id.filtershow_btn_effects).performClick();
        choose(activity, R.id.filtershow_effects_panel, 8);
        choose(activity, R.id.filtershow_effects_panel, 1);
        // After the negative and then mono, the history holds 3 entries, the newest first: mono,
        // negative and the original.
        FilterListAdapter history = activity.mainImageShow.getHistory();
        assertEquals(3, history.getCount());
        assertEquals(activity.getString(R.string.filtershow_effect_mono), history.getFirst().getName());

        // Selecting position 1 returns the image to the negative step.
        activity.onItemClick(null, null, 1, 1);
        assertTrue(EditorSupport.near(Color.rgb(255 - 0x30, 255 - 0x70, 255 - 0xC0), EditorSupport.shownCentre(activity)));
        // This first raw menu id steps back to the original BLUE, the second steps forward to the
        // negative again, and the third resets the history to one entry showing BLUE.
        activity.onOptionsItemSelected(new RoboMenuItem(2131755841));
        assertTrue(EditorSupport.near(BLUE, EditorSupport.shownCentre(activity)));
        activity.onOptionsItemSelected(new RoboMenuItem(2131755842));
        assertTrue(EditorSupport.near(Color.rgb(255 - 0x30, 255 - 0x70, 255 - 0xC0), EditorSupport.shownCentre(activity)));
        activity.onOptionsItemSelected(new RoboMenuItem(2131755843));
        assertEquals(1, history.getCount());
        assertTrue(EditorSupport.near(BLUE, EditorSupport.shownCentre(activity)));
    }

    @Test
    public void saveReturnsTheNewImage() throws Exception {
        FilterShowActivity activity = open(BLUE);
        activity.findViewById(R.id.filtershow_btn_effects).performClick();
        choose(activity, R.id.filtershow_effects_panel, 8);

        Intent result = saveAndWait(activity);
        Bitmap image = saved(result.getData());
        // The saved image keeps the source width of 120, and (60, 45) is the centre of the 120 by
        // 90 picture.
        assertEquals(120, image.getWidth());
        assertTrue(EditorSupport.near(Color.rgb(255 - 0x30, 255 - 0x70, 255 - 0xC0), image.getPixel(60, 45)));
    }

    @Test
    public void backToTheMenuKeepsTheEffectUnderASticker() throws Exception {
        FilterShowActivity activity = open(BLUE);
        activity.findViewById(R.id.filtershow_btn_effects).performClick();
        choose(activity, R.id.filtershow_effects_panel, 1);
        // Back returns to the main menu and keeps the mono effect applied.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isMenuShown());
        activity.findViewById(R.id.filtershow_btn_decorate).performClick();
        activity.findViewById(R.id.decorate_position).performClick();
        // Entry 0 of the position panel places the sticker the saved image is checked for.
        choose(activity, R.id.filtershow_position_panel, 0);

        Bitmap image = saved(saveAndWait(activity).getData());
        // The corner pixel at (5, 5) lies outside the sticker and must still be grey, with red and
        // blue within 2.
        int grey = image.getPixel(5, 5);
        assertEquals(Color.red(grey), Color.blue(grey), 2);
        // The centre sticker's disc, above its caption.
        assertFalse(EditorSupport.near(grey, image.getPixel(image.getWidth() / 2, image.getHeight() / 3)));
    }

    @Test
    public void unchangedImageReturnsTheOriginalAndCropFollows() throws Exception {
        Uri uri = EditorSupport.picture("same.png", BLUE);
        // The crop extra is the string "true"; the editor is then expected to start the crop
        // screen after returning.
        Intent intent = EditorSupport.editIntent(uri).putExtra("crop", "true");
        FilterShowActivity activity = EditorSupport.start(intent);

        Intent result = saveAndWait(activity);
        // No edit was made, so the result hands back the source URI itself instead of a new image.
        assertEquals(uri, result.getData());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // The crop intent forwards its result to this activity's caller and asks for the data to
        // be returned.
        assertTrue((crop.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(crop.getBooleanExtra("return-data", false));
    }

    @Test
    public void keepOriginalFalseRemovesTheSource() throws Exception {
        // Inserts an empty media row and writes the blue picture into it as a JPEG of quality 95,
        // so the source is a media-store entry the editor is able to remove.
        Uri source = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new android.content.ContentValues());
        Bitmap picture = BitmapFactory.decodeFile(EditorSupport.picture("source.png", BLUE).getPath());
        OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(source);
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // KeepOriginal false asks the editor to remove the source once the edited copy is saved.
        FilterShowActivity activity = EditorSupport.start(EditorSupport.editIntent(source).putExtra("KeepOriginal", false));
        activity.findViewById(R.id.filtershow_btn_effects).performClick();
        choose(activity, R.id.filtershow_effects_panel, 8);

        Intent result = saveAndWait(activity);
        // The result must be a new URI, and both the source's row, looked up by its parsed id, and
        // its file must be gone from the fake provider.
        assertFalse(source.equals(result.getData()));
        assertNull(media.rows.get(android.content.ContentUris.parseId(source)));
        assertFalse(media.file(source).exists());
    }
}
