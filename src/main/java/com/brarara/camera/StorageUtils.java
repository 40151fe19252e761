package com.brarara.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage of the app's photos: free space, storage roots, the MediaStore rows of the camera's
 * JPEG files and the cleanup of files an interrupted save left behind.
 */
public class StorageUtils {
    private static final String TAG = "StorageUtils";

    /** Where the camera keeps its photos and videos: DCIM/Camera on the storage chosen in the settings. */
    static String getCameraDirectory(Context context) {
        return CameraPrefs.getString(context, "pref_camera_storage_key",
                Environment.getExternalStorageDirectory().getAbsolutePath()) + "/" + Environment.DIRECTORY_DCIM + "/Camera";
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Bytes free for the app under path, or -1 when the path can't be read. */
    public static long getAvailableBytes(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            Log.e(TAG, "Fail to access storage " + path, e);
            return -1L;
        }
    }

    /** Bytes free on the external storage that photos are saved to, or -1 when it is not mounted. */
    public static long getAvailableSpace(Context context) {
        if (!isStorageAvailable()) {
            return -1L;
        }
        return getAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** The roots of the mounted storage volumes, the primary one first. */
    public static String[] getSdCardPaths(Context context) {
        List<String> paths = new ArrayList<String>();
        File[] dirs = context.getExternalFilesDirs(null);
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int end = path.indexOf("/Android/data/");
            paths.add(end > 0 ? path.substring(0, end) : path);
        }
        return paths.toArray(new String[paths.size()]);
    }

    /** Adds the MediaStore row of a photo still to be written; returns its uri, or null. */
    public static Uri insertImage(Context context, String title, long dateTaken, int width, int height) {
        String directory = getCameraDirectory(context);
        new File(directory).mkdirs();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
        }
        values.put(MediaStore.Images.ImageColumns.DATA, directory + "/" + title + ".jpg");
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable th) {
            // the provider may refuse the row (e.g. no storage); the caller then saves nothing
            Log.e(TAG, "Failed to insert image " + title, th);
            return null;
        }
    }

    /**
     * Writes the JPEG into the row's file and completes the row with its size, orientation and
     * place. Returns false when the photo could not be written.
     */
    public static boolean writeJpeg(ContentResolver resolver, Uri uri, String title, Location location,
            int orientation, byte[] jpeg, int width, int height) {
        if (uri == null || jpeg == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = resolver.openOutputStream(uri);
            out.write(jpeg);
        } catch (Exception e) {
            Log.e(TAG, "Failed to write image " + title, e);
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // nothing more to do
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.SIZE, jpeg.length);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
        }
        try {
            resolver.update(uri, values, null, null);
        } catch (Throwable th) {
            Log.e(TAG, "Failed to update image " + title, th);
            return false;
        }
        return true;
    }

    public static void deleteImage(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            resolver.delete(uri, null, null);
        } catch (Throwable th) {
            Log.e(TAG, "Failed to delete image " + uri, th);
        }
    }

    /** Deletes the empty files that interrupted saves left in the camera directory. */
    public static void cleanup(Context context) {
        File[] files = new File(getCameraDirectory(context)).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.length() == 0) {
                file.delete();
            }
        }
    }
}
