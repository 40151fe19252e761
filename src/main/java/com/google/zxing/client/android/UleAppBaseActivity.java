/*
 * Base activity that registers every instance with ActivityTracker on creation, finishing any
 * earlier tracked activity of the same class, and pans the window for the soft keyboard.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public class UleAppBaseActivity extends Activity {
    Resources resources;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        ActivityTracker.getInstance().registerActivity(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ActivityTracker.getInstance().unregisterActivity(this);
			finish();
			break;
		}
		// Back still reaches the default handler after the activity is unregistered and finished.
		return super.onKeyDown(keyCode, event);
    }
}
