/*
 * Drives the effect panel of CameraActivity through clicks on its items and checks the chosen
 * effect or frame in CameraPrefs and on the scene surface. setUp builds a fresh Activity for each
 * test, opens the panel and waits until both the frame and scene lists have items. Loading and
 * downloads run off the main thread, so await both advances the main looper and sleeps in real
 * time. EffectSwitcher.frameListChanged is static and outlives a single Activity; the last test
 * uses it to force the panel to list the frames again.
 */
package com.brarara.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brarara.camera.CameraActivity;
import com.brarara.camera.CameraPrefs;
import com.brarara.camera.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * The effect panel on the camera screen: colour effects, frames, colour prints and their downloads
 * from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectSwitcherTest {
	private ActivityController<CameraActivity> controller;
	private CameraActivity activity;
	private EffectSwitcher switcher;

	/**
	 * Polls up to 200 times. Each round advances the main looper by 100 ms and sleeps 20 ms of
	 * real time so background threads can progress. The condition therefore gets about 20 s of
	 * looper time and at least 4 s of wall time before the assertion fails.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/**
	 * The same block count is registered as total, free and available. setUp uses 100000 blocks,
	 * which is enough to download, and the offline test drops to 10 so that a download is refused.
	 */
	static void freeSpace(long blocks) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) blocks, (int) blocks, (int) blocks);
	}

	@Before
	public void setUp() throws Exception {
		StubServer.ensureRunning();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		freeSpace(100000);
		controller = Robolectric.buildActivity(CameraActivity.class).setup();
		activity = controller.get();
		switcher = activity.effectSwitcher;
		// The lists fill asynchronously after the panel opens, so setUp waits for both containers.
		activity.effectButton.performClick();
		await(() -> switcher.frameContainer.getChildCount() > 0 && switcher.sceneContainer.getChildCount() > 0);
	}

	/**
	 * Matches on the tag under R.id.tag_value, which holds the item's picture name or path. A
	 * missing item fails the test rather than returning null.
	 */
	private View item(ViewGroup container, String tag) {
		for (int i = 0; i < container.getChildCount(); i++) {
			if (tag.equals(container.getChildAt(i).getTag(R.id.tag_value))) {
				return container.getChildAt(i);
			}
		}
		throw new AssertionError("no item " + tag);
	}

	private SceneSurfaceView surface() {
		return (SceneSurfaceView) activity.findViewById(R.id.scene_view);
	}

	@Test
	public void colourEffectIsStoredAndHighlighted() {
		assertTrue(switcher.isPanelShown());
		ViewGroup colors = (ViewGroup) activity.findViewById(R.id.color_container);
		InterImageButton mono = null;
		InterImageButton none = null;
		for (int i = 0; i < colors.getChildCount(); i++) {
			InterImageButton b = (InterImageButton) colors.getChildAt(i).findViewById(R.id.scene_item_background);
			if ("mono".equals(b.getTag())) {
				mono = b;
			} else if ("none".equals(b.getTag())) {
				none = b;
			}
		}
		// none is clicked first so that mono is a change from another effect, and so that none's
		// highlight can be checked as removed.
		none.performClick();
		mono.performClick();
		assertEquals("mono", CameraPrefs.getString(activity, "pref_camera_coloreffect_key", null));
		// the label of the chosen effect alone is highlighted
		assertTrue(mono.getChildAt(1).getBackground() != null);
		assertNull(none.getChildAt(1).getBackground());
	}

	@Test
	public void frameOnTheDeviceIsDrawnAndKeptThenCleared() {
		activity.findViewById(R.id.frametab).performClick();
		// The thumbnail thing_1.png maps to the full frame big/frame_1.png. The same
		// asset-relative path is drawn and stored.
		item(switcher.frameContainer, "thing_1.png").performClick();
		assertEquals("big/frame_1.png", surface().getScenePath());
		assertEquals("big/frame_1.png", CameraPrefs.getString(activity, "pref_camera_scene_frame", null));
		assertEquals("Purple ring", activity.sceneNameView.getText().toString());

		// The effect button is clicked again to bring the panel back before the next pick.
		activity.effectButton.performClick();
		item(switcher.frameContainer, "no.png").performClick();
		assertNull(surface().getScenePath());
		assertNull(CameraPrefs.getString(activity, "pref_camera_scene_frame", null));

		// The download item starts MoreScenePopupWindow as an Activity instead of applying a
		// frame.
		item(switcher.frameContainer, "download.png").performClick();
		assertEquals(MoreScenePopupWindow.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void colourPrintOnTheDeviceIsDrawn() {
		activity.findViewById(R.id.scenetab).performClick();
		item(switcher.sceneContainer, "filtershow_color_glare.png").performClick();
		assertEquals("big_color/filtershow_color_glare.png", surface().getScenePath());
	}

	@Test
	public void missingFrameIsDownloadedThenApplied() throws Exception {
		File target = new File(EffectSwitcher.frameDownloadPath, "frame_2.png");
		// Deleting any earlier copy forces a real download for frame_2.
		target.delete();
		item(switcher.frameContainer, "thing_2.png").performClick();
		// A downloaded frame is applied by its absolute file path, not by an asset-relative path
		// like the frames in assets.
		await(() -> target.getAbsolutePath().equals(surface().getScenePath()));
		assertTrue(target.length() > 0);
		assertEquals(target.getAbsolutePath(), CameraPrefs.getString(activity, "pref_camera_scene_frame", null));
	}

	/**
	 * Each refusal shows its own toast and leaves downloadTask null, so no download starts.
	 * Network info is cleared only after space is restored, so each case is triggered on its own.
	 */
	@Test
	public void downloadIsRefusedOfflineOrWithoutSpace() {
		freeSpace(10);
		item(switcher.frameContainer, "thing_2.png").performClick();
		assertEquals(activity.getString(R.string.sdcard_no_space_can_not_save_scene), ShadowToast.getTextOfLatestToast());
		assertNull(switcher.downloadTask);

		freeSpace(100000);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		item(switcher.frameContainer, "thing_2.png").performClick();
		assertEquals(activity.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
		assertNull(switcher.downloadTask);
	}

	/**
	 * Keeps the tags in child order with any duplicates, which the last test needs in order to
	 * find repeated tiles.
	 */
	private List<Object> frameTags() {
		List<Object> tags = new ArrayList<Object>();
		for (int i = 0; i < switcher.frameContainer.getChildCount(); i++) {
			tags.add(switcher.frameContainer.getChildAt(i).getTag(R.id.tag_value));
		}
		return tags;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFrameFromTheMoreScenesScreenIsListedOnReturnAndTwoOpensListEachTileOnce() throws Exception {
		// Native graphics make thumbnails really decode, so the three-byte file fails the way a
		// corrupt file would. A valid PNG from the assets serves as both frame and thumbnail of
		// the good pair.
		byte[] png = activity.getAssets().open("little/thing_1.png").readAllBytes();
		// a pair whose thumbnail is no picture is left out
		File broken = new File(MoreScenePopupWindow.frameDir, "smallframe_u.png");
		Files.write(broken.toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(MoreScenePopupWindow.frameDir, "frame_u.png").toPath(), png);
		File thumbnail = new File(MoreScenePopupWindow.frameDir, "smallframe_t.png");
		Files.write(thumbnail.toPath(), png);
		Files.write(new File(MoreScenePopupWindow.frameDir, "frame_t.png").toPath(), png);
		// the "more scenes" screen has downloaded it: back on the camera screen the open panel lists it
		EffectSwitcher.frameListChanged = true;
		// The flag is read when the Activity resumes, and the still-open panel then reloads its
		// list.
		controller.pause().resume();
		await(() -> frameTags().contains(thumbnail.getAbsolutePath()));
		assertFalse(frameTags().contains(broken.getAbsolutePath()));
		broken.delete();
		// the list changed again, and the panel is closed and opened twice at once
		EffectSwitcher.frameListChanged = true;
		// Four clicks close, open, close and open the panel while the flag is set, so two reloads
		// can overlap.
		for (int i = 0; i < 4; i++) {
			activity.effectButton.performClick();
		}
		await(() -> !EffectSwitcher.frameListChanged);
		// After the flag clears, a real 300 ms wait and a final idle let any second reload finish
		// before the tiles are counted. Equal list and set sizes mean no tag appears twice.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		List<Object> tags = frameTags();
		assertTrue(tags.contains(thumbnail.getAbsolutePath()));
		assertEquals(tags.size(), new HashSet<Object>(tags).size());
	}
}
