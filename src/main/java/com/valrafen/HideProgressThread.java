/*
 * Polls the web activity's start flag and posts message 0 to its handler once a second; WebHandler
 * clears that flag on message 0, which ends the loop.
 */
package com.valrafen;

class HideProgressThread extends Thread {

    final webActivity activity;

    HideProgressThread(webActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        while (activity.start) {
            try {
                sleep(1000);
                activity.handler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
