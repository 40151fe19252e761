/*
 * Key listener for FriendsActivity's search field that calls the activity's onClick with the
 * search button view.
 */
package com.valrafen;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the search field searches like the search button.
 */
class SearchKeyListener implements View.OnKeyListener {
	final FriendsActivity activity;

	SearchKeyListener(FriendsActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acting on key-up only gives one search per press; the key-down returns false and passes
		// on to the field.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			activity.onClick(activity.findViewById(R.id.search_button));
			return true;
		}
		return false;
	}
}
