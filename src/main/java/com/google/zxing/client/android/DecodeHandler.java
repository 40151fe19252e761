/*
 * Runs on the decode thread's looper and takes preview frames sent as decode messages. It rotates
 * each frame a quarter turn, crops it through the controller and tries to read a barcode with a
 * reusable reader. The outcome goes back to the controller's handler as decode_succeeded, carrying
 * the Result, or as decode_failed. A quit message clears running and stops the looper, and any
 * message handled after that is ignored.
 */
package com.google.zxing.client.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

class DecodeHandler extends Handler {
	private boolean running = true;
	final PreviewDecodeController controller;

	DecodeHandler(PreviewDecodeController controller) {
		this.controller = controller;
		// The reader field is declared below, but field initializers run before the constructor
		// body, so reader already exists here.
		reader.setHints(controller.hints);
	}

	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	public void handleMessage(Message message) {
		if(running){
			switch (message.what) {
			case R.id.decode:
				// arg1 and arg2 carry the preview width and height, packed by
				// PreviewDecodeController.onPreviewFrame.
				decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
				break;
			case R.id.quit:
				running = false;
				Looper.myLooper().quit();
				break;
			}
		}
		
	}


	private void decodeFrame(byte[] data, int width, int height) {
        // Only the first width*height bytes, the luminance plane, are rotated; the rest of the
        // copy stays zero.
        byte[] rotatedData = new byte[data.length];
	    Result rawResult = null;		
	    try {
	        // 将预览数据旋转90度
	        for (int y = 0; y < height; y++) {
	            for (int x = 0; x < width; x++) {
	                // Clockwise rotation: source pixel (x, y) lands in row x, column height-1-y of
	                // an image that is height pixels wide. With width 4 and height 2, pixel (0,0)
	                // goes to index 1 and pixel (3,1) goes to index 6.
	                rotatedData[x * height + height - y - 1] = data[x + y * width];
	            }
	        }
	        // Swap the sizes so the crop and the decode see the rotated image's dimensions.
	        int tmp = width; // 交换数据
	        width = height;
	        height = tmp;
	         
	        data = rotatedData;
		    PlanarYUVLuminanceSource source = controller.buildLuminanceSource(data, width, height);
		    if (source != null) {
			    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		  		rawResult = reader.decodeWithState(bitmap);
		    }
	  	}  catch (IndexOutOfBoundsException iae) {
	        // continue
	      }catch (NullPointerException npe) {
		        // continue
		      }catch (ReaderException re) {
		    	  re.printStackTrace();
		      } catch (Exception e) {
		      } finally {
	    	// Reset after every attempt, whether it succeeded or not, so no state from this frame
	    	// carries into the next one.
	    	reader.reset();
	    }
		
	    if (rawResult != null){
	    	// If the controller's handler is null, no reply is sent and the frame is dropped.
	    	if (controller.handler != null) {
				Message message = Message.obtain(controller.handler,
						R.id.decode_succeeded, rawResult);
				message.setData(new Bundle());
				message.sendToTarget();
			}
	    } else{
			if (controller.handler != null) {
				Message message = Message.obtain(controller.handler,
						R.id.decode_failed);
				message.sendToTarget();

			}
		}
	 

	}

}
