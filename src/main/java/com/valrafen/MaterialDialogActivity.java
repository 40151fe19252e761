package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public class MaterialDialogActivity extends Activity implements OnClickListener{

    private LinearLayout option1Layout;
    private LinearLayout option2Layout;
    private LinearLayout option3Layout;
    private LinearLayout option4Layout;
    private LinearLayout option5Layout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.c(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_material_dialog);
        bindViews();
    }
    
    // Any touch closes the dialog and shows the action button again
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for any touch that the option rows do not consume. Their click listeners make them
        // clickable, so touches on them never reach here. actionButton is null when MaterialActivity
        // has not been created in this process.
        if (MaterialActivity.actionButton != null)
            MaterialActivity.actionButton.setVisibility(View.VISIBLE);
        finish();
        // The first event of a touch, usually the down event, already finishes the activity.
        return super.onTouchEvent(event);
    }
    
    private void bindViews()
    {
        option1Layout = (LinearLayout) findViewById(R.id.ll_option1);
        option2Layout = (LinearLayout) findViewById(R.id.ll_option2);
        option3Layout = (LinearLayout) findViewById(R.id.ll_option3);
        option4Layout = (LinearLayout) findViewById(R.id.ll_option4);
        option5Layout = (LinearLayout) findViewById(R.id.ll_option5);
        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);
        option3Layout.setOnClickListener(this);
        option4Layout.setOnClickListener(this);
        option5Layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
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
        MobclickAgent.onResume(this);
    }

}
