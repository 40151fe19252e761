/*
 * Handles the SMS code step for a phone number in one of two modes, chosen by the "Statues" extra.
 * "Register" takes the nickname, password, gender and device ids from a "userinfo" bundle, and any
 * other value uses only a "Phone" extra. onCreate creates the three response handlers, then calls
 * initViews, which starts a countdown thread at once, then attaches the click listeners. register,
 * verifyCode and sendCode each build a JSON body and pass it, with a URL and one of those
 * handlers, to a new HttpRequestTask. The handler and listener classes receive this activity and
 * can reach its package-visible fields.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

public class PhoneCodeActivity extends Activity
{
    RelativeLayout rootLayout;
    
    EditText codeInput;
    
    private ImageView refreshImage;
    
    private TextView resendText;
    
    Button submitButton;
    
    Handler registerHandler;
    
    private Handler verifyHandler;
    
    private Handler sendCodeHandler;
    
    JSONObject registerResult;
    
    JSONObject codeResult;
    
    private String gender;
    
    private String phone;
    
    private String password;
    
    private String imei;
    
    private String imsi;
    
    String nickname;
    
    int countdownSeconds = 60;
    
    boolean isCounting = false;
    
    Thread countdownThread;
    
    private int statusType;
    
    int accountMode;
    
    private void initViews()
    {
        codeInput = (EditText)findViewById(R.id.phoneCode);
        refreshImage = (ImageView)findViewById(R.id.refreshImage);
        resendText = (TextView)findViewById(R.id.resendSms);
        submitButton = (Button)findViewById(R.id.submitButton);
        rootLayout = (RelativeLayout)findViewById(R.id.root);
        // The "Statues" extra must be present, because equals is called on it and a missing value
        // throws NullPointerException. Any value other than "Register" selects the second mode.
        String statues = getIntent().getExtras().getString("Statues");
        if(statues.equals("Register"))
        {
            Bundle bundle = getIntent().getExtras().getBundle("userinfo");
            gender = bundle.getString("Sex");
            nickname = bundle.getString("Nick");
            password = bundle.getString("pwd");
            phone = bundle.getString("Phone");
            imsi = bundle.getString("imsi");
            imei = bundle.getString("imei");
            // statusType and accountMode are set together: both are 0 in registration mode and
            // both are 1 otherwise. sendCode sends statusType as "type".
            statusType = 0;
            accountMode = 0;
        }
        else
        {
            accountMode = 1;
            phone = getIntent().getExtras().getString("Phone");
            statusType = 1;
        }
        // isCounting is already true when the thread is created and started, so the thread sees
        // the flag raised from its first run.
        isCounting = true;
        createCountdown();
        countdownThread.start();
    }
    
    final void verifyCode()
    {
        String code = codeInput.getText().toString();
        URL url;
        try
        {
            // new URL only checks the string's form, and toString gives back the same text. If
            // verifyCodeUrl is malformed, the stack trace is printed and no request is sent.
            url = new URL(ApiUrls.verifyCodeUrl);
            String serviceUrl = url.toString();
            JSONObject data = new JSONObject();
            data.put("userid", UserSession.userId);
            data.put("certify", code);
            data.put("account", phone);
            String input = data.toString();
            // The task object is not kept; verifyHandler is the only route for the reply.
            new HttpRequestTask(serviceUrl, input, verifyHandler);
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
    
    final void sendCode()
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("mobile", phone);
            // Registration mode sends userid 0 and the second mode sends UserSession.userId. Both
            // send statusType as "type", which is 0 or 1 to match the mode.
            if(accountMode == 0)
            {
                data.put("userid", 0);
                data.put("type", statusType);
            }
            else
            {
                data.put("userid", UserSession.userId);
                data.put("type", statusType);
            }
            String input = data.toString();
            // Any exception while building the body is printed, and in that case no request goes
            // out.
            new HttpRequestTask(ApiUrls.sendCodeUrl, input,
                    sendCodeHandler);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void createCountdown()
    {
        countdownThread = new CountdownThread(this);
    }
    
    /**
     * Sends the typed code together with the details captured from "userinfo". In the second mode
     * those fields were never set, and JSONObject.put with a null value leaves the key out, so
     * only phone and certify are sent.
     */
    public void register()
    {
        String code = codeInput.getText().toString();
        URL url;
        try
        {
            url = new URL(ApiUrls.registerUrl);
            String servicerUrl = url.toString();
            JSONObject jsonData = new JSONObject();
            jsonData.put("phone", phone);
            jsonData.put("certify", code);
            jsonData.put("pwd", password);
            jsonData.put("imei", imei);
            jsonData.put("imsi", imsi);
            jsonData.put("Nick", nickname);
            jsonData.put("Sex", gender);
            String servicerInput = jsonData.toString();
            new HttpRequestTask(servicerUrl, servicerInput,
                    registerHandler);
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
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MobclickAgent.c(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_register_code);
        // The handlers are created before initViews and before the listeners are attached, so
        // every request started afterwards already has its handler.
        registerHandler = new PhoneCodeHandler(this);
        verifyHandler = new PhoneBindHandler(this);
        sendCodeHandler = new PhoneCodeRequestHandler(this);
        initViews();
        refreshImage.setOnClickListener(new PhoneCodeCloseListener(this));
        submitButton.setOnClickListener(new PhoneCodeSendListener(this));
        resendText.setOnClickListener(new PhoneCodeSubmitListener(this));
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
