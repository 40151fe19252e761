/*
 * Cuts the on-screen frame out of a captured JPEG, lays an overlay picture over it and saves the
 * result, all inside montage on the background thread. Sizes move from scene-surface units to
 * captured pixels and end at the overlay's size, which becomes the saved width and height.
 */
package com.brarara.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * Composites the captured image under an overlay image and re-encodes it as JPEG at quality 100.
 * The result goes to both jpegSaveThread and the activity's save queue.
 */
public class MontageTask extends AsyncTask<Void, Void, String> {
	final PhotoModule owner;
	String path;
    byte[] data;
    int rotation;
    String title;
    Location location;
    int width;
    int height;
    boolean mirror = false;
    Uri uri;
	/**
	 * mirror arrives as an int; only 1 turns mirroring on.
	 */
	public MontageTask(PhotoModule owner, String path,Uri uri, byte[] data,
			int mirror,int rotation, String title,
			Location location, int width, int height) {
		this.owner = owner;
		this.path = path;
		this.rotation=rotation;
		this.data = data;
		this.title = title;
		this.location = location;
		this.width = width;
		this.height = height;
		if(mirror == 1)
			this.mirror = true;
		this.uri = uri;
	}
	
	protected String composeInBackground(Void... unused) {
		montage(path, data, 0, 0, rotation, mirror);
		return (null);
	}

	protected void onPostComposed(String unused) {
		super.onPostExecute(unused);
	}

	public void montage(String path, byte[] data, int w, int h, int degree, boolean mirror) {
		Bitmap bitmap = null;
		Bitmap bitmapFront = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[32 * 1024];
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("montageBitmap", "degree= "+degree+" mOrientation"+owner.lastOrientation);
		// A negative degree skips both rotation and mirroring. When lastOrientation is positive it
		// replaces degree: a positive degree takes lastOrientation (360 minus it when mirrored)
		// and a zero degree the reverse; for example degree 90 with lastOrientation 270 gives 270,
		// or 90 when mirrored.
		if (degree >= 0) {
			if(owner.lastOrientation > 0) {
				if(degree > 0) {
					if(mirror) {
						degree = 360-owner.lastOrientation;
					}else {
						degree = owner.lastOrientation;
					}
				}else {
					if(mirror) {
						degree = owner.lastOrientation;
					}else {
						degree = 360-owner.lastOrientation;
					}
				}
			}
			Matrix matrix = new Matrix();
			matrix.reset();
			// Rotation and the horizontal flip both pivot on the bitmap's centre; if createBitmap
			// runs out of memory the unrotated bitmap is kept.
			matrix.postRotate(degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
			if(mirror) {
				matrix.postScale(-1f, 1f, bitmap.getWidth()/2, bitmap.getHeight()/2);
			}
			try {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		int defaultWidth = owner.sceneSurface.getWidth();
		int defaultHeight = owner.sceneSurface.getHeight();
		// scaleX and scaleY map scene-surface coordinates to captured pixels; a 2000-pixel-wide
		// capture over a 1000-pixel surface gives scaleX 2, so cropX 100 starts at pixel 200.
		float scaleX = (float) bitmap.getWidth() / defaultWidth;
		float scaleY = (float) bitmap.getHeight() / defaultHeight;
		try {
			// Paths containing "big" are read from the app's assets, and any other path from the
			// file system.
			if(path!=null&&path.contains("big")){
				bitmapFront = BitmapFactory.decodeStream(owner.activity.getAssets().open(path));
			}
			else{
				FileInputStream fileFront = new FileInputStream(path);
				bitmapFront = BitmapFactory.decodeStream(fileFront,null,options);
				CameraHelper.closeSilently(fileFront);
			}
				
			
			// The crop is scaled by 1/(panoramaScale*scale), leaving it cropW/panoramaScale wide;
			// with panoramaScale 0.5 and scaleX 2, a 300-unit crop becomes 600 pixels and stays
			// 600.
			float scaleW = 1 / (owner.panoramaScale*scaleX);
			float scaleH = 1 / (owner.panoramaScale*scaleY);
			Matrix newMatrix = new Matrix();
			newMatrix.postScale(scaleW, scaleH);
			// If the scaled crop falls outside the bitmap, createBitmap throws and the catch below
			// deletes the reserved entry, as a failed write does.
			Bitmap bitmapNew = Bitmap.createBitmap(bitmap, (int)(owner.cropX * scaleX), (int)(owner.cropY*scaleY), (int)(owner.cropW*scaleX)
				, (int)(owner.cropH*scaleY) , newMatrix, false);
			bitmap.recycle();
			// The canvas takes the overlay's size; the crop is drawn first from the origin so the
			// overlay covers it, and anything beyond the overlay's bounds is clipped.
			Bitmap bitmapMontage = Bitmap.createBitmap(bitmapFront.getWidth(), 
			    		bitmapFront.getHeight(), Bitmap.Config.ARGB_8888);
			 Canvas canvas = new Canvas(bitmapMontage);
			 canvas.drawBitmap(bitmapNew, 0, 0, null);
			 canvas.drawBitmap(bitmapFront, 0, 0, null);
			 ByteArrayOutputStream streamNew = new ByteArrayOutputStream();
			 bitmapMontage.compress(Bitmap.CompressFormat.JPEG, 100, streamNew);
			 width = bitmapFront.getWidth();
			 height = bitmapFront.getHeight();
			 byte[]newData = streamNew.toByteArray();
			 bitmapFront.recycle();
			 bitmapNew.recycle();
			 bitmapMontage.recycle();
			 streamNew.close();
			// jpegSaveThread is created lazily on first use.
			if (owner.jpegSaveThread == null)
				owner.jpegSaveThread = new JpegSaveThread(owner);
			// Orientation 0 is passed because any rotation is already drawn into the pixels.
			owner.jpegSaveThread.saveJpeg(newData, uri, title, location, width, height, 0);
			SaveRequest request = new SaveRequest();
            request.data = newData;
            request.uri = uri;
            request.orientation = 0;
            request.width = width;
            request.height = height;
            owner.activity.imageSaveService.enqueue(request);
		} catch (OutOfMemoryError oom) {
			StorageUtils.deleteImage(owner.contentResolver, uri);
		}catch(Exception e) {
			StorageUtils.deleteImage(owner.contentResolver, uri);
		}
		 
	}

	@Override
	protected String doInBackground(Void... params) {
		return composeInBackground(params);
	}
	 @Override
	protected void onPostExecute(String result) {
		onPostComposed(result);
	}
}
