package com.valrafen.common;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The app's one synchronous HTTP call: POST of the entity, or GET when it is null.
 */
public class HttpHelper {

	/** The body of a 200 reply, or "" when the server can't be reached or answers otherwise. */
	public static String request(HttpEntity entity, String url) {
		try {
			HttpUriRequest request;
			if (entity == null) {
				request = new HttpGet(url);
			} else {
				HttpPost post = new HttpPost(url);
				post.setEntity(entity);
				request = post;
			}
			HttpResponse response = new DefaultHttpClient().execute(request);
			String body = EntityUtils.toString(response.getEntity(), "utf-8");
			return response.getStatusLine().getStatusCode() == 200 ? body : "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
