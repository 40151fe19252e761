/*
 * Tests the "more scenes" activity against the local StubServer, which setUp starts if needed.
 * setUp also mounts external storage, removes any frame_s1.png left by an earlier run, and waits
 * until the activity has loaded its package list. download() picks the first list entry and
 * confirms the dialog. Because the download runs off the main thread, each test then polls for a
 * visible outcome: the activity finishing, or the failure toast. Tests that change a static field
 * or a file on the server put it back in a finally block.
 */
package com.brarara.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.brarara.camera.CameraPrefs;
import com.brarara.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * "More scenes": the list comes from the stand-in server, a package is downloaded and unpacked into
 * the frame folder and chosen; a failed download is reported as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScenePopupWindowTest {
	private MoreScenePopupWindow window;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureRunning();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the camera's frame panel has made the frame folder before its download tile shows
		new File(MoreScenePopupWindow.frameDir).mkdirs();
		// Deleting the frame first means the later isFile checks prove a fresh unpack and not a
		// file left from a previous run.
		new File(MoreScenePopupWindow.frameDir, "frame_s1.png").delete();
		window = Robolectric.buildActivity(MoreScenePopupWindow.class).setup().get();
		// The list is fetched asynchronously; await polls until files is non-null so download()
		// never runs against an empty list.
		EffectSwitcherTest.await(() -> window.files != null);
	}

	private void download() throws Exception {
		ListView list = (ListView) window.findViewById(R.id.more_scene_list);
		// The label is checked before clicking, so the test fails clearly if position 0 is not the
		// expected package; the click opens a confirmation dialog, and its positive button starts
		// the download.
		assertEquals("Orange ring", list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void packageIsDownloadedUnpackedAndChosen() throws Exception {
		// The static flag is cleared first, so the final assertTrue proves that this download set
		// it.
		EffectSwitcher.frameListChanged = false;
		download();
		EffectSwitcherTest.await(() -> window.isFinishing());
		File frame = new File(MoreScenePopupWindow.frameDir, "frame_s1.png");
		assertTrue(frame.isFile());
		assertTrue(new File(MoreScenePopupWindow.frameDir, "smallframe_s1.png").isFile());
		// Choosing a package stores the path of its unpacked full-size frame under the scene-frame
		// preference.
		assertEquals(frame.getPath(), CameraPrefs.getString(window, "pref_camera_scene_frame", null));
		assertTrue(EffectSwitcher.frameListChanged);
	}

	@Test
	public void aPackageCutShortFailsAndOneWithAFolderIsUnpacked() throws Exception {
		// frame_t1.zip exists only for this test inside the server's file tree and is deleted in
		// finally together with its unpacked frames.
		File zip = new File(StubServer.FILES, "CameraFile/scene/frame_t1.zip");
		byte[] whole = Files.readAllBytes(new File(StubServer.FILES, "CameraFile/scene/frame_s1.zip").toPath());
		try {
			// Writing only the first half of the valid package's bytes gives a truncated archive;
			// downloading it must raise the failure toast and leave the frame preference unset.
			Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));
			// Replacing entry 0 of the loaded list points the next download at the new file
			// without reloading the list.
			window.files.set(0, zip.getName());
			download();
			String failed = window.getString(R.string.scene_download_failed);
			EffectSwitcherTest.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
			assertNull(CameraPrefs.getString(window, "pref_camera_scene_frame", null));

			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
			// The second archive lists a folder entry and a file inside it before the two frames;
			// folder entries get no data and file entries get the whole package's bytes as
			// content. The notes/about.txt check shows that nested folders are recreated under
			// frameDir.
			for (String name : new String[] { "notes/", "notes/about.txt", "frame_t1.png", "smallframe_t1.png" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.endsWith("/") ? new byte[0] : whole);
			}
			out.close();
			download();
			EffectSwitcherTest.await(() -> window.isFinishing());
			assertTrue(new File(MoreScenePopupWindow.frameDir, "frame_t1.png").isFile());
			assertTrue(new File(MoreScenePopupWindow.frameDir, "notes/about.txt").isFile());
		} finally {
			zip.delete();
			new File(MoreScenePopupWindow.frameDir, "frame_t1.png").delete();
			new File(MoreScenePopupWindow.frameDir, "smallframe_t1.png").delete();
		}
	}

	@Test
	public void failedDownloadIsReportedAsFailed() throws Exception {
		// sceneBaseURL is static, so it is saved here and restored in finally, which keeps the
		// other tests pointed at the server.
		String base = MoreScenePopupWindow.sceneBaseURL;
		// an address that can't be reached: the download throws
		MoreScenePopupWindow.sceneBaseURL = "files.example/CameraFile/scene/";
		try {
			download();
			String failed = window.getString(R.string.scene_download_failed);
			EffectSwitcherTest.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			MoreScenePopupWindow.sceneBaseURL = base;
		}
		// After a failure the activity stays open, isDownloaded stays false and no frame file is
		// left behind.
		assertFalse(window.isFinishing());
		assertFalse(MoreScenePopupWindow.isDownloaded);
		assertFalse(new File(MoreScenePopupWindow.frameDir, "frame_s1.png").exists());

		// a device without a mobile radio loses its Wi-Fi
		ConnectivityManager cm = (ConnectivityManager) window.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each CONNECTIVITY_ACTION broadcast makes the activity's receiver re-read the network
		// state; the looper is drained so the receiver has run before the toast is read.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		window.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(window.getString(R.string.network_disconnected), ShadowToast.getTextOfLatestToast());
		// and one without Wi-Fi loses its mobile network
		ShadowToast.reset();
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		window.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(window.getString(R.string.network_disconnected), ShadowToast.getTextOfLatestToast());
	}
}
