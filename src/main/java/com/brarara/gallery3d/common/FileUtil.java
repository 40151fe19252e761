package com.brarara.gallery3d.common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

/** Keeps the media store in step with the files the app writes and deletes. */
public class FileUtil {

    /** Has the media scanner add the file at path. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
    }

    /** Removes the media store rows of the deleted file at path. */
    public static void notifyFileDeleted(Context context, String path) {
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[] { path });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
