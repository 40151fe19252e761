/*
 * Edits the remark name shown for one friend. initViews reads the friend id from the launching
 * intent and wires the save and cancel listeners. submitRemark sends userid, friendid and the new
 * name as JSON through HttpRequestTask, handing RemarkResultHandler along. A blank entry is
 * refused with a message and no request.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.UserSession;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterRemarkActivity extends Activity {
	private EditText remarkInput;
	private TextView saveButton;
	private TextView cancelButton;
	JSONObject responseJson;
	private Handler responseHandler;

	private String friendId;

	private void initViews() {
		// The page must be started with extras; getExtras returns null for an intent without any,
		// and this line would then throw. A missing friendid key leaves friendId null.
		friendId = getIntent().getExtras().getString("friendid");
		saveButton = (TextView) findViewById(R.id.save_edit_info);
		remarkInput = (EditText) findViewById(R.id.anicheng_edit);
		saveButton.setOnClickListener(new SaveRemarkClickListener(this));
		responseHandler = new RemarkResultHandler(this);
		cancelButton = (TextView) findViewById(R.id.cancel_edit_info);
		cancelButton.setOnClickListener(new CancelRemarkClickListener(this));
	}

	public void submitRemark() {
		String remark = remarkInput.getText().toString();

		// The blank check uses the trimmed text, but the untrimmed text is sent: "  Tom " goes out
		// unchanged, while "   " is refused.
		if (!remark.trim().equals("")) {
			try {
				String url = new URL(ApiUrls.alterRemarkUrl)
						.toString();
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("userid", UserSession.userId);
				jsonParam.put("friendid", friendId);
				jsonParam.put("nick", remark);
				String params = jsonParam.toString();

				new HttpRequestTask(url, params, responseHandler);

			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// The toast sits 20 pixels above the bottom edge.
			MessageHelper
					.getInstance()
					.show(getString(R.string.please_add_anicheng), Gravity.BOTTOM,
							0, 20, getBaseContext());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.analytics.MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.amend_remark);
		// initViews looks up views and reads the intent, so it must follow setContentView.
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

}
