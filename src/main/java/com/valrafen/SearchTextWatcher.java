/*
 * Watches the friends search box, and only onTextChanged acts. When the trimmed text becomes
 * empty, the clear button is hidden and the friends page reloads with an empty words filter. Any
 * other text shows the clear button.
 */
package com.valrafen;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.UserSession;

class SearchTextWatcher implements TextWatcher {

	final FriendsActivity activity;

	SearchTextWatcher(FriendsActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// The check reads the field itself rather than s, and whitespace-only text counts as
		// empty.
		if (activity.searchInput.getText().toString().trim().equals("")) {
			activity.clearButton.setVisibility(View.GONE);
			activity.friendsWebView.loadUrl(ApiUrls.friendsUrl
					+ "?userid=" + UserSession.userId + "&type="
					+ activity.friendType + "&words=");
		} else {
			activity.clearButton.setVisibility(View.VISIBLE);
		}
	}
}
