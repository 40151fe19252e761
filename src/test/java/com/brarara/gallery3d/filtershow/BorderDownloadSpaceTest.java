/*
 * Registers a very small amount of free external storage and calls downloadBorder on an editor
 * activity that has only been created, not set up. The download must be refused with the
 * low-storage toast before any save task is created.
 */
package com.brarara.gallery3d.filtershow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The free-space check of StorageUtils blocks a border download when under 5 MB are free. */
@RunWith(RobolectricTestRunner.class)
public class BorderDownloadSpaceTest {

    @Test
    public void lowSpaceBlocksTheDownload() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 10 blocks of 4 KB
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 10, 10);
        FilterShowActivity activity = Robolectric.buildActivity(FilterShowActivity.class).get();

        activity.downloadBorder("http://127.0.0.1/files/border.zip", FilterType.BORDER, "border.zip");

        assertEquals(activity.getString(R.string.low_storage_space), ShadowToast.getTextOfLatestToast());
        // saveTask staying null shows the space check stopped the download before any task was
        // started.
        assertNull(activity.saveTask);
    }
}
