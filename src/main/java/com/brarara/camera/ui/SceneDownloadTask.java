/*
 * Background task that downloads a scene archive and installs it. doInBackground first refreshes
 * the saved scene list, then fetches the archive named by the second parameter from the URL in the
 * first, reports percent progress and unzips it into the frame directory. onPreExecute marks the
 * download unfinished, builds and shows the window's progress dialog and registers the network
 * receiver. On success, onDownloaded sets isDownloaded, stores the frame path in preferences,
 * scans the frame images and signals the window's handler. A null result means failure, and a
 * partly written archive is deleted.
 */
package com.brarara.camera.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.brarara.camera.CameraPrefs;
import com.brarara.camera.R;
import com.brarara.gallery3d.common.FileUtil;
import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;

class SceneDownloadTask extends AsyncTask {

	final MoreScenePopupWindow window;
	File outputFile;

	SceneDownloadTask(MoreScenePopupWindow moreScenePopupWindow) {
		window = moreScenePopupWindow;
		outputFile = null;
	}

	protected String downloadScene(String... params) {
		UiUtils.makeDirectory(MoreScenePopupWindow.downloadDir);
		try {
			// Refresh the local copy of the scene list first.
			URL url = new URL(ApiUrls.route(MoreScenePopupWindow.sceneListURL));
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			int status = connection.getResponseCode();
			// The list file is replaced even when the request fails, so a non-200 answer leaves an
			// empty list file.
			File listFile = new File(MoreScenePopupWindow.sceneListPath);
			if (listFile.isFile())
				listFile.delete();
			listFile.createNewFile();
			FileOutputStream listOut = new FileOutputStream(listFile);
			if (status == 200) {
				connection.connect();
				InputStream listIn = connection.getInputStream();
				byte[] buffer = new byte[4096];
				do {
					int size = listIn.read(buffer, 0, buffer.length);
					if (size == -1)
						break;
					listOut.write(buffer, 0, size);
				} while (true);

				listIn.close();
			}
			listOut.close();
			long lentotal = 0L;
			// The name must be one plain path component; otherwise the task ends with null before
			// the archive request.
			if (!isPlainFileName(params[1]))
				return null;
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(ApiUrls.route(params[0]));
			HttpResponse response = httpclient.execute(httpget);
			StatusLine statusline = response.getStatusLine();
			// downloadDir is joined by concatenation, so it needs its trailing separator for the
			// file to land inside it.
			outputFile = new File(MoreScenePopupWindow.downloadDir + params[1]);
			if (!outputFile.exists())
				outputFile.createNewFile();
			if (statusline.getStatusCode() != 200) {
				outputFile.delete();
				return null;
			}
			InputStream archiveIn = response.getEntity().getContent();
			long fileLength = response.getEntity().getContentLength();
			FileOutputStream archiveOut = new FileOutputStream(
					outputFile);
			byte[] archiveBuffer = new byte[4096];
			do {
				int nread = archiveIn.read(archiveBuffer, 0, archiveBuffer.length);
				// A cancel stops the copy between reads and skips the unzip; onCancelled then
				// removes the partial file.
				if (nread == -1 || isCancelled())
					break;
				archiveOut.write(archiveBuffer, 0, nread);
				lentotal += nread;
				// For example 409600 of 1638400 bytes gives 25.
				int progress = (int) (lentotal * 100L / fileLength);
				publishProgress(new Integer[] { progress });
			} while (true);
			archiveIn.close();
			archiveOut.close();
			if (!isCancelled())
				UiUtils.unzipFile(MoreScenePopupWindow.downloadDir + params[1],
						MoreScenePopupWindow.frameDir);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Every error path removes a partly written archive and returns null, which
			// onDownloaded reports as a failure.
			if (outputFile != null && outputFile.exists() && !outputFile.isDirectory())
				outputFile.delete();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			if (outputFile != null && outputFile.exists() && !outputFile.isDirectory())
				outputFile.delete();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			if (outputFile != null && outputFile.exists() && !outputFile.isDirectory())
				outputFile.delete();
			return null;
		}
		return params[1];
	}

	private static boolean isPlainFileName(String name) {
		// Rejects null, empty and dot names and any slash or backslash, and requires File.getName
		// to return the name unchanged.
		return name != null && name.length() > 0 && !name.equals(".")
				&& !name.equals("..") && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0
				&& new File(name).getName().equals(name);
	}

	protected void onDownloaded(String fileName) {
		super.onPostExecute(fileName);
		if (fileName == null) {
			window.pdDialog.dismiss();
			MessageHelper.getInstance().show(R.string.scene_download_failed, window.mContext);
		} else {
			// Set before the dismiss so DownloadDismissListener leaves the finished task alone.
			MoreScenePopupWindow.isDownloaded = true;
			window.pdDialog.dismiss();
			// For example frame_a.zip gives frameDir/frame_a.png, and the second scan swaps every
			// frame_ in that full path for smallframe_.
			String path = MoreScenePopupWindow.frameDir + File.separator
					+ fileName.replace(".zip", ".png");
			CameraPrefs.putString(window.mContext, "pref_camera_scene_frame", path);
			FileUtil.scanFile(window.mContext, path);
			FileUtil.scanFile(window.mContext,
					path.replace("frame_", "smallframe_"));
			window.mHandler.sendEmptyMessage(0);
		}
	}

	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
		// Only the first value is read: the percent published during the copy.
		window.pdDialog.setProgress(values[0].intValue());
	}

	@Override
	protected Object doInBackground(Object... params) {
		// execute is called with a String array, which this cast relies on.
		return downloadScene((String[]) params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		window.pdDialog.dismiss();
		if (outputFile != null && outputFile.exists())
			outputFile.delete();
	}

	@Override
	protected void onPostExecute(Object result) {
		onDownloaded((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Cleared so that dismissing the new dialog cancels this task until it succeeds.
		MoreScenePopupWindow.isDownloaded = false;
		window.pdDialog = new ProgressDialog(window.mContext);
		window.pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		window.pdDialog.setTitle(R.string.scene_download_title);
		window.pdDialog.setIcon(android.R.drawable.stat_sys_download);
		// A maximum of 100 matches the percent values published during the copy.
		window.pdDialog.setMax(100);
		window.pdDialog.setIndeterminate(false);
		window.pdDialog.setCancelable(true);
		window.pdDialog.setCanceledOnTouchOutside(false);
		window.pdDialog
				.setOnDismissListener(new DownloadDismissListener(this));
		window.pdDialog.show();
		// Registered here so a lost connection cancels the running download.
		window.registerConnectReceiver();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		updateProgress((Integer[]) values);
	}
}
