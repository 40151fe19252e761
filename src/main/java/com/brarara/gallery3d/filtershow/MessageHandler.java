/*
 * Dispatches the integer codes that tasks and listeners post to the activity, running each action
 * on the handler's thread; unknown codes are ignored.
 */
package com.brarara.gallery3d.filtershow;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final FilterShowActivity activity;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so that thread
     * must have one.
     */
    MessageHandler(FilterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                activity.showProcessingDialog();
                break;
            case 2:
                activity.finishProcessing();
                break;
            // obj must be non-null because toString() is called on it; a path containing "border"
            // is shown as an image file, and any other path leads to applyPendingFilter.
            case 0:
                String filePath = message.obj.toString();
                if (filePath != null && filePath.contains("border")) {
                    activity.showImageFile(filePath);
                } else {
                    activity.applyPendingFilter();
                }
                break;
            case 3:
                activity.handleErrorCode(3);
                break;
            // Codes 4 and 5 form a pair: 4 shows progress and registers the connectivity receiver,
            // and 5 dismisses the dialog and unregisters it; DownloadTask sends them before and
            // after a download.
            case 4:
                activity.showProgress(null, true);
                activity.registerConnectivityReceiver();
                break;
            case 5:
                activity.dismissDialog();
                activity.unregisterConnectivityReceiver();
                break;
            case 6:
                activity.handleErrorCode(6);
                break;
            case 7:
                activity.handleErrorCode(7);
                break;
            case 8:
                activity.secondToolButton.performClick();
                break;

            default:
                break;
        }
    }
}
