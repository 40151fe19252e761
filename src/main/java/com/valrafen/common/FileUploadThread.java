/*
 * A worker thread that posts one byte array to a URL, with the user id and the byte count in
 * headers. It then sends the handler one message: what 0 with the response body under "json", or
 * what -1 with a fixed number as text. Calling start runs the upload off the caller's thread.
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

class FileUploadThread extends Thread {
    final FileUploadManager owner;

    private final String url;
    private final String userId;
    private final byte[] data;
    private final Handler handler;

    FileUploadThread(FileUploadManager manager, String url, String userId, 
            byte[] data, Handler handler) {
        this.owner = manager;
        this.url = url;
        this.userId = userId;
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
            // The "con-lenght" header carries the body size as text, for example "2048" for 2048
            // bytes.
            request.addHeader("con-lenght", this.data.length + "");
            request.setEntity(new ByteArrayEntity(this.data));
            final String result = EntityUtils.toString(new DefaultHttpClient().execute(request)
                    .getEntity());
            bundle.putString("json", result);
			msg.what = 0;
        } catch (Exception e) {
            System.out.println("文件上传失败");
            // Any failure, including a null data array, ends here and sends this fixed number as
            // text with what -1.
            bundle.putString("json", String.valueOf(2131493014));
        	msg.what = -1;
        }
        msg.setData(bundle);
        // Exactly one message is sent per run, after either branch.
        handler.sendMessage(msg);
    }
}
