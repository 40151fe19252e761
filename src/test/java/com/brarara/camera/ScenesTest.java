/*
 * Exercises the photo module's scene modes on a started camera screen: switching on the mode bar,
 * face and smile detection, the gesture timer, QR decoding and the business card path that ends in
 * a Contacts insert. Preview frames are built here as NV21 arrays of W × H and handed to the
 * camera shadow's preview callback after a real sleep, since the module listens on a thread of its
 * own. Results that arrive asynchronously are awaited by alternating real sleeps with main-looper
 * idling, and the static switches on PhotoModule and the host camera's picture are reset after
 * each test.
 */
package com.brarara.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.brarara.camera.ui.ScanState;
import com.brarara.camera.ui.SceneType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.EcodeResultShowActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The scene modes of the camera screen, chosen on its mode bar, with preview frames made here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenesTest {
	/**
	 * Size of every frame made here.
	 */
	private static final int W = 320, H = 240;
	private ActivityController<CameraActivity> controller;
	private CameraActivity activity;
	private PhotoModule module;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		controller = Robolectric.buildActivity(CameraActivity.class);
		activity = CameraActivityTest.start(controller);
		module = activity.photoModule;
	}

	@After
	public void tearDown() {
		ShadowHostCamera.picture = null;
		// These statics outlive a test, so tearDown puts back the values the other tests rely on.
		PhotoModule.gestureOpen = false;
		PhotoModule.timerAnimated = true;
	}

	private Camera camera() {
		return module.cameraDevice.getCamera();
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the camera thread take the posted call, then hands it the frame. */
	private void frame(byte[] nv21) throws Exception {
		// 200 ms of real time lets the camera thread take its posted call before the frame
		// arrives.
		Thread.sleep(200);
		shadowOf(camera()).invokePreviewCallback(nv21);
	}

	/** An NV21 frame: black, with a white box. */
	static byte[] boxFrame(int left, int top, int right, int bottom) {
		// 320 × 240 × 3/2 = 115200 bytes: 76800 of luma, then 38400 of interleaved chroma.
		byte[] data = new byte[W * H * 3 / 2];
		// Chroma at 128 is neutral, so the frame is grey-scale; luma left at 0 is black.
		java.util.Arrays.fill(data, W * H, data.length, (byte) 128);
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				// Right and bottom are exclusive, so boxFrame(0, 0, 0, 0) gives an all-black
				// frame.
				data[y * W + x] = (byte) 255;
			}
		}
		return data;
	}

	static byte[] qrFrame(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		byte[] data = new byte[W * H * 3 / 2];
		// White luma everywhere first; the next line puts neutral chroma back over the second
		// part.
		java.util.Arrays.fill(data, (byte) 255);
		java.util.Arrays.fill(data, W * H, data.length, (byte) 128);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				if (matrix.get(x, y)) {
					// Offsets of 60 across and 20 down centre the 200-square code: 60 + 200 + 60 =
					// 320 and 20 + 200 + 20 = 240.
					data[(y + 20) * W + x + 60] = 0;
				}
			}
		}
		return data;
	}

	/** The activity the camera screen starts next, once it has. */
	private Intent started() throws InterruptedException {
		Intent intent = null;
		// Up to 50 rounds of 100 ms real sleep and 50 ms of looper time; null if nothing started
		// in that time.
		for (int i = 0; i < 50 && intent == null; i++) {
			Thread.sleep(100);
			idle(50);
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return intent;
	}

	private void choose(int id) {
		// The scene button opens the mode bar, the item is clicked by id, and 100 ms of looper
		// time lets the switch settle.
		activity.sceneButton.performClick();
		activity.findViewById(id).performClick();
		idle(100);
	}

	@Test
	public void theModeBarChangesTheModeItsNameAndItsControls() throws Exception {
		TextView modeName = (TextView) activity.findViewById(R.id.mode_name);
		choose(R.id.face_menu_item);
		assertEquals(SceneType.FACE, module.sceneType);
		assertEquals(activity.getString(R.string.mode_face), modeName.getText().toString());
		// The overlay button shows in face mode and is hidden in QR mode.
		assertEquals(View.VISIBLE, activity.overlayButton.getVisibility());
		choose(R.id.qrcode_menu_item);
		assertEquals(SceneType.QRCODE, module.sceneType);
		assertEquals(View.GONE, activity.overlayButton.getVisibility());
		choose(R.id.pan_menu_item);
		assertNotNull(activity.panoramaModule);
		assertEquals(activity.getString(R.string.mode_pan), modeName.getText().toString());
		assertTrue(activity.shutterButton.isEnabled());
		// the panorama button again: back to the photo module
		choose(R.id.pan_menu_item);
		assertNull(activity.panoramaModule);
		assertEquals(SceneType.NORMAL, module.sceneType);
	}

	@Test
	public void theCommunityItemOpensTheCommunity() {
		choose(R.id.community_menu_item);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.valrafen.MainActivity", intent.getComponent().getClassName());
		// The extra is the string "false", not a boolean.
		assertEquals("false", intent.getStringExtra("exit"));
	}

	@Test
	public void facesFromTheCameraAreDrawnAndClearedAgain() throws Exception {
		module.onSceneTypeChanged(SceneType.FACE);
		// Face mode first shows its hint popup; detection starts once the popup is dismissed and
		// the looper runs.
		assertEquals(ScanState.FACE_INIT, module.scanPopup.state);
		module.scanPopup.dismiss();
		idle(100);
		assertTrue(module.faceDetectRunning);
		Camera.Face face = new Camera.Face();
		// Face coordinates run from -1000 to 1000 on each axis with 0 at the frame's centre, so
		// this face sits in the middle.
		face.rect = new Rect(-200, -200, 200, 200);
		face.leftEye = new Point(-100, -50);
		face.rightEye = new Point(100, -50);
		face.mouth = new Point(0, 100);
		face.score = 90;
		new FaceDetectionCallback(module).onFaceDetection(new Camera.Face[] { face }, camera());
		assertTrue(module.faceView.hasFaces());
		// the face at the centre of the frame is drawn round the centre of the view
		Bitmap bitmap = Bitmap.createBitmap(module.faceView.getWidth(), module.faceView.getHeight(),
				Bitmap.Config.ARGB_8888);
		module.faceView.draw(new Canvas(bitmap));
		// The centroid of all non-transparent pixels must land within 2 pixels of the view's
		// centre.
		long x = 0, y = 0, n = 0;
		for (int j = 0; j < bitmap.getHeight(); j++) {
			for (int i = 0; i < bitmap.getWidth(); i++) {
				if (bitmap.getPixel(i, j) != 0) {
					x += i;
					y += j;
					n++;
				}
			}
		}
		assertTrue(n > 0);
		assertEquals(bitmap.getWidth() / 2, x / n, 2);
		assertEquals(bitmap.getHeight() / 2, y / n, 2);
		// Once message 24 is handled, the face view must hold no faces.
		module.handler.sendEmptyMessage(24);
		idle(100);
		assertFalse(module.faceView.hasFaces());
	}

	@Test
	public void aSmileTakesThePicture() throws Exception {
		module.onSceneTypeChanged(SceneType.SMILE);
		// Smile detection only starts after the 3 seconds of looper time given here.
		idle(3000);
		assertTrue(module.smileDetectRunning);
		// a wide bright face
		frame(boxFrame(80, 80, 240, 180));
		idle(100);
		assertTrue(module.faceView.hasFaces());
		// A nonzero startTime is what this test and the gesture test take as the shot having
		// started.
		assertTrue(module.startTime > 0);
	}

	@Test
	public void aGestureShowsItsHintAndTakesTheTimedShot() throws Exception {
		// the countdown in text: Robolectric moves the clock with each frame of the icon's animation
		PhotoModule.timerAnimated = false;
		module.onSceneTypeChanged(SceneType.GESTURE);
		module.scanPopup.dismiss();
		idle(1600);
		assertTrue(module.gestureRunning);
		// a raised hand: bright and taller than wide
		frame(boxFrame(130, 40, 190, 200));
		// Real time for the detector thread, then looper time for what it posts back.
		Thread.sleep(300);
		idle(100);
		assertTrue(PhotoModule.gestureOpen);
		assertTrue(StatusHandler.getInstance(Looper.getMainLooper()).isRunning());
		// The timed shot has not begun yet; the 3.1 seconds below run out its countdown.
		assertEquals(0, module.startTime);
		idle(3100);
		assertTrue(module.startTime > 0);
	}

	@Test
	public void theSecondMissStopsGestureDetection() throws Exception {
		module.onSceneTypeChanged(SceneType.GESTURE);
		module.scanPopup.dismiss();
		idle(1600);
		module.popupUntil = 0;
		// An all-black frame holds no hand: the first miss counts one retry and detection carries
		// on, the second, 2 seconds later, stops it.
		frame(boxFrame(0, 0, 0, 0));
		Thread.sleep(300);
		idle(100);
		assertEquals(1, module.gestureRetryCount);
		assertTrue(module.gestureRunning);
		module.popupUntil = 0;
		idle(2000);
		frame(boxFrame(0, 0, 0, 0));
		Thread.sleep(300);
		idle(100);
		assertFalse(module.gestureRunning);
	}

	@Test
	public void aQrCodeOpensTheResultAndAFrameWithoutOneAsksForTheNextAndScanningGoesOn() throws Exception {
		module.onSceneTypeChanged(SceneType.QRCODE);
		assertNotNull(module.decodeHandler);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.viewfinder_view).getVisibility());
		// A frame without a code makes the module ask for autofocus before the next one.
		frame(boxFrame(0, 0, 0, 0));
		// Up to 50 rounds of 100 ms real sleep and 10 ms of looper time.
		for (int i = 0; i < 50 && !shadowOf(camera()).hasRequestedAutoFocus(); i++) {
			Thread.sleep(100);
			idle(10);
		}
		assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
		// Reports a successful focus, after which the next frame is decoded.
		shadowOf(camera()).invokeAutoFocusCallback(true, camera());
		frame(qrFrame("http://example.com/camera"));
		Intent result = started();
		assertEquals(EcodeResultShowActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("http://example.com/camera", result.getStringExtra("SCAN_RESULT"));
		assertEquals("QR_CODE", result.getStringExtra("SCAN_RESULT_FORMAT"));
		// back from the result screen, the next code is read
		controller.pause().resume();
		CameraActivityTest.awaitStart(module);
		assertNotNull(module.decodeHandler);
		frame(qrFrame("http://example.com/second"));
		assertEquals("http://example.com/second", started().getStringExtra("SCAN_RESULT"));
	}

	/** A JPEG that carries the card's text in its comment segment. */
	static byte[] cardJpeg(String text) {
		byte[] jpeg = ShadowHostCamera.drawJpeg(640, 400, Color.WHITE);
		byte[] comment = text.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The two bytes copied first are the JPEG start marker; the comment segment goes right
		// after it.
		out.write(jpeg, 0, 2);
		out.write(0xff);
		out.write(0xfe);
		// The big-endian length counts its own two bytes, so a 10-byte text is written as 0x00
		// 0x0C; a text over 65533 bytes would not fit.
		out.write((comment.length + 2) >> 8);
		out.write((comment.length + 2) & 0xff);
		out.write(comment, 0, comment.length);
		out.write(jpeg, 2, jpeg.length - 2);
		return out.toByteArray();
	}

	@Test
	public void aCardGoesThroughOcrToAContactInsert() throws Exception {
		// Four lines, which the asserts below expect back as name, company, phone and email.
		ShadowHostCamera.picture = cardJpeg("Li Lei\nExample Ltd\n+86 10 1234 5678\nli@example.com");
		choose(R.id.card_menu_item);
		activity.shutterButton.performClick();
		Intent contact = started();
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals("Li Lei", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("+86 10 1234 5678", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("li@example.com", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		assertEquals("Example Ltd", contact.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
		// The controls stay locked while Contacts is open and unlock when its result comes back.
		assertFalse(activity.settingsButton.isEnabled());
		// back from Contacts: the controls are unlocked
		shadowOf(activity).receiveResult(contact, android.app.Activity.RESULT_OK, null);
		assertTrue(activity.settingsButton.isEnabled());
	}

	/** Shoots the card in card mode and waits for the failure it shows. */
	private void shootFailingCard() throws Exception {
		choose(R.id.card_menu_item);
		activity.shutterButton.performClick();
		// Up to 50 rounds of 50 ms looper time and 50 ms real sleep.
		for (int i = 0; i < 50 && module.scanPopup.state != ScanState.DECODE_CARD_FAIL; i++) {
			idle(50);
			Thread.sleep(50);
		}
		assertEquals(ScanState.DECODE_CARD_FAIL, module.scanPopup.state);
	}

	@Test
	public void aCardNoAppCanTakeShowsTheFailureAndTheNextHintOutlivesItsDismiss() throws Exception {
		// no contacts app on the device
		shadowOf(activity.getApplication()).checkActivities(true);
		ShadowHostCamera.picture = cardJpeg("Li Lei\n+86 10 1234 5678");
		shootFailingCard();
		// After the failure the controls are not left locked.
		assertTrue(activity.settingsButton.isEnabled());
		// a touch closes the failure at once; the gesture hint chosen next stays past its 3 seconds
		module.scanPopup.dismiss();
		module.onSceneTypeChanged(SceneType.GESTURE);
		idle(3000);
		assertTrue(module.scanPopup.isShowing());
	}

	@Test
	public void aCardWithoutTextShowsTheFailureAndResumesThePreview() throws Exception {
		// A white JPEG without a comment segment, so there is no text to read.
		ShadowHostCamera.picture = ShadowHostCamera.drawJpeg(640, 400, Color.WHITE);
		shootFailingCard();
		// After the failure the module is back to IDLE, with the preview running and the shutter
		// usable.
		assertEquals(PhotoModule.IDLE, module.cameraState);
		assertTrue(shadowOf(camera()).isPreviewing());
		assertTrue(activity.shutterButton.isEnabled());
	}
}
