/*
 * Settings screen whose rows clear the cache, check for updates, or open the comment,
 * recommendation, introduction and about screens; bindViews() wires every row to onClick().
 * Clearing deletes the directory at AppUtils.cachePath and shows the outcome as a message at the
 * bottom of the screen. The update row starts an UpdateChecker that reports to the MoreHandler
 * created in bindViews(). showShareDialog() builds a share dialog like MainActivity's but with a
 * different layout.
 */
package com.valrafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import com.brarara.util.MessageHelper;
import com.valrafen.common.AppUtils;
import com.valrafen.common.UserSession;
import com.valrafen.info.UpdateChecker;
import com.umeng.analytics.MobclickAgent;
import com.valrafen.common.ApiUrls;

public class MoreActivity extends Activity implements OnClickListener {

	private ImageButton backButton;

	private Handler updateHandler = null;

	private LinearLayout cacheLayout;

	private LinearLayout commentLayout;

	private LinearLayout recommendLayout;

	private LinearLayout updateLayout;

	private LinearLayout introLayout;

	private LinearLayout aboutLayout;

	private  ProgressBar cacheProgress;
	private TextView cacheStatus;
	TextView versionText;
	ProgressBar updateProgress;
	


	/**
	 * 绑定控件
	 */
	private void bindViews() {
		// Must run after setContentView in onCreate, because every lookup reads activity_more. It
		// also creates updateHandler, which the update row needs before any click.
		cacheLayout = (LinearLayout) findViewById(R.id.cache_layout);
		commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		recommendLayout = (LinearLayout) findViewById(R.id.recommend_layout);
		updateLayout = (LinearLayout) findViewById(R.id.update_layout);
		introLayout = (LinearLayout) findViewById(R.id.intro_layout);
		aboutLayout = (LinearLayout) findViewById(R.id.about_layout);
		cacheProgress = (ProgressBar) findViewById(R.id.cache_progress);
		cacheStatus = (TextView) findViewById(R.id.cache_status);
		versionText = (TextView) findViewById(R.id.version);
		updateProgress = (ProgressBar) findViewById(R.id.update_progress);

		cacheLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		introLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.imgBtn_back_more);
		backButton.setOnClickListener(this);
		// The label is the normal update text followed by UserSession.versionName, which
		// MainActivity.initialize() fills from the package info.
		versionText.setText(getString(R.string.check_for_update_normal)
				+ UserSession.versionName);
		updateHandler = new MoreHandler(this);
		
		
	}

	Dialog shareDialog;
	
	private View dialogView;

	public void showShareDialog(String msg) {

		// Each call replaces shareDialog, and the offset below moves it 60 pixels up, as in
		// MainActivity.
		shareDialog = new Dialog(this, R.style.ShareDialogTheme);

		dialogView = getLayoutInflater().inflate(R.layout.personal_activity_dialog, null);
		TextView txtView_dialogTitle = (TextView) dialogView
				.findViewById(R.id.txtView_dialogTitle);
		txtView_dialogTitle.setText(R.string.share_to_local_dialog_title);
		dialogView.findViewById(R.id.imgView_dismissDialog)
				.setOnClickListener(new MoreDismissListener(this));
		dialogView.findViewById(R.id.btn_confirm).setOnClickListener(
				new MoreShareConfirmListener(this, msg));
		shareDialog.setContentView(dialogView);
		WindowManager.LayoutParams attributes = shareDialog
				.getWindow().getAttributes();
		attributes.x = 0;
		attributes.y = -60;
		shareDialog.onWindowAttributesChanged(attributes);
		shareDialog.show();
	}

	@Override
	public void onClick(View view) {
		Intent intent;

		switch (view.getId()) {
		case R.id.imgBtn_back_more:
			finish();
			break;
		case R.id.cache_layout:
			// There are three outcomes. If the directory exists and deleteDir succeeds, the
			// in-memory cache is cleared, the avatar URL goes back to the default image and
			// success is shown. If deletion fails, a failure message is shown. If there is no
			// directory, success is shown without touching the cache or the avatar.
			File cacheDir = new File(AppUtils.cachePath);
			// The progress bar and status appear and disappear within this one click handler, and
			// every branch ends with both set to GONE.
			cacheProgress.setVisibility(View.VISIBLE);
			cacheStatus.setVisibility(View.VISIBLE);
			if (cacheDir.exists()) {
				if (AppUtils.deleteDir(cacheDir)) {
					AppUtils.clearCache();
					cacheProgress.setVisibility(View.GONE);
					cacheStatus.setVisibility(View.GONE);
					UserSession.avatarUrl = ApiUrls.route("http://cdn.example/uploadImage/0/header/default.jpg");
					MessageHelper.getInstance().show(getString(R.string.cache_cleared_text), Gravity.BOTTOM, 0, 20, getBaseContext());
				} else {
					cacheProgress.setVisibility(View.GONE);
					cacheStatus.setVisibility(View.GONE);
					MessageHelper.getInstance().show(getString(R.string.cache_cleared_fail_text), Gravity.BOTTOM, 0, 20, getBaseContext());
				}
			} else {
				cacheProgress.setVisibility(View.GONE);
				cacheStatus.setVisibility(View.GONE);
				MessageHelper.getInstance().show(getString(R.string.cache_cleared_text), Gravity.BOTTOM, 0, 20, getBaseContext());
			}
			break;

		case R.id.comment_layout:
			intent = new Intent();
			intent.setClass(this, QiuCommentActivity.class);
			startActivity(intent);

			break;

		case R.id.recommend_layout:
			intent = new Intent();
			intent.setClass(this, AppRecommendActivity.class);
			startActivity(intent);
			break;

		case R.id.update_layout:
				// Progress and the checking text are shown here, and the checker's outcome goes
				// only to updateHandler.
				updateProgress.setVisibility(View.VISIBLE);
				versionText.setText(getString(R.string.checking_for_update));

				new UpdateChecker(updateHandler, getApplicationContext())
						.start();

			break;

		case R.id.intro_layout:
			intent = new Intent();
			Bundle bundle = new Bundle();
			// ScrollLayoutActivity receives "from" set to "More" through the extras bundle.
			bundle.putString("from", "More");
			intent.putExtras(bundle);
			intent.setClass(this, ScrollLayoutActivity.class);
			startActivity(intent);

			break;

		case R.id.about_layout:
			intent = new Intent();
			intent.setClass(this, CommunityAboutActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		bindViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Finishes on Back and still returns the superclass result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
