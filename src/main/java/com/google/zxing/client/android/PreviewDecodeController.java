/*
 * Connects camera preview frames to a background decoder. Construction limits decoding to QR
 * codes, starts a DecodeThread, asks the caller's handler to restart the preview and registers a
 * one-shot preview callback. Each frame goes to the decode thread with the preview width and
 * height, and DecodeHandler replies on the caller's handler with decode_succeeded or
 * decode_failed. Because the callback is one-shot, the next frame comes only after requestDecode
 * or restartDecode is called again. stopDecoding clears running, unregisters the callback, quits
 * the thread and waits up to 500 ms.
 */
package com.google.zxing.client.android;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brarara.camera.CameraProxy;
import com.brarara.camera.PhotoModule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public final class PreviewDecodeController implements Camera.PreviewCallback {

	private PhotoModule camera;
	private CameraProxy cameraManager;
	private Rect framingRect;
	Handler handler;
	private DecodeThread decodeThread;
	/**
	 * DecodeHandler's constructor reads these hints, so they must be filled before the thread
	 * starts, as the constructor here does.
	 */
	final Map hints;
	private static final String TAG = PreviewDecodeController.class
	.getSimpleName();
public	DecodeState state;
	public boolean running = false;
	/**
	 * Read from the camera on the first frame and reused for every later frame.
	 */
	public Camera.Size previewSize;

	public PreviewDecodeController(PhotoModule camera,
			CameraProxy cameraManager, Handler handler,
			Rect framingRect) {
		this.camera = camera;
		this.cameraManager = cameraManager;
		this.handler = handler;
		this.framingRect = framingRect;
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		Collection<BarcodeFormat> decodeFormats = EnumSet
				.noneOf(BarcodeFormat.class);
		decodeFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		// Set before requestDecode runs, because requestPreviewFrame returns without registering
		// while running is false.
		running = true;
		decodeThread = new DecodeThread(this);
		decodeThread.start();
		state = DecodeState.SUCCESS;
		handler.sendEmptyMessage(R.id.restart_preview);
		// Blocks until the decode thread has built its handler.
		requestDecode();

	}

	 private void removePreviewCallback(){
		   if(cameraManager!=null)
		   cameraManager.setOneShotPreviewCallback(null);
		  }
	 
	 public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width,
	    	      int height) {
	    	    // A missing or zero-width rect is replaced by the full frame and kept for later
	    	    // calls. The dimensions passed in are those of the rotated image.
	    	    if(framingRect==null||framingRect.width()<=0){
	    	    	 framingRect = new Rect(0, 0, width, height);
	    	    }
	    	    // For a 640x480 preview with no rect, the rotated image is 480 wide and 640 tall,
	    	    // so the crop is (0, 0, 480, 640).
	    	    return new PlanarYUVLuminanceSource(data, width, height, framingRect.left, framingRect.top,
	    	        framingRect.width(), framingRect.height(), false);
	    	  }
	
	 public void stopDecoding(){
		  state = DecodeState.DONE;
		  running=false;
		  removePreviewCallback();
		  // Drops pending messages on the caller's handler, including any decode reply that has
		  // not yet been handled.
		  handler.removeCallbacksAndMessages(null);
		
		  Message quit = Message.obtain(decodeThread.getHandler(),
		    R.id.quit);
		  quit.sendToTarget();
		  try {
		   // Waits at most 500 ms, so the thread may still be ending when this returns.
		   decodeThread.join(500L);
		  } catch (InterruptedException e) {
		   e.printStackTrace();
		  }
		
	 }
	 
	
	 /**
	  * Both arguments go unused; the destination of each frame is fixed in onPreviewFrame.
	  */
	 public synchronized void requestPreviewFrame(Handler handler,
				int message) {
		 if(!running) return;
			if (cameraManager != null ) {
					cameraManager.setOneShotPreviewCallback(this);
			}
		}
	public void setState(DecodeState state){
		this.state = state;
	}
	public void requestDecode(){
			requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		
	} 

	/** The camera's name for requestDecode. */
	public void restartDecode(){
		requestDecode();
	}


	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// getHandler waits for the decode thread, so a null here means that wait was interrupted.
		if (!running || decodeThread.getHandler()==null ) {
			Log.d(TAG,
					"Got preview callback, but no handler or resolution available");
			return;
		}
		try {
			if (previewSize == null) {
				if (camera != null && camera.getParameters() != null) {
					previewSize = camera.getParameters().getPreviewSize();
				}
			}
		} catch (Exception e) {
		}
		// Errors reading the camera parameters are swallowed above. Without a size the frame
		// cannot be decoded, so decode_failed goes to the caller's handler instead.
		if (previewSize == null) {
			handler.sendEmptyMessage(R.id.decode_failed);
			return;
		}
		// The frame bytes are sent unrotated; the decode thread rotates them.
		decodeThread
				.getHandler()
				.obtainMessage(R.id.decode, previewSize.width,
						previewSize.height, data).sendToTarget();

	}

}
