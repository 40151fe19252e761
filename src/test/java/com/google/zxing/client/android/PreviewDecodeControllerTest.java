/*
 * Drives PreviewDecodeController against Robolectric's shadow camera and records its decode
 * results as main-looper messages. The frame helper builds NV21 frames with or without a QR code.
 * The oneShot helper takes the one-shot preview callback the controller registered, feeds it a
 * frame and then idles the looper until the Recorder has logged a new answer. The tests check a
 * success, that no further frame is requested until requestDecode, then a failure, and that
 * stopDecoding ends the decode thread. They also check that a frame arriving without a preview
 * size is reported as a failure.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brarara.camera.CameraProxy;
import com.brarara.camera.CameraHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class PreviewDecodeControllerTest {

	/**
	 * The same size is set as the camera's preview size and used to lay out the frames, so the two
	 * must agree.
	 */
	static final int W = 640, H = 480;

	/** An NV21 camera frame, white, with a QR code of the text in the middle (or none). */
	static byte[] frame(String text) throws Exception {
		// NV21 holds W*H luma bytes followed by W*H/2 interleaved chroma bytes: 640*480*3/2 =
		// 460800.
		byte[] nv21 = new byte[W * H * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		// Luma is filled with 255 (white) and chroma with 128, which carries no colour.
		Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					// The offsets centre the 300x300 code: (640-300)/2 = 170 and (480-300)/2 = 90,
					// so it spans x 170..469 and y 90..389, inside the frame. Dark modules become
					// luma 0.
					nv21[(y + 90) * W + x + 170] = (byte) (code.get(x, y) ? 0 : 255);
				}
			}
		}
		return nv21;
	}

	/**
	 * Filled by Recorder on the main looper and read by oneShot and the tests; indices 0 and 1 are
	 * the first and second decode answers.
	 */
	final List<Message> messages = new ArrayList<Message>();

	final class Recorder extends Handler {
		Recorder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message message) {
			// Restart-preview messages are skipped so that the list holds only decode results,
			// which the index-based assertions rely on.
			if (message.what != R.id.restart_preview) {
				messages.add(Message.obtain(message));
			}
		}
	}

	/**
	 * The camera's one-shot preview: waits (at most 10 s) until a frame is asked for, hands it over once and
	 * waits for the decoder's answer. Robolectric's camera keeps a one-shot callback, so it is taken here.
	 */
	void oneShot(Camera camera, byte[] frame) throws Exception {
		// The shadow keeps the registered callback in a private field, so it is read and reset
		// through reflection.
		Field callback = ShadowCamera.class.getDeclaredField("previewCallback");
		callback.setAccessible(true);
		// The current message count, so the wait below can tell when a new answer has arrived.
		int answers = messages.size();
		// Polls every 50 ms, at most 200 times (10 s), until the controller has registered a
		// callback.
		for (int i = 0; i < 200 && callback.get(shadowOf(camera)) == null; i++) {
			Thread.sleep(50);
		}
		Camera.PreviewCallback asked = (Camera.PreviewCallback) callback.get(shadowOf(camera));
		// Clearing the field makes the callback fire only once and lets asksForAFrame later see
		// whether the controller asked again.
		callback.set(shadowOf(camera), null);
		asked.onPreviewFrame(frame, camera);
		// Idling the main looper lets Recorder handle the decoder's posted message; the loop stops
		// at the first new answer or after 10 s.
		for (int i = 0; i < 200 && messages.size() == answers; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static boolean asksForAFrame(Camera camera) throws Exception {
		// Gives the controller 300 ms in which any unwanted frame request would show up as a
		// registered callback.
		Thread.sleep(300);
		Field callback = ShadowCamera.class.getDeclaredField("previewCallback");
		callback.setAccessible(true);
		return callback.get(shadowOf(camera)) != null;
	}

	static CameraProxy openDevice() throws Exception {
		// Registers camera id 0 with the shadow so that CameraHelper.openCamera has a camera to
		// open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		return CameraHelper.openCamera(Robolectric.buildActivity(Activity.class).setup().get(), 0);
	}

	@Test
	public void decodesFramesOnRequestAndStops() throws Exception {
		CameraProxy device = openDevice();
		Camera camera = device.getCamera();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(W, H);
		camera.setParameters(parameters);

		PreviewDecodeController controller = new PreviewDecodeController(null, device, new Recorder(), new Rect());
		oneShot(camera, frame("http://www.example.com/qr"));
		assertEquals(R.id.decode_succeeded, messages.get(0).what);
		Result result = (Result) messages.get(0).obj;
		assertEquals("http://www.example.com/qr", result.getText());
		assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());

		// After a successful decode the controller must not ask for another frame by itself;
		// requestDecode is what asks.
		assertFalse(asksForAFrame(camera));
		controller.requestDecode();
		oneShot(camera, frame(null));
		assertEquals(R.id.decode_failed, messages.get(1).what);
		// Exactly two answers means each delivered frame produced one result.
		assertEquals(2, messages.size());

		controller.stopDecoding();
		Field thread = PreviewDecodeController.class.getDeclaredField("decodeThread");
		thread.setAccessible(true);
		// Checked right after stopDecoding returns, so the thread must already have ended by then.
		assertFalse(((Thread) thread.get(controller)).isAlive());
	}

	@Test
	public void aFrameWithoutAPreviewSizeCountsAsAFailedDecode() throws Exception {
		CameraProxy device = openDevice();
		Camera camera = device.getCamera();
		Camera.Parameters parameters = camera.getParameters();
		// With the preview size removed, the delivered frame must still produce an answer, and
		// that answer must be decode_failed.
		parameters.remove("preview-size");
		camera.setParameters(parameters);

		PreviewDecodeController controller = new PreviewDecodeController(null, device, new Recorder(), new Rect());
		oneShot(camera, frame(null));
		assertEquals(R.id.decode_failed, messages.get(0).what);
		controller.stopDecoding();
	}
}
