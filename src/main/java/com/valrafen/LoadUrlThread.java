/*
 * Runnable that holds a WebView and a URL; webActivity.loadUrl posts it to the view, so its run
 * method loads the URL on the UI thread.
 */
package com.valrafen;

import android.webkit.WebView;

class LoadUrlThread extends Thread {

    final webActivity activity;

    private final String url;
    private final WebView view;

    LoadUrlThread(webActivity act, WebView view, String url) {
        this.activity = act;
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        view.loadUrl(url);
    }
}
