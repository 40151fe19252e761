/*
 * Checks how the editor starts and how its navigation works. It loads the image from the intent's
 * URI, fails on an unreadable one and asks for an image when the intent carries none. It opens a
 * panel straight from the filter_show and filter_show_sub_key extras, and it walks back from the
 * decorate tabs to the menu and then out. Every test starts its own activity and reads state from
 * views, started intents, toasts or the finishing flag. The last test builds the options menu into
 * a RoboMenu and checks its four items.
 */
package com.brarara.gallery3d.filtershow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the editor opens an image, its panels and its menus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterShowActivityTest {

    @Test
    public void opensTheImageOfItsUri() throws Exception {
        FilterShowActivity activity = EditorSupport.start(EditorSupport.editIntent(EditorSupport.picture("open.png", 0xFF2060C0)));

        // The controls are visible once loading ends, and the window's centre pixel matches the
        // file's colour.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filtershow_controls).getVisibility());
        assertTrue(EditorSupport.near(0xFF2060C0, EditorSupport.shownCentre(activity)));
    }

    @Test
    public void unreadableUriShowsTheErrorAndFinishes() throws Exception {
        // missing.png is never written to the cache directory, so loading it fails.
        Uri missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png"));
        FilterShowActivity activity = EditorSupport.start(EditorSupport.editIntent(missing));

        // Loading fails with the load error toast and the activity finishing, all within start().
        assertEquals(activity.getString(R.string.filtershow_load_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutUriItPicksAnImage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterShowActivity.class);
        // Built directly instead of through EditorSupport.start, because there is no image to wait
        // for.
        FilterShowActivity activity = Robolectric.buildActivity(FilterShowActivity.class, intent).setup().get();

        // The editor starts a chooser for a result, with an ACTION_GET_CONTENT intent for any
        // image type wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Feeding the chooser's result back with a picked URI makes the editor load that image, so
        // the test waits again for loading.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(EditorSupport.picture("picked.png", 0xFFC02020)));
        EditorSupport.waitForImage(activity);
        assertTrue(EditorSupport.near(0xFFC02020, EditorSupport.shownCentre(activity)));
    }

    @Test
    public void deepLinksOpenTheirPanel() throws Exception {
        // The filter_show extra names the panel to open on start; filter_show_effects opens the
        // effects tab.
        Intent effects = EditorSupport.editIntent(EditorSupport.picture("deep.png", 0xFF808080)).putExtra("filter_show", "filter_show_effects");
        FilterShowActivity activity = EditorSupport.start(effects);
        assertTrue(activity.findViewById(R.id.filtershow_effects_tab).isShown());

        // filter_show_sub_key then selects a tool inside the face panel, here the thin-face tool
        // with its tool bar.
        Intent face = EditorSupport.editIntent(EditorSupport.picture("deep.png", 0xFF808080))
                .putExtra("filter_show", "filter_show_face").putExtra("filter_show_sub_key", "filter_show_face_thin");
        activity = EditorSupport.start(face);
        assertTrue(activity.thinFaceView.isShown());
        assertTrue(activity.toolBar.isShown());
        // The second tool button is only selected after a second of looper time, so the check
        // follows the idle.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(activity.secondToolButton.isSelected());

        Intent blackEye = EditorSupport.editIntent(EditorSupport.picture("deep.png", 0xFF808080))
                .putExtra("filter_show", "filter_show_face").putExtra("filter_show_sub_key", "filter_show_face_blackeye");
        // The black-eye sub-key shows its image view after the delay, and the activity must not
        // finish.
        activity = EditorSupport.start(blackEye);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.filtershow_image_black_eye).isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mainMenuOpensPanelsAndBackWalksBack() throws Exception {
        FilterShowActivity activity = EditorSupport.start(EditorSupport.editIntent(EditorSupport.picture("menu.png", 0xFF808080)));

        // Opening the face panel hides the main menu; one back key brings the menu back.
        activity.findViewById(R.id.filtershow_btn_face).performClick();
        assertTrue(activity.findViewById(R.id.filtershow_face_tab).isShown());
        assertFalse(activity.isMenuShown());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isMenuShown());

        activity.findViewById(R.id.filtershow_btn_decorate).performClick();
        // Each entry holds a decorate tab button, the panel it shows and that panel's expected
        // child count.
        int[][] tabs = { { R.id.decorate_border, R.id.filtershow_border_panel, 3 },
                { R.id.decorate_position, R.id.filtershow_position_panel, 5 },
                { R.id.decorate_time, R.id.filtershow_time_panel, 5 },
                { R.id.decorate_bubble, R.id.filtershow_bubble_panel, 5 } };
        for (int[] tab : tabs) {
            activity.findViewById(tab[0]).performClick();
            LinearLayout panel = (LinearLayout) activity.findViewById(tab[1]);
            assertTrue(panel.isShown());
            assertEquals(tab[2], panel.getChildCount());
            // Back from a tab's panel returns to the decorate tab, not to the main menu.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(activity.findViewById(R.id.filtershow_decorate_tab).isShown());
        }

        // From the decorate tab, back leads to the menu, and a further back from the menu finishes
        // the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isMenuShown());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuOffersUndoRedoResetCancel() throws Exception {
        FilterShowActivity activity = EditorSupport.start(EditorSupport.editIntent(EditorSupport.picture("options.png", 0xFF808080)));
        Menu menu = new RoboMenu(activity);

        assertTrue(activity.onCreateOptionsMenu(menu));
        // The items are found by raw resource ids; the first three must have the titles Undo, Redo
        // and Reset, and the fourth only has to exist.
        assertEquals(4, menu.size());
        assertEquals("Undo", menu.findItem(2131755841).getTitle().toString());
        assertEquals("Redo", menu.findItem(2131755842).getTitle().toString());
        assertEquals("Reset", menu.findItem(2131755843).getTitle().toString());
        assertNotNull(menu.findItem(2131755844));
    }
}
