/*
 * Background task that publishes the share screen's text, followed by ApiUrls.sharePhotoLinkPrefix
 * and the photo id, together with photoUrl, through WeiboManager.publishTencent, and passes
 * successHandler along.
 */
package com.valrafen;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.WeiboManager;

class ShareThread extends Thread {

    final TencentShareClickListener listener;

    ShareThread(TencentShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        WeiboManager.getInstance().publishTencent(
                listener.activity.getBaseContext(),
                listener.activity.contentEdit.getText().toString()
                        + ApiUrls.sharePhotoLinkPrefix + listener.activity.photoId,
                listener.activity.photoUrl,
                listener.activity.successHandler);
    }
}
