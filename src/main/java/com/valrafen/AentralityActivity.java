/*
 * Shows the account settings page: user details, switch rows for the accounts checked by
 * WeiboLoginManager and WeiboManager plus a third switch, rows opening other pages, and logout.
 * bindViews attaches listener classes that each hold this activity. onResume reloads user info
 * each time the page shows, passing the request to HttpRequestTask with dataHandler.
 * onActivityResult reacts to result code 11, which AlterPsw sets after a successful password
 * change, by clearing the login and returning to MainActivity.
 */
package com.valrafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.ImageLoader;
import com.valrafen.common.UserSession;
import com.valrafen.common.WeiboLoginManager;
import com.valrafen.common.WeiboManager;
import com.valrafen.widget.SlidButtonView;
import com.valrafen.widget.SwitchListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置(账号中心)页
 */
public class AentralityActivity extends Activity implements View.OnClickListener,
		SwitchListener {
	private LinearLayout firstLayout;
	private LinearLayout secondLayout;
	private LinearLayout thirdLayout;
	private ImageButton closeButton;
	private ImageView expandIcon;
	TextView detailText;
	TextView expandLabel;
	SlidButtonView toggleFirst;
	SlidButtonView toggleSecond;
	SlidButtonView toggleThird;
	ImageView avatarImage;
	TextView nameText;
	ImageLoader helper = new ImageLoader();
	String pendingValue;
	JSONObject profileJson;
	private TextView logoutText;
	Activity activity;
	private Handler updateHandler;

	private final View.OnClickListener backClickListener = new OpenMoreListener(this);
	private final View.OnClickListener rowOneClickListener = new ProfileRowClickListener(this);
			 
	private final View.OnClickListener rowTwoClickListener = new PublishRecordRowClickListener(this);

	private final View.OnClickListener rowThreeClickListener = new MessageRowClickListener(this);

	private final SwitchListener firstSwitchListener = new SinaToggleListener(this);
	private final SwitchListener secondSwitchListener = new TencentToggleListener(this);
	private final SwitchListener spareSwitchListener = this;
	private final SwitchListener thirdSwitchListener = new PhoneBindToggleListener(this);

	private void showLogoutDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.logout_info));
		dialog.setTitle(getString(R.string.logout_warning));
		dialog.setPositiveButton(getString(R.string.dialog_ok),
				new LogoutClickListener(this));
		dialog.setNegativeButton(getString(R.string.dialog_cancel),
				new DismissClickListener(this));
		dialog.create().show();
	}

	public void bindViews() {
		firstLayout = (LinearLayout) findViewById(R.id.first_row_layout);
		secondLayout = (LinearLayout) findViewById(R.id.second_row_layout);
		thirdLayout = (LinearLayout) findViewById(R.id.third_row_layout);
		closeButton = (ImageButton) findViewById(R.id.btn_close);
		expandIcon = (ImageView) findViewById(R.id.img_expand_icon);
		detailText = (TextView) findViewById(R.id.text_detail);
		expandLabel = (TextView) findViewById(R.id.text_expand_label);

		logoutText = (TextView) findViewById(R.id.text_logout);
		avatarImage = (ImageView) findViewById(R.id.img_avatar);
		nameText = (TextView) findViewById(R.id.text_name);
		logoutText.setOnClickListener(this);
		expandIcon.setOnClickListener(this);
		expandLabel.setOnClickListener(this);
		closeButton.setOnClickListener(backClickListener);
		firstLayout.setOnClickListener(rowOneClickListener);
		secondLayout.setOnClickListener(rowTwoClickListener);
		thirdLayout.setOnClickListener(rowThreeClickListener);
		toggleFirst = (SlidButtonView) findViewById(R.id.toggle_first_row);
		toggleFirst.setSwitchListener(firstSwitchListener);
		// If the session logged in with type 1, the first switch shows on and is locked, so the
		// login account can't be switched off here; otherwise it is on only when WeiboLoginManager
		// reports a login. The second switch follows the same rule for type 2 and WeiboManager.
		if (UserSession.isLogin == true
				&& UserSession.loginType == 1) {
			toggleFirst.setChecked(true, 74);
			toggleFirst.setEnabled(false);
		} else if (WeiboLoginManager.checkLogin(this))
			toggleFirst.setChecked(true, 74);

		toggleSecond = (SlidButtonView) findViewById(R.id.toggle_second_row);
		toggleSecond.setSwitchListener(secondSwitchListener);
		if (UserSession.isLogin == true&& UserSession.loginType == 2) {
			toggleSecond.setChecked(true, 74);
			toggleSecond.setEnabled(false);
		} else if (WeiboManager.getInstance().ensureAuthorized(this))
			toggleSecond.setChecked(true, 74);
		toggleThird = (SlidButtonView) findViewById(R.id.toggle_third_row);
		toggleThird.setSwitchListener(thirdSwitchListener);
	}

	Handler userInfoHandler;
	private Handler dataHandler;

	@Override
	public void onToggle(boolean arg) {
	}

	/**
	 * Builds the body {"userid": UserSession.userId} and passes the URL string, the JSON text and
	 * dataHandler to HttpRequestTask. Any exception is only printed, and the page keeps what it
	 * shows.
	 */
	public void loadUserInfo() {
		URL url = null;
		String params = null;
		String address = null;
		JSONObject jsonParam = new JSONObject();
		try {
			address = ApiUrls.userInfoUrl;
			url = new URL(address);
			jsonParam.put("userid", UserSession.userId);
			params = jsonParam.toString();
			new HttpRequestTask(url.toString(), params,
					dataHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any child page that returns 11 logs the user out;
		// AlterPsw returns 11 after a password change succeeds.
		if (resultCode == 11) {
			// Both the stored login (via clearLogin) and the in-memory isLogin flag are reset, so
			// nothing still reads as logged in.
			UserSession.clearLogin(getBaseContext());
			UserSession.isLogin = false;
			Intent mIntent = new Intent();
			mIntent.setClass(this, MainActivity.class);
			mIntent.putExtra("from", AentralityActivity.class.getName());
			startActivity(mIntent);
			finish();
			// The toast uses the base context, so it still shows after finish.
			MessageHelper
					.getInstance()
					.show(getString(R.string.login_out_success), Gravity.BOTTOM, 0,
							20, getBaseContext());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicking the icon collapses the detail text; clicking the label expands it again along
		// with the icon.
		case R.id.img_expand_icon:
			expandIcon.setVisibility(View.GONE);
			detailText.setVisibility(View.GONE);
			break;
		case R.id.text_expand_label:
			detailText.setVisibility(View.VISIBLE);
			expandIcon.setVisibility(View.VISIBLE);
			break;
		case R.id.text_logout:
			showLogoutDialog();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.analytics.MobclickAgent.c(this);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accountset);
		userInfoHandler = new ShareResultHandler(this);
		dataHandler = new UserInfoHandler(this);
		updateHandler = new ProfileImageHandler(this);
		// bindViews looks up views, so it must follow setContentView.
		bindViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the page, and super still receives the event afterward.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, so the details refresh after the user comes back from
		// a child page.
		loadUserInfo();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
