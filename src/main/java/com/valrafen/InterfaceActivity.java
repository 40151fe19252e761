package com.valrafen;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the result layout; the intent extras are not used further.
 */
public class InterfaceActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		Bundle bundle = this.getIntent().getExtras();
	}

}
