package com.valrafen;

import android.text.Editable;
import android.text.TextWatcher;

class TencentShareTextWatcher implements TextWatcher {
	private CharSequence lastText;
	private int selectionStart;
	private int selectionEnd;
	final TencentShareActivity activity;

	TencentShareTextWatcher(TencentShareActivity tencentShareActivity) {
		this.activity = tencentShareActivity;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		lastText = s;
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int aftrt) {

	}

	/**
	 * The counter shows 100 minus the length, so 97 characters shows 3. It briefly shows -1 at 101
	 * before the trim.
	 */
	public void afterTextChanged(Editable editable) {
		selectionStart = activity.contentEdit.getSelectionStart();
		selectionEnd = activity.contentEdit.getSelectionEnd();
		activity.countView
				.setText("还可以输入"
						+ (100 - Integer.valueOf(lastText.length()).intValue())
						+ "个字");

		// Drop the last typed character once the 100-character limit is exceeded
		if (lastText.length() > 100) {
			// This assumes selectionStart is at least 1. setText re-enters this watcher, which
			// stops once the length is back at 100.
			editable.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart;
			activity.contentEdit.setText(editable);
			activity.contentEdit.setSelection(tempSelection);
		}

	}

}
