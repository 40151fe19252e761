/*
 * Runs the editor with remoteMode switched on and checks two paths of a remote download. A colour
 * print that is not on the device is fetched under a progress dialog and then applied to the
 * picture. A connectivity change with no network left cancels a pending download task. Each test
 * runs between remote() and local(), which set and clear the static FilterShowActivity.remoteMode
 * flag, so every other test in the same process sees local mode again. External storage is
 * reported as mounted, with blocks registered for it, before each editor starts.
 */
package com.brarara.gallery3d.filtershow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stub.server.StubServer;

/** Issue 7: with remoteMode on, material not on the device comes from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorDownloadTest {

    @Before
    public void remote() throws Exception {
        // Called before each test, so every test in the class runs with StubServer already
        // running.
        StubServer.ensureRunning();
        // remoteMode is static, so it stays set for every activity created until local() clears
        // it.
        FilterShowActivity.remoteMode = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the external storage directory 10000 blocks in total, free and available, so a
        // free-space query on that path returns non-zero figures.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
    }

    @After
    public void local() {
        // Clears the shared static flag so later tests in the same JVM start the editor in local
        // mode.
        FilterShowActivity.remoteMode = false;
    }

    @Test
    public void missingColourIsDownloadedThenApplied() throws Exception {
        // The 120 by 90 picture is filled with 0xFF3070C0, far from the print colour, so the later
        // colour check cannot pass before the print is applied.
        FilterShowActivity activity = EditorSupport.start(EditorSupport.editIntent(EditorSupport.picture("remote.png", 0xFF3070C0)));
        activity.findViewById(R.id.filtershow_btn_color).performClick();

        ((LinearLayout) activity.findViewById(R.id.filtershow_color_panel)).getChildAt(2).performClick();
        // Idling lets the click on the third entry of the colour panel start its download and put
        // up the dialog.
        EditorSupport.idle();
        // The latest dialog is taken as the download's progress dialog, and it must exist right
        // after the click.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        // Polls for at most 500 rounds, each sleeping 10 ms of real time and then running 50 ms of
        // looper time, and stops early once the centre pixel is within 11 per channel of
        // 0xFF7E57C2.
        for (int i = 0; i < 500 && !EditorSupport.near(0xFF7E57C2, EditorSupport.shownCentre(activity)); i++) {
            Thread.sleep(10);
            EditorSupport.idle();
        }

        // Asserted again because the loop also ends when it runs out of rounds; the progress
        // dialog must be closed once the print shows.
        assertTrue(EditorSupport.near(0xFF7E57C2, EditorSupport.shownCentre(activity)));
        assertFalse(progress.isShowing());
    }

    @Test
    public void losingTheNetworkCancelsTheDownload() throws Exception {
        FilterShowActivity activity = EditorSupport.start(EditorSupport.editIntent(EditorSupport.picture("remote.png", 0xFF3070C0)));
        // A fresh DownloadTask is installed as saveTask so the receiver has an unfinished task to
        // act on.
        activity.saveTask = new DownloadTask(activity);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null info for both mobile and Wi-Fi leaves the shadowed connectivity manager without a
        // network of either type.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

        // The activity's receiver is called directly with a connectivity-change intent rather than
        // through a broadcast, so no looper run is needed before the check.
        activity.connectivityReceiver.onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(activity.saveTask.isCancelled());
    }
}
