/*
 * Fetches one effect file in the background and hands it to the effect switcher. onPreExecute
 * shows the progress, and doInBackground streams the response into a .part file beside the target.
 * The .part file is renamed only when the whole body has arrived. onPostExecute or onCancelled
 * takes the progress down again, and the label kept in a field goes to onPostExecute along with
 * the path.
 */
package com.brarara.camera.ui;

import android.os.AsyncTask;

import com.brarara.camera.R;
import com.brarara.camera.effect.EffectPanel;
import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one frame or colour print. The params are {url, folder, file name, label}; on success
 * the panel that lists the file reloads and the file is applied, on failure a toast says so.
 */
class EffectDownloadTask extends AsyncTask<String, Integer, String> {
	final EffectSwitcher switcher;
	private String label;

	EffectDownloadTask(EffectSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	protected void onPreExecute() {
		switcher.showProgress(switcher.getResources().getString(R.string.downloading_framefile), false);
	}

	@Override
	protected String doInBackground(String... params) {
		// Set on the worker thread and read in onPostExecute; AsyncTask makes such writes visible
		// to the UI thread.
		label = params[3];
		File dir = new File(params[1]);
		File file = new File(dir, params[2]);
		// Writing to name.part first keeps a partial download from sitting under the real name
		// that the panels list.
		File part = new File(dir, params[2] + ".part");
		try {
			UiUtils.makeDirectory(params[1]);
			HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.route(params[0])).openConnection();
			connection.setConnectTimeout(5000);
			// Only HTTP 200 is accepted; a redirect or error code returns null.
			if (connection.getResponseCode() != 200) {
				connection.disconnect();
				return null;
			}
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			// Cancellation is checked between 4 KB chunks, so cancel(false) still stops the copy
			// at the next chunk.
			for (int n; (n = in.read(buffer)) != -1 && !isCancelled(); ) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			connection.disconnect();
			// A cancelled copy or a failed rename drops the .part file, so a path comes back only
			// for a complete file.
			if (isCancelled() || !part.renameTo(file)) {
				part.delete();
				return null;
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String path) {
		switcher.dismissProgress();
		if (path == null) {
			MessageHelper.getInstance().show(R.string.loadfail, switcher.activity);
			return;
		}
		// The path prefix picks the panel: files under frameDownloadPath reload the frame panel,
		// any other the colour print panel.
		EffectPanel panel = path.startsWith(EffectSwitcher.frameDownloadPath) ? switcher.framePanel
				: switcher.colorPrintPanel;
		if (panel != null) {
			panel.setListChanged(true);
			panel.loadItemsAsync();
		}
		switcher.callback.selectScene(path, label);
	}

	@Override
	protected void onCancelled() {
		switcher.dismissProgress();
	}
}
