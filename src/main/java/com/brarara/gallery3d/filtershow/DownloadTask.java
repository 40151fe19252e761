/*
 * Downloads one asset over HTTP on a background thread and reports back through the activity's
 * handler. execute takes three strings: URL, destination directory and file name. onPreExecute
 * sends message 4 and clears librariesLoaded. On completion, message 5 is sent either way; on
 * success, message 0 follows with the file's absolute path and librariesLoaded is set. The target
 * file is shared through the outputFile field by download, onCancelled and handleResult.
 */
package com.brarara.gallery3d.filtershow;

import android.os.AsyncTask;

import com.brarara.camera.ui.UiUtils;
import com.brarara.util.MessageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadTask extends AsyncTask {
    final FilterShowActivity activity;
    /**
     * Assigned on the worker thread once a response arrives, then read on the UI thread to report
     * or delete the file.
     */
    File outputFile = null;

    DownloadTask(FilterShowActivity activity) {
        this.activity = activity;
    }

    protected String download(String... params) {
        String assetUrl = params[0];
        String destDir = params[1];
        String destFileName = params[2];

        if (destDir != null)
            UiUtils.makeDirectory(destDir);

        String path = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet getMethod = new HttpGet(assetUrl);
            HttpResponse response = httpClient.execute(getMethod);
            StatusLine statusLine = response.getStatusLine();

            // The file is created before the status is checked, so it exists for any status code.
            outputFile = new File(destDir + File.separator + destFileName);
            if (!outputFile.isFile()) {
                outputFile.createNewFile();
            }

            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                InputStream inputStream = response.getEntity().getContent();
                response.getEntity().getContentLength();
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);

                int readByts = 0;
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks and stops early once the task is cancelled; onCancelled
                // then deletes what was written.
                while ((readByts = inputStream.read(buffer, 0, buffer.length)) != -1 && !isCancelled())
                    fileOutputStream.write(buffer, 0, readByts);

                inputStream.close();
                fileOutputStream.close();

                // The result is only the bare file name; handleResult takes the full path from
                // outputFile.
                path = destFileName;
            }
        } catch (MalformedURLException e) {
            // Every catch branch deletes any partly written file and leaves path null, which
            // handleResult treats as a network error.
            e.printStackTrace();
            if (outputFile != null && outputFile.exists() && outputFile.isFile())
                outputFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            if (outputFile != null && outputFile.exists() && outputFile.isFile())
                outputFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
            if (outputFile != null && outputFile.exists() && outputFile.isFile())
                outputFile.delete();
        }

        return path;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        // A null result covers both exceptions and a non-200 status.
        if (result == null) {
            activity.handler.sendEmptyMessage(5);
            MessageHelper.getInstance().show(R.string.network_error, activity.appContext);
        } else {
            activity.handler.sendEmptyMessage(5);
            activity.handler.sendMessage(activity.handler.obtainMessage(0, outputFile.getAbsolutePath()));
            FilterShowActivity.librariesLoaded = true;
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Callers must pass a String[] to execute; a plain Object[] fails this cast.
        return download((String[]) params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Runs instead of onPostExecute after cancel, so librariesLoaded stays false from
        // onPreExecute and no message 5 is sent from here.
        if (outputFile != null && outputFile.isFile()) {
            outputFile.delete();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.handler.sendEmptyMessage(4);
        FilterShowActivity.librariesLoaded = false;
    }
}
