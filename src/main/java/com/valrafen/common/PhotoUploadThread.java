/*
 * A worker thread that posts one byte array tagged with user id, photo id, type and byte count in
 * headers. It then sends the handler one message: what 0 with the response body under "json", or
 * what -1 with a fixed number as text.
 */
package com.valrafen.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class PhotoUploadThread extends Thread {
    final PhotoUploadManager owner;

    private final String url;
    private final String userId;
    private final String photoId;
    private final int type;
    private final byte[] data;
    private final Handler handler;

    PhotoUploadThread(PhotoUploadManager manager, String url, String userId, String photoId, int type,
            byte[] data, Handler handler) {
        this.owner = manager;
        this.url = url;
        this.userId = userId;
        this.photoId = photoId;
        this.type = type;
        this.data = data;
        this.handler = handler;
    }

    @Override
    public void run() {
        final Bundle bundle = new Bundle();
        StringBuffer sb = new StringBuffer();
        Message msg = new Message();

        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost request = new HttpPost(url);
            request.addHeader("userid", userId);
            request.addHeader("photoid", photoId);
            // The int type is sent as decimal text, for example 2 becomes "2".
            request.addHeader("type", type + "");
            // A null data array throws here, and the catch below turns that into the failure
            // message.
            request.addHeader("con-lenght", this.data.length + "");
            request.setEntity(new ByteArrayEntity(this.data));
            final String result = EntityUtils.toString(new DefaultHttpClient().execute(request)
                    .getEntity());
            bundle.putString("json", result);
            msg.what = 0;
        } catch (Exception e) {
            // Any failure sends this fixed number as text with what -1.
            bundle.putString("json", String.valueOf(2131493011));
            msg.what = -1;
        }
        msg.setData(bundle);
        // Exactly one message is sent per run, after either branch.
        handler.sendMessage(msg);
    }
}
