/*
 * Background task that downloads the scene list with a 5 second connect timeout, walks its XML for
 * item tags, and keeps each item whose frame file is missing from frameDir; onPostExecute then
 * hands the collected file and name lists to the window on the UI thread.
 */
package com.brarara.camera.ui;

import android.os.AsyncTask;
import android.util.Xml;

import com.valrafen.common.ApiUrls;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Fetches the scene list, whose items map a thumbnail name (smallframe_x.png) to a display name,
 * and hands the window the packages (frame_x.zip) whose frame is not on the device yet.
 */
class SceneListLoadTask extends AsyncTask<Void, Void, Boolean> {
	final MoreScenePopupWindow window;
	private final List<String> files = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();

	SceneListLoadTask(MoreScenePopupWindow window) {
		this.window = window;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					ApiUrls.route(MoreScenePopupWindow.sceneListURL)).openConnection();
			connection.setConnectTimeout(5000);
			if (connection.getResponseCode() != 200) {
				return false;
			}
			InputStream in = connection.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "item".equalsIgnoreCase(parser.getName())) {
					// The first attribute is taken as the thumbnail name; nextText then reads the
					// element's text as the display name.
					String thumb = parser.getAttributeValue(0);
					String name = parser.nextText();
					// smallframe_3.png becomes frame_3.png for the file check and frame_3.zip for
					// the package to fetch.
					String frame = thumb.replace("smallframe_", "frame_");
					if (!new File(MoreScenePopupWindow.frameDir, frame).exists()) {
						files.add(frame.replace(".png", ".zip"));
						names.add(name);
					}
				}
			}
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		// The result is not checked: after a non-200 response or an exception the window gets
		// whatever was collected before the failure.
		window.showScenes(files, names);
	}
}
