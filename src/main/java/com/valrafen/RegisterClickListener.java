/*
 * On a register tap, stores the sex in UserSession from the slide button (checked means female),
 * then, if input passes validation, shows the progress layout and submits.
 */
package com.valrafen;

import android.view.View;

import com.valrafen.common.UserSession;

class RegisterClickListener implements android.view.View.OnClickListener {
	final RegisterActivity activity;

	RegisterClickListener(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	public void onClick(View v) {
		if (activity.slideButton.isChecked)
			UserSession.sex = activity.getString(R.string.female);
		else
			UserSession.sex = activity
					.getString(R.string.male);
		if (activity.validateInput()) { // 表单输入检测
			// The visible layout acts as a busy flag, which blocks a second submit until the
			// layout is hidden again.
			if (activity.layout.getVisibility() != View.VISIBLE) { // 判断进度条有没显示
				activity.layout.setVisibility(View.VISIBLE);
				activity.submitRegister();
			}
		}
	}
}
