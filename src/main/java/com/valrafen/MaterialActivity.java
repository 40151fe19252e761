/*
 * Shows a close text button and an action image button. The action button hides itself and opens
 * MaterialDialogActivity, and onResume() makes it visible again.
 */
package com.valrafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * actionButton is static so that MaterialDialogActivity can make it visible again when it closes;
 * onResume() shows it again however the dialog closed.
 */
public class MaterialActivity extends Activity implements OnClickListener{

    private TextView closeButton;
    public static ImageButton actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.c(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_material);
        bindViews();
    }

    private void bindViews()
    {
        closeButton = (TextView) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        
        // Each onCreate overwrites the static field with the newest instance's button, and that is
        // the button MaterialDialogActivity and onResume() then change.
        actionButton = (ImageButton) findViewById(R.id.imgBtn_action);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.btn_close:
            finish();
            break;
        case R.id.imgBtn_action:
            // Hidden while the dialog activity is open; onResume() restores it.
            actionButton.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setClass(this, MaterialDialogActivity.class);
            startActivity(intent);
            break;

        default:
            break;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume after onCreate, so the button always starts visible
        // whatever the layout declares.
        actionButton.setVisibility(View.VISIBLE);
        MobclickAgent.onResume(this);
    }

}
