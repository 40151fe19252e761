/*
 * Shows the ac_logo splash layout without a title bar and starts a SplashThread given this
 * activity, with a LogoHandler kept in splashHandler. Key presses get no handling here. When an
 * activity started with request code 0 returns, whatever its result, the splash finishes.
 */
package com.valrafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

public class LogoActivity extends Activity {

	
	int splashDelay = 2000;
	boolean firstStart = false;
	
	Handler splashHandler = new LogoHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_logo);
        
        SplashThread splashThread = new SplashThread(this);
        splashThread.start();
	}
	
	// swallow key presses, including back, while the splash is shown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        return false;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result for request 0, OK or cancelled, closes the splash; other request codes are
		// ignored.
		if (requestCode == 0) {
			finish();
		}
	}

    @Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
