/*
 * Lets the user type a comment and post it, with UserSession.userId, to ApiUrls.commentUrl.
 * onCreate sets the activity_feedback layout, wires the cancel and send listeners through
 * initViews and then creates commentHandler. submitComment passes commentHandler to
 * HttpRequestTask so that it receives the reply.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

public class QiuCommentActivity extends Activity
{
    private TextView cancelButton;
    
    private TextView submitButton;
    
    private EditText contentInput;
    
		private Handler commentHandler;
    
    JSONObject requestJson;
    
    private void initViews()
    {
        cancelButton = (TextView)findViewById(R.id.cancelText);
        submitButton = (TextView)findViewById(R.id.sendText);
        contentInput = (EditText)findViewById(R.id.commentContent);
        // Puts the cursor after any text already in the box.
        contentInput.setSelection(contentInput.length());
        cancelButton.setOnClickListener(new CloseClickListener(this));
        submitButton.setOnClickListener(new QiuCommentSubmitClickListener(this));
    }
    
    public void submitComment()
    {
        String content = contentInput.getText().toString();
        // Empty input shows the commentNull message and sends nothing. Text made only of spaces
        // has a length above zero and is sent.
        if(content == "" || content.length() == 0)
        {
            MessageHelper.getInstance().show(getString(R.string.commentNull), Gravity.BOTTOM, 0, 20,
                    getBaseContext());

        }
        else
        {
            URL url;
            try
            {
                // new URL only checks the string's form. If commentUrl is malformed, the stack
                // trace is printed and no request goes out.
                url = new URL(ApiUrls.commentUrl);
                String servicerUrl = url.toString();
                JSONObject content_data = new JSONObject();
                content_data.put("userid", UserSession.userId);
								// For the input "hi", the body is {"userid":<session
								// id>,"Content":"hi"}.
								content_data.put("Content", content);
                String servicerInput = content_data.toString();
                new HttpRequestTask(servicerUrl, servicerInput,
                        commentHandler);
            }
                catch(MalformedURLException e)
                {
									e.printStackTrace();
                }
                catch(JSONException e)
                {
									e.printStackTrace();
                }
        }
            
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MobclickAgent.c(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        initViews();
				// Created after the listeners are attached. Clicks are handled only after onCreate
				// returns, so the handler exists by the first send.
				commentHandler = new QiuCommentHandler(this);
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
