/*
 * Reserves a storage entry for the next picture ahead of time. request() records size and date and
 * wakes the thread. run() then discards any unclaimed earlier entry and creates a new one through
 * StorageUtils. takeUri() blocks until that work is done and hands the Uri over. The object
 * monitor guards all shared fields, and finish() ends the loop and deletes any entry still
 * unclaimed.
 */
package com.brarara.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

class ImageSaveThread extends Thread {
    private boolean busy;
    private long dateTaken;
    private String fileName;
    private int height;
    private boolean finished;
    private ContentResolver resolver;
    private Context context;
    private int width;
    private Uri uri;

    /**
     * The thread starts itself here, so it is already waiting before the first request.
     */
    public ImageSaveThread() {
        this.start();
    }

    private void insertImage() {
        this.fileName = CameraHelper.generateFileName(this.dateTaken);
        this.uri = StorageUtils.insertImage(this.context, this.fileName, this.dateTaken, this.width, this.height);
    }

    private void deleteImage() {
        if(this.uri != null) {
            StorageUtils.deleteImage(this.resolver, this.uri);
            this.uri = null;
        }
    }

    /**
     * Clearing uri after handing it over keeps the next request, or finish, from deleting an entry
     * that is now in use.
     */
    public synchronized Uri takeUri() {
        while(this.busy) {
            try {
                this.wait();
            } catch (InterruptedException e) {
                ;
            }
        }

        Uri result = this.uri;
        this.uri = null;
        return result;
    }

    public synchronized void request(Context context, long dateTaken, int height, int width, int orientation) {
        // Sides swap when orientation is a multiple of 180. Orientation 0 with height 3000 and
        // width 4000 stores width 3000 and height 4000.
        if(orientation % 180 == 0) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        this.busy = true;
        this.context = context;
        this.resolver = context.getContentResolver();
        this.dateTaken = dateTaken;
        this.width = width;
        this.height = height;
        this.notifyAll();
    }

    public synchronized String getFileName() {
        return this.fileName;
    }

    public synchronized void finish() {
        this.finished = true;
        this.notifyAll();
    }

    @Override
    public synchronized void run() {
        while(!this.finished) {
            if(!this.busy) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    ;
                }
            } else {
                // Drop the previously reserved, unused entry before reserving a new one
                this.deleteImage();
                this.insertImage();
                this.busy = false;
                this.notifyAll();
            }
        }

        this.deleteImage();
    }
}
