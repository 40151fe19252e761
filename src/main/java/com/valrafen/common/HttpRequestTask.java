package com.valrafen.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.apache.http.entity.ByteArrayEntity;

/**
 * POSTs a JSON body off the UI thread as soon as it is made; the handler gets what 0 with the reply
 * in "json", or what -1 when no reply came.
 */
public class HttpRequestTask extends Thread {
	private final String url;
	private final String body;
	private final Handler handler;

	public HttpRequestTask(String url, String body, Handler handler) {
		this.url = url;
		this.body = body;
		this.handler = handler;
		start();
	}

	@Override
	public void run() {
		String result = "";
		try {
			result = HttpHelper.request(new ByteArrayEntity(body.getBytes("utf-8")), url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(result.length() > 0 ? 0 : -1);
		Bundle data = new Bundle();
		data.putString("json", result);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
