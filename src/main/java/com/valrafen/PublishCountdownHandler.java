/*
 * Drives the recording countdown and the publish request on PublishActivity's thread, keyed by
 * msg.what. A what of 1 is a tick that lowers Soundtime by one; when it reaches zero, recording
 * stops and the recording controls are swapped for playback, close and share controls. A what of 0
 * carries the publish response JSON: "success" returns to MainActivity with the activities above
 * it cleared, and anything else shows a failure message. Values -1, 2 and 3 report a failure or
 * show and hide the progress layout.
 */
package com.valrafen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;
import com.valrafen.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PublishCountdownHandler extends Handler {
	final PublishActivity activity;

	PublishCountdownHandler(PublishActivity publishActivity) {
		this.activity = publishActivity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.Soundtime -= 1;
			activity.time_textview.setText(String.valueOf(activity.Soundtime));
			// The check is for exactly zero, so ticks arriving after that go negative without
			// running the stop again.
			if (activity.Soundtime == 0) {
				activity.isShosrt = false;
				// the release that follows finds the panel closed, so the recorder is made idle here
				activity.flag = 1;
				activity.stop();
				activity.mSound_btn.setVisibility(View.GONE);
				activity.mSound_bg.setVisibility(View.GONE);

				activity.mSound_text.setVisibility(View.VISIBLE);

				activity.mSound_bg_btn.setVisibility(View.VISIBLE);

				activity.mPlaysound_bg.setVisibility(View.VISIBLE);

				activity.mClose_btn.setVisibility(View.VISIBLE);

				activity.sina_share_btn.setVisibility(View.VISIBLE);

				activity.tencent_share_btn.setVisibility(View.VISIBLE);

				activity.mSound_textView
						.setBackgroundResource(R.drawable.main_voice_ok);
				// audioPath is set only here, once the countdown runs out, as soundDir followed by
				// voiceName.
				activity.audioPath = AppUtils.soundDir
						+ activity.voiceName;
			}
			System.out.println("----------------------");
		}
		if (msg.what == 0) {
			String json = msg.getData().getString("json");
			try {
				activity.getJson = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If parsing failed above, getJson keeps whatever value it had before, and that is
			// what gets checked.
			try {
				if (activity.getJson.getString("statues")
						.equals("success")) {
					activity.mProgressBar_layout.setVisibility(View.GONE); // 隐藏进度条
					MessageHelper.getInstance()
							.show(activity
									.getString(R.string.add_crystal_success),
									Gravity.BOTTOM, 0, 20, activity.getBaseContext());

					Intent intent = new Intent();
					intent.setClass(activity.getApplication(),
							MainActivity.class);
					intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
					// Passes FriendsActivity's class name to MainActivity in the "from" extra.
					intent.putExtra("from", FriendsActivity.class.getName());
					activity.startActivity(intent);
					activity.finish();
				} else {
					activity.mProgressBar_layout.setVisibility(View.GONE); // 隐藏进度条
					MessageHelper.getInstance()
							.show(activity
									.getString(R.string.register_judgement_failure),
									Gravity.BOTTOM, 0, 20, activity.getBaseContext());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if (msg.what == -1) {
			activity.mProgressBar_layout.setVisibility(View.GONE); // 隐藏进度条
			MessageHelper.getInstance().show(activity.getString(R.string.register_judgement_failure),
					Gravity.BOTTOM, 0, 20, activity.getBaseContext());
		}
		if (msg.what == 2) {
			activity.mProgressBar_layout.setVisibility(View.VISIBLE); // 显示进度条
		}
		if (msg.what == 3) {
			activity.mProgressBar_layout.setVisibility(View.GONE); // 隐藏进度条
		}

	}
}
