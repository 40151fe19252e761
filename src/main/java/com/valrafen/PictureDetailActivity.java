/*
 * Shows one picture's page in a WebView with a bar of buttons for like, follow, the owner's home,
 * comments, sharing and going back. Page scripts can reach a PictureDetailWebAppInterface under
 * the name "android". A like or follow click changes its button at once and posts to
 * ApiUrls.operateUrl with handler. Message later confirms the change or reverts it, using the
 * operattype and boolok fields that click left behind. As a MediaPlayer listener, the activity
 * starts playback once preparation finishes. It calls the page's endvoice() when playback
 * completes or when stopPlayer releases the player.
 */
package com.valrafen;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.ImageLoader;
import com.valrafen.common.UserSession;
import com.valrafen.widget.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;

public class PictureDetailActivity extends Activity implements android.media.MediaPlayer.OnCompletionListener, 
								android.media.MediaPlayer.OnPreparedListener, android.view.View.OnClickListener
{
    WebView webview;
    
    private String url;
    
    TextView comment_btn;
    
    TextView mPraise_btn;
    
    private TextView mHome_btn;
    
    TextView mGuanzhu;
    
    public String picture_id;
    
    public  String  picture_userid;
    
    SharePopupWindow menuWindow;
    
    MediaPlayer player;
    
    String photourl;
    
    ImageButton share_btn;
    
    ImageButton cancel_btn;
    
    RelativeLayout progressBar;
    
    JSONObject getJson;
    
    private ImageLoader loader = new ImageLoader();
    
    /**
     * 0 when the pressed button showed its praise_btn_desc or add_guanzhu_desc label, 1 otherwise.
     * It is sent as "boolok" and read back by Message.
     */
    private int boolok;
    
    /**
     * 0 for the like button and 1 for the follow button. Combined with boolok, it picks the branch
     * Message takes.
     */
    private int operattype;
    
    /**
     * Sent as "type": 1 with a like request and 0 with a follow request.
     */
    private int type;
    
    private Handler handler;
    
    Handler shareHandler;
    
    /**
     * The follow state given to FriendHomeActivity. It becomes true when a follow is sent or
     * confirmed, or when a result code of 10 comes back, and false when an unfollow is sent.
     */
    boolean isAttention = false;
    
    private boolean isNeedLogin = false;
    
    private View.OnClickListener itemsOnClick = new PictureDetailClickListener(this);
    
    private void init()
    {
        comment_btn = (TextView)findViewById(R.id.comment_btn);
        mPraise_btn = (TextView)findViewById(R.id.praise_btn);
        mHome_btn = (TextView)findViewById(R.id.home_btn);
        mGuanzhu = (TextView)findViewById(R.id.guanzhu);
        progressBar = (RelativeLayout)findViewById(R.id.loading);
        mPraise_btn.setOnClickListener(this);
        mHome_btn.setOnClickListener(this);
        mGuanzhu.setOnClickListener(this);
        share_btn = (ImageButton)findViewById(R.id.share);
        cancel_btn = (ImageButton)findViewById(R.id.pBack);
        webview = (WebView)findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        url = getIntent().getStringExtra("url");
        webview.loadUrl(ApiUrls.buildUrl(url));
        webview.setWebViewClient(new PictureDetailWebViewClient(this));
        webview.setWebChromeClient(new PictureDetailChromeClient(this));
        // Page scripts call into PictureDetailWebAppInterface through the name "android", which
        // receives this activity twice, as context and as owner.
        webview.addJavascriptInterface(new PictureDetailWebAppInterface(this, this), "android");
        cancel_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        comment_btn.setOnClickListener(this);
        handler = new PictureDetailJsonHandler(this);
        shareHandler = new PictureDetailShareHandler(this);
        
    }
    
    /**
     * Reconciles the button that was flipped at click time with the server's answer. For example,
     * a like click on the praise_btn_desc label sets boolok to 0 and shows the normal image with
     * cancel_praise_btn_desc. A "success" result keeps that state, and any other result restores
     * the pressed image and praise label and shows msg at the bottom. A pair outside the four
     * handled does nothing, and result must not be null.
     */
    public void Message(String result, String msg)
    {
        if(operattype == 0 && boolok == 1)
        {
            
            if(result.equals("success"))
            {
                mPraise_btn.setBackgroundResource(R.drawable.pannel_picture_like_pressed);
                mPraise_btn.setText(getString(R.string.praise_btn_desc));
            }
            else
            {
                mPraise_btn.setBackgroundResource(R.drawable.pannel_picture_like_normal);
                mPraise_btn.setText(getString(R.string.cancel_praise_btn_desc));
                MessageHelper.getInstance().show(msg, Gravity.BOTTOM, 0, 20, getBaseContext());
            }
        }
        else if(operattype == 0 && boolok == 0)
        {
            if(result.equals("success"))
            {
                mPraise_btn.setBackgroundResource(R.drawable.pannel_picture_like_normal);
                mPraise_btn.setText(getString(R.string.cancel_praise_btn_desc));
            }
            else
            {
                mPraise_btn.setBackgroundResource(R.drawable.pannel_picture_like_pressed);
                mPraise_btn.setText(getString(R.string.praise_btn_desc));
                MessageHelper.getInstance().show(msg, Gravity.BOTTOM, 0, 20, getBaseContext());
            }
        }
        else if(operattype == 1 && boolok == 1)
        {
            if(result.equals("success"))
            {
                mGuanzhu.setBackgroundResource(R.drawable.pannel_picture_like_pressed);
                mGuanzhu.setText(getString(R.string.add_guanzhu_desc));
                isAttention = false;
            }
            else
            {
                
                mGuanzhu.setBackgroundResource(R.drawable.pannel_picture_like_normal);
                mGuanzhu.setText(getString(R.string.cancel_guanzhu_desc));
                isAttention = true;
                MessageHelper.getInstance().show(msg, Gravity.BOTTOM, 0, 20, getBaseContext());
            }
        }
        else if(operattype == 1 && boolok == 0)
        {
            if(result.equals("success"))
            {
                isAttention = true;
                mGuanzhu.setBackgroundResource(R.drawable.pannel_picture_like_normal);
                mGuanzhu.setText(getString(R.string.cancel_guanzhu_desc));
                
            }
            else
            {
                isAttention = false;
                mGuanzhu.setBackgroundResource(R.drawable.pannel_picture_like_normal);
                mGuanzhu.setText(getString(R.string.add_guanzhu_desc));
                MessageHelper.getInstance().show(msg, Gravity.BOTTOM, 0, 20, getBaseContext());
            }
            
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A result code of 10, whatever the request code, marks the picture's owner as followed.
        // data may be null and is not read here.
        if(10 == resultCode)
        {
            mGuanzhu.setBackgroundResource(R.drawable.pannel_picture_like_normal);
            mGuanzhu.setText(getString(R.string.cancel_guanzhu_desc));
            isAttention = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.home_btn:
                Intent homeintent = new Intent();
                Bundle homebundle = new Bundle();
                homebundle.putString("friendid", picture_userid);
                homebundle.putBoolean("isAttention", isAttention);
                homeintent.putExtras(homebundle);
                homeintent.setClass(this, FriendHomeActivity.class);
                // The result of FriendHomeActivity comes back through onActivityResult above,
                // which updates the follow button.
                this.startActivityForResult(homeintent, 10);
                break;
            case R.id.praise_btn:
                if(!UserSession.isLogin)
                {
                    MessageHelper.getInstance().show(getString(R.string.pleaselogin), Gravity.BOTTOM, 0, 20,
                            getBaseContext());
                }
                else
                {
                    // The current label stands for the toggle state: praise_btn_desc gives boolok
                    // 0 and any other text gives boolok 1.
                    if(mPraise_btn.getText().equals(getString(R.string.praise_btn_desc)))
                    {
                        boolok = 0;
                    }
                    else
                    {
                        boolok = 1;
                    }
                    operattype = 0;
                    type = 1;
                    // The button is flipped before the server answers, and Message reverts it if
                    // the result is anything but "success".
                    if(operattype == 0 && boolok == 1)
                    {
                        mPraise_btn.setBackgroundResource(R.drawable.pannel_picture_like_pressed);
                        mPraise_btn.setText(getString(R.string.praise_btn_desc));
                    }
                    else if(operattype == 0 && boolok == 0)
                    {
                        mPraise_btn.setBackgroundResource(R.drawable.pannel_picture_like_normal);
                        mPraise_btn.setText(getString(R.string.cancel_praise_btn_desc));
                    }
                    // A JSONException is only printed, and whatever was put before it is still
                    // sent.
                    JSONObject jsondata = new JSONObject();
                    try
                    {
                        jsondata.put("userid", UserSession.userId);
                        jsondata.put("operattype", operattype);
                        jsondata.put("otherid", picture_id);
                        jsondata.put("type", type);
                        jsondata.put("boolok", boolok);
                    }
                    catch(JSONException e)
                    {
                    	e.printStackTrace();
                    }
                    String servicerInput = jsondata.toString();
                    new HttpRequestTask(ApiUrls.operateUrl,
                            servicerInput, handler);
                    
                }
                break;
            case R.id.comment_btn:
                Intent commentIntent = new Intent();
                Bundle commentBundle = new Bundle();
                commentBundle.putString("picture_id", picture_id);
                commentBundle.putString("Picture_User_id", picture_userid);
                commentIntent.putExtras(commentBundle);
                commentIntent.setClass(this, CommentActivity.class);
                this.startActivity(commentIntent);
                
                break;
            case R.id.guanzhu:
                
                if(!UserSession.isLogin)
                {
                    MessageHelper.getInstance().show(getString(R.string.guanzhu_pleaselogin), Gravity.BOTTOM, 0, 20,
                            getBaseContext());
                }
                else if(picture_userid.equals(UserSession.userId))
                {
                    MessageHelper.getInstance().show(getString(R.string.self_guanzhu), Gravity.BOTTOM, 0, 20,
                            getBaseContext());
                }
                else
                {
                    if(mGuanzhu.getText().equals(getString(R.string.add_guanzhu_desc)))
                    {
                        boolok = 0;
                    }
                    else
                    {
                        boolok = 1;
                    }
                    
                    operattype = 1;
                    type = 0;
                    if(operattype == 1 && boolok == 1)
                    {
                        mGuanzhu.setBackgroundResource(R.drawable.pannel_picture_like_pressed);
                        mGuanzhu.setText(getString(R.string.add_guanzhu_desc));
                        isAttention = false;
                    }
                    else if(operattype == 1 && boolok == 0)
                    {
                        isAttention = true;
                        mGuanzhu.setBackgroundResource(R.drawable.pannel_picture_like_normal);
                        mGuanzhu.setText(getString(R.string.cancel_guanzhu_desc));
                    }
                    JSONObject jsondata = new JSONObject();
                    try
                    {
                        jsondata.put("userid", UserSession.userId);
                        jsondata.put("operattype", operattype);
                        // A follow request targets the owner's id, picture_userid, while a like
                        // request targets picture_id.
                        jsondata.put("otherid", picture_userid);
                        jsondata.put("type", type);
                        jsondata.put("boolok", boolok);
                    }
                    catch(JSONException e)
                    {
                    	e.printStackTrace();
                    }
                    String servicerInput = jsondata.toString();
                    new HttpRequestTask(ApiUrls.operateUrl,
                            servicerInput, handler);
                }
                break;
            case R.id.pBack:
                finish();
                break;
            case R.id.share:
                // The popup's item clicks go to itemsOnClick, and it sits at the bottom centre
                // over rootview. Loading photourl starts at the same moment and returns through
                // PictureDetailImageCallback.
                menuWindow = new SharePopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation((View) findViewById(R.id.rootview), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                loader.loadImage(photourl, this, true, new PictureDetailImageCallback(this));
                System.err.println("test--------------->");
            default:
                break;
        }
    }
    
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Tells the page that playback has ended by running its endvoice() function.
        webview.loadUrl("javascript:endvoice()");
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MobclickAgent.c(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_picturedetail);
        init();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity and still passes the key on to super.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        // Leaving the screen stops and releases any player, so playback does not continue behind
        // another screen.
        stopPlayer();
        
    }
    
    @Override
    public void onPrepared(MediaPlayer mp)
    {
        // Playback begins as soon as preparation completes, so preparing the player is enough to
        // start the sound.
        mp.start();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        
    }
    
    /**
     * Stops playback if it is running, releases the player and clears the field, so later calls do
     * nothing until a new player is set. endvoice() runs only when a player existed, and any
     * exception from stop or release is swallowed.
     */
    public void stopPlayer()
    {
        try
        {
            if(player != null)
            {
                if(player.isPlaying())
                {
                    player.stop();
                }
                player.release();
                player = null;
                webview.loadUrl("javascript:endvoice()");
            }
        }
        catch(Exception e)
        {
            
        }
    }
}
