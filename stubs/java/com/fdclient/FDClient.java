package com.fdclient;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brarara.camera.ui.Face;

/**
 * Stand-in for the face/smile detection client (its engine can't be had here). It looks at each
 * NV21 preview frame in the plainest way: the bright region (luma over 200) is the face, and a face
 * wider than tall is a smile. It posts the given message with "faces" (Face[], in the driver's
 * -1000..1000 coordinates) and "has_smile".
 */
public class FDClient implements Camera.PreviewCallback {
	private final Handler target;
	private final int what;

	public FDClient(Handler target, int what) {
		this.target = target;
		this.what = what;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		Rect box = brightBox(data, size.width, size.height);
		Face[] faces = new Face[box == null ? 0 : 1];
		if (box != null) {
			Face face = new Face();
			face.id = 1;
			face.score = 100;
			face.rect = new Rect(box.left * 2000 / size.width - 1000, box.top * 2000 / size.height - 1000,
					box.right * 2000 / size.width - 1000, box.bottom * 2000 / size.height - 1000);
			face.leftEye = new Point(face.rect.left + face.rect.width() / 3, face.rect.top + face.rect.height() / 3);
			face.rightEye = new Point(face.rect.right - face.rect.width() / 3, face.leftEye.y);
			face.mouth = new Point(face.rect.centerX(), face.rect.bottom - face.rect.height() / 4);
			faces[0] = face;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelableArray("faces", faces);
		bundle.putBoolean("has_smile", box != null && box.width() * 5 > box.height() * 6);
		Message msg = target.obtainMessage(what);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * The bounding box of the luma pixels over 200, if they cover at least 1% of the frame.
	 */
	public static Rect brightBox(byte[] data, int width, int height) {
		int left = width, top = height, right = -1, bottom = -1, count = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if ((data[y * width + x] & 0xff) > 200) {
					count++;
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		if (count * 100 < width * height) {
			return null;
		}
		return new Rect(left, top, right + 1, bottom + 1);
	}
}
