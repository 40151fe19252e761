/*
 * A worker thread that uploads an image and a content block in a single POST. Coordinates, type,
 * both part lengths and the size travel as text headers. After the request it sends the handler
 * one message: what 0 with the response body under "json", or what -1 with a fixed number as text.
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

class LocationUploadThread extends Thread {
    final LocationUploadManager owner;

    private final String url;
    private final String userId;
    private final double areaX;
    private final double areaY;
    private final int type;
    private final int width;
    private final int height;
    private final byte[] image;
    private final byte[] data;
    private final Handler handler;

    /**
     * In this parameter list, width and height come after the two byte arrays, while handler comes
     * last.
     */
    LocationUploadThread(LocationUploadManager manager, String url, String userId, double areaX,
            double areaY, int type, byte[] image, byte[] data, int width,int height, Handler handler) {
        this.owner = manager;
        this.url = url;
        this.userId = userId;
        this.areaX = areaX;
        this.areaY = areaY;
        this.type = type;
        this.image = image;
        this.data = data;
        this.width = width;
        this.height = height;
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
            request.addHeader("userid",userId);
            // The double is sent as its decimal text, for example 116.4 becomes "116.4".
            request.addHeader("areaX",areaX+"");
            request.addHeader("areaY", areaY+"");
            request.addHeader("type",type+"");
            // "img-lenght" gives where the image part ends in the body, and "con-lenght" gives the
            // size of the part that follows it.
            request.addHeader("img-lenght",image.length + "");
            request.addHeader("con-lenght",this.data.length + "");
            request.addHeader("width", width + "");
            request.addHeader("height", height + "");
            // body is the image bytes followed by the content bytes
            byte[] bData =new byte[image.length+this.data.length];
            System.arraycopy(this.image, 0, bData, 0, this.image.length);
            System.arraycopy(this.data, 0, bData, this.image.length, this.data.length);
            request.setEntity(new ByteArrayEntity(bData));
            final String result= EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity());
            bundle.putString("json", result);
			msg.what = 0;
        } catch (Exception e) {
        	// Any failure sends this fixed number as text with what -1.
        	bundle.putString("json", String.valueOf(2131493037));
        	msg.what = -1;
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
