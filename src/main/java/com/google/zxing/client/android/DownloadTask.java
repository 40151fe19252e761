/*
 * Background job that looks up the current product result over HTTP and saves the response body to
 * a cache file. It reports through the activity's handler: what=1 before the request, which
 * ProgressHandler uses to show the progress dialog. In finally it sends what=3, which dismisses
 * the dialog and loads rows from the same cache file.
 */
package com.google.zxing.client.android;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import com.valrafen.common.ApiUrls;

class DownloadTask implements Runnable {
	final EcodeResultShowActivity activity;

	 DownloadTask(EcodeResultShowActivity activity) {
		this.activity=activity;
	}
	public void run() { 

		 HttpURLConnection conn = null;
		 FileOutputStream output = null;
		 try{
			 Message msg = new Message();
			msg.what = 1;
			// ProgressHandler parses obj.toString() as an integer, so obj 0 becomes the dialog's
			// maximum.
			msg.obj = 0; 
			 activity.handler.sendMessage(msg);
			// The current result must be a ProductParsedResult; the cast throws otherwise, though
			// finally still sends the closing message.
			String key = String.valueOf(((com.google.zxing.client.result.ProductParsedResult)activity.resultHandler.getResult()).getProductID());
			String url = ApiUrls.route(String.format("http://lookup.example:20000/gl.ashx?i=2&k=%s&utf8=1",URLEncoder.encode(key, "UTF-8")));
			File entriesFile = new File(activity.getCacheDir(), "test11.xml");
			// Deleting the old file first means a failed request leaves no earlier response to
			// load, and ProgressHandler catches the missing-file error.
			entriesFile.delete();
			URL download = new URL(url);
			conn = (HttpURLConnection)download.openConnection();
			
			// Any response other than 200 writes nothing to the file.
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {

				conn.connect();

				InputStream input = conn.getInputStream();

				output = new FileOutputStream(entriesFile);

				int tmp;

				// Copies one byte per read call until the stream ends.
				while ((tmp = input.read()) != -1) {

					output.write(tmp);

				}

				input.close();
				output.close();

			}

		}catch (MalformedURLException e) {

			e.printStackTrace();
		}

		catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (conn != null) {

				conn.disconnect();

			}
			if (output != null) {
				try { output.close(); } catch (IOException e) { }
			}
			// The spinner closes and the rows load whether the lookup worked or not.
			Message msg = new Message();
			msg.what = 3;
			msg.obj = 0;
			activity.handler.sendMessage(msg);

		}
		
  
	}
}
