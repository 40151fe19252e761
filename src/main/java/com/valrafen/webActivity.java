/*
 * Shows a page in a WebView and handles what the page does. onCreate creates WebHandler and calls
 * init, which reads "url" and "pageid" from the launching intent and loads ApiUrls.buildUrl(url).
 * Every link the page follows is intercepted and opened in PictureDetailActivity, and any photoid
 * in it is kept. The loading and IsReload flags, set by the page callbacks, decide what onResume
 * does when the screen comes back.
 */
package com.valrafen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.AppUtils;
import com.valrafen.common.UserSession;

import org.apache.http.HttpEntity;

import java.util.HashMap;

public class webActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {


    private Thread thread;

    WebView webview;
    /**
     * loading
     */

    RelativeLayout progressBar;

    HttpEntity httpentity;
    String httpContent;
    MediaPlayer player;
    Handler handler;
    /**
     * Loop flag for HideProgressThread, cleared by WebHandler on message 0.
     */
    boolean start = true;

    ImageView mNoNetWork;

    /**
     * True except while a load is under way with a network; onResume acts only when it is true.
     */
    boolean loading = true;
    /**
     * Set when a load ends offline or with an "error" title, so that onResume reloads the page.
     */
    boolean IsReload = false;

    TextView linear;
    public NetworkInfo networkinfo;

    /**
     * Comes from the photoid parameter of the last intercepted link; together with pageid, taken
     * from the intent, it drives flashdata in onResume.
     */
    String photoid = null;
    private Button detail_btn;

    String pageid = null;
    private float up_y;

    private float up_x;

    private float down_x;

    private float down_y;

    /**
     * UI init
     */
    public void init() {

        mNoNetWork = (ImageView) findViewById(R.id.nonetwork);
        webview = (WebView) findViewById(R.id.webview);
        progressBar = (RelativeLayout) findViewById(R.id.progressBar);

        webview.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本

        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.setBackgroundColor(0); //设置背景色

        webview.setHorizontalScrollBarEnabled(false); //禁止水平滚动条

        // The launching intent must carry extras with a "url" string; without extras the bundle
        // here is null.
        Bundle bundle = this.getIntent().getExtras();

        url = bundle.getString("url");

        pageid = bundle.getString("pageid");

        webview.setWebViewClient(new webviewClient()); // 使网页不调用系统浏览器
        webview.setWebChromeClient(new chromeClient());



        webview.addJavascriptInterface(new WebAppInterface(this),
                "android");

		/*
         * 下载链接
		 */
        webview.setDownloadListener(new WebDownloadListener(this));
        thread = new HideProgressThread(this);
        databaseList();
        // Only this first load goes through ApiUrls.buildUrl; links clicked later are intercepted
        // in shouldOverrideUrlLoading.
        webview.loadUrl(ApiUrls.buildUrl(url));

    }

    private String url;

    /**
     * 在界面线程中加载URL
     *
     * @param mWebView The webview
     * @param url      to load
     */
    public void loadUrl(WebView mWebView, String url) {

        // post runs LoadUrlThread on the view's UI thread, so the WebView callbacks can call this.
        mWebView.post(new LoadUrlThread(this, mWebView, url));
    }

    /**
     * Answers JavaScript alerts by feeding the message back into the page, so no dialog is shown.
     */
    private class chromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            //加入自己的交互js的方法，并执行
            if (message.startsWith("toapp::")) {
                // A toapp:: message goes whole to the page's sethandler function;
                // alert('toapp::x') becomes javascript:sethandler('toapp::x').
                loadUrl(
                        webActivity.this.webview, String.format("javascript:sethandler('%s')", message));
            } else {
                // Any other message runs as script, so alert('f()') calls f().
                loadUrl(
                        webActivity.this.webview, "javascript:" + message);
            }
            // Confirming and returning true marks the alert as handled, so the page's alert call
            // returns.
            result.confirm();

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }

    public class webviewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

            // A page counts as loaded only if its title is not "error" and a network type exists;
            // otherwise IsReload lets the next onResume reload it.
            if (!"error".equals(view.getTitle())
                    && AppUtils.getNetworkType(getBaseContext()) != null) {

                loading = true;
                IsReload = false;
                webview.setVisibility(View.VISIBLE);

            } else {
                loading = true;
                IsReload = true;

            }
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);

            // With no network the load is stopped at once, the spinner is hidden and a reload is
            // flagged.
            if (AppUtils.getNetworkType(getBaseContext()) == null) {
                mNoNetWork.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                view.stopLoading();
                loading = true;
                IsReload = true;
            } else {
                loading = false;
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Any load error hides the page and shows the no-network image; IsReload is not
            // changed here.
            webview.setVisibility(View.GONE);
            mNoNetWork.setVisibility(View.VISIBLE);
            view.stopLoading();
            loading = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        /**
         * 获取未处理的按键事件
         */
        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            super.onUnhandledKeyEvent(view, event);
        }

        /**
         * 打开图片详情页，并记录photoid
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true on every path, so the WebView never navigates by itself; offline it
            // only shows the no-network image.
            if (AppUtils.getNetworkType(getBaseContext()) == null) {
                mNoNetWork.setVisibility(View.VISIBLE);
                view.stopLoading();
                loading = true;
            } else {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Parses everything after the first ?; when there is none, indexOf gives -1 and
                // the whole URL is parsed. For example, a?photoid=7&b=1 sets photoid to 7.
                String query = url.substring(url.indexOf("?") + 1);
                AppUtils.parseQuery(query, map);

                if (map.containsKey("photoid")) {
                    photoid = map.get("photoid").toString();
                }

                Intent i = new Intent();
                i.setClass(webActivity.this, PictureDetailActivity.class);

                Bundle bundle = new Bundle();
                // The viewer id is added after &, so a?photoid=7 becomes a?photoid=7&lookuserid=
                // followed by UserSession.userId.
                bundle.putString("url", url + "&" + "lookuserid" + "="
                        + UserSession.userId);
                i.putExtras(bundle);
                startActivity(i);


            }
            return true;
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the audio finishes, the page's endvoice function runs.
        webview.loadUrl("javascript:endvoice()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        com.umeng.analytics.MobclickAgent.c(this);

        setContentView(R.layout.activity_web);
        handler = new WebHandler(this);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        // Releasing the player on pause keeps audio from playing behind other screens.
        stopPlayer();
    }

    // 音频播放
    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }

    @Override
    protected void onResume() {

        // Runs only when no load is in progress. For example, with photoid 7 and pageid 3, the
        // page runs flashdata('7','3') instead of reloading.
        if (loading) {
            if (AppUtils.getNetworkType(getBaseContext()) == null) {
                mNoNetWork.setVisibility(View.VISIBLE);
            } else {
                mNoNetWork.setVisibility(View.INVISIBLE);

                if (pageid != null && photoid != null) {

                    webview.loadUrl("javascript:flashdata('" + photoid + "','"
                            + pageid + "')");

                } else if (IsReload) {
                    webview.reload();
                }
            }
        }
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    public void stopPlayer() {
        try {
            // A null player is skipped and the field is cleared after release, so repeated calls
            // do nothing more.
            if (player != null) {
                if (player.isPlaying())
                    player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
        }
    }

}
