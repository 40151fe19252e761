package com.valrafen;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host side: a WebView that loads its http pages as a browser would report them. After loadUrl the page is
 * fetched and the app's clients hear onPageStarted, the page's title (onReceivedTitle) and onPageFinished, or
 * onReceivedError when it can't be had. Nothing is rendered and no script runs; links are followed by handing
 * them to the client's shouldOverrideUrlLoading (see {@link #follow}). As on Android, loadUrl throws off the
 * main thread.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
    @RealObject
    WebView view;
    private String title;
    /** The body of the last page fetched. */
    public String page = "";

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'.");
        }
        super.loadUrl(url);
        if (url.startsWith("http")) {
            pushEntryToHistory(url);
            new Handler(Looper.getMainLooper()).post(new PageLoad(this, url));
        }
    }

    @Implementation
    @Override
    protected String getTitle() {
        return title;
    }

    /** A tap on a link of the page: the client decides; when it lets the view load it, the view loads it. */
    public void follow(String url) {
        if (getWebViewClient() == null || !getWebViewClient().shouldOverrideUrlLoading(view, url)) {
            view.loadUrl(url);
        }
    }

    /** The href of each link of the last page. */
    public java.util.List<String> links() {
        java.util.List<String> links = new java.util.ArrayList<String>();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        while (m.find()) {
            links.add(m.group(1).replace("&amp;", "&"));
        }
        return links;
    }

    void load(String url) {
        if (getWebViewClient() != null) {
            getWebViewClient().onPageStarted(view, url, null);
        }
        try {
            if (!url.startsWith(com.valrafen.common.ApiUrls.SERVER)) {
                throw new java.io.IOException("only the server setting's host is reached here");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            page = out.toString("UTF-8");
            Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(page);
            title = m.find() ? m.group(1) : url;
        } catch (Exception e) {
            page = "";
            title = "error";
            if (getWebViewClient() != null) {
                getWebViewClient().onReceivedError(view, -2, e.toString(), url);
            }
        }
        if (getWebChromeClient() != null && page.length() > 0) {
            getWebChromeClient().onReceivedTitle(view, title);
        }
        if (getWebViewClient() != null) {
            getWebViewClient().onPageFinished(view, url);
        }
    }

    static final class PageLoad implements Runnable {
        final HostWebView owner;
        private final String url;

        PageLoad(HostWebView owner, String url) {
            this.owner = owner;
            this.url = url;
        }

        public void run() {
            owner.load(url);
        }
    }
}
