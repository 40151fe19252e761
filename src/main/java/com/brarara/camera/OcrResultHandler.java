/*
 * Drives the card-scanning popup from OCR messages: what 1 starts decoding by locking controls and
 * showing the decoding state, and what 2 carries the recognised blocks. A contact intent built
 * from the blocks is launched when possible; otherwise the popup shows failure and scanning
 * resumes.
 */
package com.brarara.camera;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brarara.camera.ui.ScanState;
import com.brarara.gallery3d.common.AppFlags;
import com.ule.ocr.OCRBlock;

class OcrResultHandler  extends Handler{
	final PhotoModule owner;
	OcrResultHandler(PhotoModule owner) {
		this.owner = owner;
	}

	@Override
    public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                    // Progress restarts at 0 for each new decode.
                    owner.progress = 0;
                    owner.activity.lockControls();
                    if(owner.scanPopup != null){
                            owner.scanPopup.showAt(owner.activity.anchorView, ScanState.DECODING_CARD);
                    }
                    break;
            case 2:
                    boolean success = false;
                    if (owner.ocrImage != null) {
                            // The held OCR image is dropped whatever the result.
                            owner.ocrImage = null;
                    }
                    if (msg.obj != null) {
                            OCRBlock[] blocks = (OCRBlock[]) msg.obj;
                            if (blocks != null) {
                                    Intent intent = CameraHelper.createContactIntent(blocks);
                                    if (intent != null) {
                                            try {
                                                    if(owner.scanPopup != null)
                                                            owner.scanPopup.dismiss();
                                                    owner.activity.startActivityForResult(intent, 1);
                                                    // Success counts only once the activity started
                                                    // without throwing; the popup is dismissed just
                                                    // before, and the controls locked in case 1 are not
                                                    // unlocked here.
                                                    success = true; 
                                            } catch (Exception e) {
                                                    e.printStackTrace();
                                            }
                                    }
                            }
                    }
                    // A null payload, no intent or a failed launch all end here; the publisher is
                    // restarted only when publishing is enabled.
                    if (!success) {
                            if(owner.scanPopup != null){
                                    owner.scanPopup.showAt(owner.activity.anchorView,ScanState.DECODE_CARD_FAIL);
                            }
                            if (AppFlags.publishEnabled) {
                                ((PublishThread)owner.activity.publisher).restart();
                    }
                            owner.resumeAfterOcr(true);
                    }
                    break;
            default:
                    break;
            }       
    }
}
