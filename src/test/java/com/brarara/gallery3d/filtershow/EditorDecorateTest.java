/*
 * Exercises the photo editor's decorate tools through EditorSupport, which makes a test picture,
 * starts the editor, idles the looper and waits for saves. decorate() opens the decorate bar and
 * one of its tabs, and choose() clicks a panel child and idles so the chosen decoration is laid
 * out. The tests check the decoration views on screen, the pixels of the saved screenshot, caption
 * search with its remembered places, bubble dragging, removal through the option button, and
 * panning and pinch zoom of a framed picture. Native graphics mode allows drawn and saved bitmaps
 * to be read pixel by pixel.
 */
package com.brarara.gallery3d.filtershow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarara.gallery3d.app.GalleryAppImpl;
import com.brarara.gallery3d.filtershow.ui.DragRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Issue 7: borders, stickers, caption search, bubbles and the zoom layer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorDecorateTest {
    /**
     * The test pictures are filled with these colours, so a pixel still near BLUE shows where no
     * decoration was drawn.
     */
    private static final int BLUE = 0xFF3070C0;
    private static final int RED = 0xFFD04020;

    private static FilterShowActivity decorate(int tab) throws Exception {
        // The picture is 160x120 and both colour arguments are BLUE, so the source is one flat
        // colour.
        FilterShowActivity activity = EditorSupport.start(EditorSupport.editIntent(EditorSupport.picture("deco.png", 160, 120, BLUE, BLUE)));
        activity.findViewById(R.id.filtershow_btn_decorate).performClick();
        activity.findViewById(tab).performClick();
        return activity;
    }

    private static void choose(FilterShowActivity activity, int panel, int index) {
        ((LinearLayout) activity.findViewById(panel)).getChildAt(index).performClick();
        EditorSupport.idle();
    }

    @Test
    public void borderFramesAZoomablePictureAndIsSaved() throws Exception {
        FilterShowActivity activity = decorate(R.id.decorate_border);
        choose(activity, R.id.filtershow_border_panel, 0);

        assertTrue(activity.zoomContainer.isShown());
        // A chosen border shows the zoom container and sets a background drawable on the zoom
        // frame.
        assertNotNull(activity.findViewById(R.id.filtershow_zoom_frame).getBackground());

        activity.findViewById(R.id.filtershow_save).performClick();
        EditorSupport.waitForFinish(activity);
        Bitmap shot = activity.mainImageShow.getPreset().getScreenshot().getBitmap();
        // In the saved screenshot, the pixel one column in from the left edge at mid-height must
        // match the expected border colour while the centre still shows BLUE, so the frame
        // surrounds the picture instead of covering it.
        assertTrue(EditorSupport.near(0xFFC62828, shot.getPixel(1, shot.getHeight() / 2)));
        assertTrue(EditorSupport.near(BLUE, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2)));

    }

    @Test
    public void stickersSitAtTheirPlaceWithAddressOrDate() throws Exception {
        Location location = new Location("test");
        Bundle extras = new Bundle();
        extras.putString("address", "Harbour Road 5");
        location.setExtras(extras);
        ((GalleryAppImpl) RuntimeEnvironment.getApplication()).lastLocation = location;
        FilterShowActivity activity = decorate(R.id.decorate_position);
        // The test assumes panel child i is the sticker for asset files[i]; names and layouts are
        // parallel arrays that map a direction word to its sticker layout id.
        String[] files = activity.getAssets().list("little_position");
        int[] layouts = { R.id.sticker_up, R.id.sticker_right, R.id.sticker_down, R.id.sticker_left, R.id.sticker_center };
        String[] names = { "up", "right", "down", "left", "center" };

        for (int i = 0; i < files.length; i++) {
            choose(activity, R.id.filtershow_position_panel, i);
            // The direction is the text between the last underscore and the first dot; for
            // example, "position_down.png" gives "down", which is index 2 in names and so selects
            // sticker_down.
            String direction = files[i].substring(files[i].lastIndexOf('_') + 1, files[i].indexOf('.'));
            View layout = activity.findViewById(layouts[java.util.Arrays.asList(names).indexOf(direction)]);
            assertTrue(layout.isShown());
            assertEquals("Harbour Road 5", activity.activeDecorLabel.getText().toString());
        }

        // The back key leaves the position panel so the time tab can be opened; the time sticker's
        // label must be today's date in yyyy-MM-dd form.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        activity.findViewById(R.id.decorate_time).performClick();
        choose(activity, R.id.filtershow_time_panel, 0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), activity.activeDecorLabel.getText().toString());

        activity.findViewById(R.id.filtershow_save).performClick();
        EditorSupport.waitForFinish(activity);
        assertNotNull(activity.mainImageShow.getPreset().getScreenshot());
    }

    @Test
    public void savedPictureHoldsTheWholeDownSticker() throws Exception {
        FilterShowActivity activity = decorate(R.id.decorate_position);
        // The asset list's order gives the panel index of position_down.png.
        choose(activity, R.id.filtershow_position_panel, java.util.Arrays.asList(activity.getAssets().list("little_position")).indexOf("position_down.png"));
        View sticker = activity.findViewById(R.id.sticker_down);
        android.graphics.Rect shown = activity.mainImageShow.getDisplayedBounds();
        // The sticker's whole rectangle must lie inside the displayed picture bounds, otherwise
        // part of it would fall outside the saved image.
        assertTrue(shown.contains(sticker.getLeft(), sticker.getTop(), sticker.getRight(), sticker.getBottom()));

        activity.findViewById(R.id.filtershow_save).performClick();
        EditorSupport.waitForFinish(activity);
        Bitmap shot = activity.mainImageShow.getPreset().getScreenshot().getBitmap();
        // The sticker's centre is mapped from view coordinates into the screenshot by subtracting
        // shown.left and scaling by the screenshot width over the displayed width. For example, 40
        // px right of shown.left with a displayed width of 320 and a screenshot width of 160 lands
        // at x 20.
        int x = ((sticker.getLeft() + sticker.getRight()) / 2 - shown.left) * shot.getWidth() / shown.width();
        // The disc's top and the caption's foot are both in the saved picture.
        for (int y : new int[] { sticker.getTop() + 4, sticker.getBottom() - 2 }) {
            // Each y is mapped the same way, using shown.top and the heights; a pixel that is not
            // BLUE shows the sticker was drawn there.
            assertFalse(EditorSupport.near(BLUE, shot.getPixel(x, (y - shown.top) * shot.getHeight() / shown.height())));
        }
    }

    @Test
    public void captionSearchSetsAndRemembersThePlace() throws Exception {
        FilterShowActivity activity = decorate(R.id.decorate_position);
        // savePosition adds a place to the remembered list before any sticker is chosen, and the
        // new sticker's label starts with the default location text.
        activity.savePosition("Old Town");
        choose(activity, R.id.filtershow_position_panel, 0);
        TextView label = activity.activeDecorLabel;
        assertEquals(activity.getString(R.string.filtershow_default_location), label.getText().toString());

        // Clicking the label opens the search panel, whose list shows the remembered places;
        // clicking a row copies that place into the input field.
        label.performClick();
        assertTrue(activity.searchPanel.isShown());
        ListView list = activity.searchList;
        assertEquals("Old Town", list.getAdapter().getItem(0));
        View row = list.getAdapter().getView(0, null, list);
        list.getOnItemClickListener().onItemClick(list, row, 0, 0);
        assertEquals("Old Town", activity.searchInput.getText().toString());

        activity.searchInput.setText("Beach");
        // Searching closes the panel, sets the label to the typed text and puts that place first
        // in the remembered list.
        activity.findViewById(R.id.filtershow_search_button).performClick();
        assertFalse(activity.searchPanel.isShown());
        assertEquals("Beach", label.getText().toString());
        assertEquals("Beach", activity.getPositionList().get(0));
    }

    @Test
    public void bubbleOpensADraggableTextField() throws Exception {
        FilterShowActivity activity = decorate(R.id.decorate_bubble);
        // Panel child 2 opens the third bubble, bubble_edit_3, and its EditText takes focus
        // straight away.
        choose(activity, R.id.filtershow_bubble_panel, 2);

        DragRelativeLayout bubble = (DragRelativeLayout) activity.findViewById(R.id.bubble_edit_3);
        assertTrue(bubble.isShown());
        EditText text = (EditText) bubble.getChildAt(0);
        assertTrue(text.hasFocus());
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t. Moving from (20,20) to (80,60) is a shift of (60,40),
        // and the bubble's translation must match it within 1 px.
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        assertEquals(60f, bubble.getTranslationX(), 1f);
        assertEquals(40f, bubble.getTranslationY(), 1f);
    }

    @Test
    public void optionButtonTakesTheDecorationOff() throws Exception {
        FilterShowActivity activity = decorate(R.id.decorate_border);
        choose(activity, R.id.filtershow_border_panel, 1);
        assertTrue(activity.zoomContainer.isShown());

        activity.findViewById(R.id.filtershow_history_option).performClick();
        // Clicking the option button removes the chosen border, so the zoom container is hidden
        // again.
        assertFalse(activity.zoomContainer.isShown());
    }

    @Test
    public void framedPictureFollowsDragAndPinch() throws Exception {
        // This picture is RED and BLUE instead of one colour, so the boundary between the two
        // colours can be tracked on screen as the seam.
        FilterShowActivity activity = EditorSupport.start(EditorSupport.editIntent(EditorSupport.picture("pan.png", 160, 120, RED, BLUE)));
        activity.findViewById(R.id.filtershow_btn_decorate).performClick();
        activity.findViewById(R.id.decorate_border).performClick();
        choose(activity, R.id.filtershow_border_panel, 0);
        View view = activity.findViewById(R.id.filtershow_zoom_view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // step is one eighth of the displayed picture's width; a drag of step must move the seam
        // the same distance from the view's centre.
        float step = activity.mainImageShow.getDisplayedBounds().width() / 8f;

        // The red and blue halves meet under the finger: dragging right takes the seam along.
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_MOVE, x + step, y);
        touch(activity, MotionEvent.ACTION_UP, x + step, y);
        assertSeam(view, view.getWidth() / 2 + (int) step);

        // Spreading two fingers to twice their distance doubles the seam's distance from the centre.
        touch(activity, MotionEvent.ACTION_DOWN, x - 20, y);
        // ACTION_POINTER_DOWN with pointer index 1 shifted into the index bits marks the second
        // finger going down. The fingers start 40 px apart and the move spreads them to 80, which
        // gives a scale of 2 around their midpoint.
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 20, y, x + 20, y);
        touch(activity, MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y);
        assertSeam(view, view.getWidth() / 2 + 2 * (int) step);
    }

    private static void touch(FilterShowActivity activity, int action, float... xy) {
        // Builds one event from x,y pairs: two values per pointer, with pointer ids 0, 1, and so
        // on in order.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // The event's down time and event time are the same. It is given the touchscreen source
        // and otherwise zero flags, and it is dispatched through the activity so it follows the
        // normal view hierarchy.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private static void assertSeam(View view, int seam) {
        // The view is drawn into a fresh bitmap and sampled 3 px either side of the expected seam
        // at mid-height. Red must be on the left and blue on the right, and the 3 px margin allows
        // for rounding of step.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shown));
        assertTrue(EditorSupport.near(RED, shown.getPixel(seam - 3, view.getHeight() / 2)));
        assertTrue(EditorSupport.near(BLUE, shown.getPixel(seam + 3, view.getHeight() / 2)));
    }
}
