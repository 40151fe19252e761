/*
 * Limits a share text field to 100 characters and keeps a counter view showing how many are left.
 * onTextChanged keeps the latest text, and afterTextChanged reads it to set the counter and, when
 * the text is over the limit, deletes the character before the cursor and restores the cursor.
 */
package com.valrafen;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class ShareTextWatcher implements TextWatcher {
	private CharSequence lastText;
	private int selectionStart;
	private int selectionEnd;
	final Activity activity;
	private final int editId;
	private final int countId;

	ShareTextWatcher(TencentShareActivity tencentShareActivity) {
		this(tencentShareActivity, R.id.tencent_edit_text, R.id.tencent_tips);
	}

	/** For a share screen with its own text field and counter (SinaShareActivity). */
	ShareTextWatcher(Activity activity, int editId, int countId) {
		this.activity = activity;
		this.editId = editId;
		this.countId = countId;
	}

	/**
	 * lastText is set here before afterTextChanged reads it; the counter shows 100 minus its
	 * length, so 95 characters gives 5.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		lastText = s;
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void afterTextChanged(Editable editable) {
		EditText contentEdit = (EditText) activity.findViewById(editId);
		// Both views are looked up on every change, using the ids given at construction.
		TextView countView = (TextView) activity.findViewById(countId);
		selectionStart = contentEdit.getSelectionStart();
		selectionEnd = contentEdit.getSelectionEnd();
		countView
				.setText("还可以输入"
						+ (100 - lastText.length())
						+ "个字");

		// Drop the last typed character once the 100-character limit is exceeded
		if (lastText.length() > 100) {
			editable.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart;
			contentEdit.setText(editable);
			contentEdit.setSelection(tempSelection);
		}

	}

}
