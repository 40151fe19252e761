/*
 * Writes captured JPEGs to their reserved Uris one at a time from a bounded queue. enqueue()
 * blocks while five requests are pending. run() saves the head request outside the lock and
 * removes it only afterwards. shutdown() drains the queue, then stops and joins the thread. Every
 * queue change is followed by notifyAll, so producers, waitUntilEmpty and the worker all wake.
 */
package com.brarara.camera;

import android.location.Location;
import android.net.Uri;

import java.util.ArrayList;

class JpegSaveThread extends Thread {
    private final ArrayList<SaveRequest> queue = new ArrayList<SaveRequest>();
    final PhotoModule module;
    private boolean stopped;

    public JpegSaveThread(PhotoModule module) {
        this.module = module;
        this.start();
    }

    /**
     * The count includes the request being written, since it is removed only after saveJpeg
     * returns.
     */
    final boolean isQueueFull() {
        synchronized(this) {
            return this.queue.size() >= 5;
        }
    }

    public void waitUntilEmpty() {
        synchronized(this) {
            while(!this.queue.isEmpty()) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    ;
                }
            }

        }
    }

    public void enqueue(byte[] data, Uri uri, String title, Location location, int width, int height, int orientation) {
        SaveRequest request = new SaveRequest();
        request.data = data;
        request.uri = uri;
        request.title = title;
        // The location is copied, so later changes to the caller's object do not reach the queued
        // save.
        request.location = location == null?null:new Location(location);
        request.width = width;
        request.height = height;
        request.orientation = orientation;
        synchronized(this) {
            while(this.queue.size() >= 5) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    ;
                }
            }

            this.queue.add(request);
            this.notifyAll();
        }
    }

    public void shutdown() {
        // Draining first means every queued picture is written before stopped is set; join then
        // waits for run to return.
        this.waitUntilEmpty();
        synchronized(this) {
            this.stopped = true;
            this.notifyAll();
        }

        try {
            this.join();
        } catch (InterruptedException e) {
            ;
        }

    }

    public void saveJpeg(byte[] data, Uri uri, String title, Location location, int width, int height, int orientation) {
        // On a failed write the reserved entry is deleted instead of being announced as saved.
        if(StorageUtils.writeJpeg(this.module.contentResolver, uri, title, location, orientation, data, width, height)) {
            CameraHelper.notifySaved(this.module.activity, uri);
        } else {
            StorageUtils.deleteImage(this.module.contentResolver, uri);
        }

    }

    @Override
    public void run() {
        while(true) {
            SaveRequest request;
            synchronized(this) {
                if(this.queue.isEmpty()) {
                    // Notifying on an empty queue wakes waitUntilEmpty. stopped is checked only
                    // here, so pending requests are saved before the thread exits.
                    this.notifyAll();
                    if(this.stopped) {
                        return;
                    }
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        ;
                    }
                    continue;
                }
                request = this.queue.get(0);
            }

            this.saveJpeg(request.data, request.uri, request.title, request.location, request.width, request.height, request.orientation);
            synchronized(this) {
                this.queue.remove(0);
                this.notifyAll();
            }
        }
    }
}
