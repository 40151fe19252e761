/*
 * Help screen that shows the use_help layout and wires its back button to
 * ScrollLayoutClickListener. It also keeps the "from" extra of the intent that launched it. The
 * hardware Back key finishes the screen directly.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

public class ScrollLayoutActivity extends Activity {
	private Button backButton;
	String from;
	
	private void initViews(){
		backButton = (Button)findViewById(R.id.help_back_button);
		backButton.setOnClickListener(clickListener);
		from = getIntent().getStringExtra("from");
	}
	
	/**
	 * A field initializer runs before onCreate, so the listener already exists when initViews
	 * attaches it.
	 */
	private View.OnClickListener clickListener=new ScrollLayoutClickListener(this);
	
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.use_help);
		initViews();

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes and is consumed; every other key returns false without calling
		// super.onKeyDown.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			this.finish();
			return true;
		}
		return false;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
