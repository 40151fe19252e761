/*
 * Shows a web page for the current user in a WebView with a transparent background and no scroll
 * bars. onCreate builds the address from ApiUrls.recordUrl with UserSession.userId as the userid
 * query value, and attaches a back button that closes through CloseClickListener. The id is read
 * once, so the page keeps the user who was in the session when the screen was created.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

public class PublishRecordActivity extends Activity
{
    WebView webView;
    
    private ImageButton backButton;
    
    RelativeLayout recordLayout;
    
    ImageView recordImage;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MobclickAgent.c(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_publishrecord);
        webView = (WebView)findViewById(R.id.recordWeb);
        // A colour value of 0 is fully transparent, so the activity's layout shows behind the
        // page.
        webView.setBackgroundColor(0);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The id is appended as plain text; a userid of 42 gives recordUrl followed by
        // "?userid=42". Clients set afterwards apply to navigation after this first request.
        webView.loadUrl(ApiUrls.recordUrl + "?userid=" + UserSession.userId);
        webView.setWebViewClient(new PublishRecordWebViewClient(this));
        backButton = (ImageButton)findViewById(R.id.rBack);
        recordImage = (ImageView)findViewById(R.id.funRecord);
        recordLayout = (RelativeLayout)findViewById(R.id.backLayout);
        backButton.setOnClickListener(new CloseClickListener(this));
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
}
