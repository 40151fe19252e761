/*
 * Share screen for the Tencent target. It reads the photourl and photoid extras and shows the
 * cached photo for photourl when one exists. The text box is pre-filled with the same share prefix
 * as the Sina screen and tracked by ShareTextWatcher. shareToTencent posts photoid, userid and
 * sharetype 2 to shareUrl, with the reply going to shareHandler. A TencentShareHandler is kept in
 * successHandler.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.AppUtils;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.ImageLoader;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentShareActivity extends Activity {

	EditText contentEdit;

	TextView countView;

	private ImageView photoView;

	private ImageButton backButton;

	private TextView shareButton;

	private ProgressBar progressBar;

	Handler successHandler;
	
	private Handler shareHandler;

	String photoId;

	String photoUrl;

	RelativeLayout layout;

	/**
	 * Uses the one-argument ShareTextWatcher constructor, unlike the Sina screen, which also
	 * passes view ids.
	 */
	TextWatcher textWatcher = new ShareTextWatcher(this);
	
	public void shareToTencent() {
		JSONObject infoJSON = new JSONObject();

		try {
			infoJSON.put("photoid", photoId);
			infoJSON.put("userid", UserSession.userId);
			// sharetype 2 is what separates this request from the Sina one, which sends 1 to the
			// same URL.
			infoJSON.put("sharetype", 2);
			String content = infoJSON.toString();
			new HttpRequestTask(ApiUrls.shareUrl, content, shareHandler);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tencent_share);

		Bundle bundle = getIntent().getExtras();
		// Unlike the Sina screen, the photo URL arrives ready-made in the intent instead of being
		// built from the id.
		photoUrl = bundle.getString("photourl");
		photoId = bundle.getString("photoid");
		backButton = (ImageButton) findViewById(R.id.tencent_back_button);
		shareButton = (TextView) findViewById(R.id.tencent_share);
		progressBar = (ProgressBar)findViewById(R.id.tencent_loading_progress);
		successHandler = new TencentShareHandler(this);
		
		shareHandler = new ShareHandler(this);
		
		backButton.setOnClickListener(new CloseClickListener(this));
		shareButton.setOnClickListener(new TencentShareClickListener(this));
		contentEdit = (EditText) findViewById(R.id.tencent_edit_text);
		countView = (TextView) findViewById(R.id.tencent_tips);
		photoView = (ImageView) findViewById(R.id.tencent_photo_view);
		layout = (RelativeLayout)findViewById(R.id.tencent_mr_layout);
		contentEdit.addTextChangedListener(textWatcher);
		// The watcher is already attached, so the counter reflects the prefix as soon as it is
		// set.
		contentEdit.setText(getString(R.string.sina_share_address_prefix));

		contentEdit.setSelection(contentEdit.length());

		// A missing URL and an uncached file both end in the same network-error toast and leave
		// the image empty.
		if (photoUrl != null) {
			
			File file = new File(ImageLoader.getCachePath(photoUrl));

			if (file.exists()) {
				// Uses the same 100 and 150 sampling arguments as the Sina screen, decoding from
				// the cache path of photoUrl.
				photoView.setImageBitmap(AppUtils.decodeSampledBitmap(ImageLoader.getCachePath(photoUrl), 100, 150));
				
			} else {
				MessageHelper.getInstance().show(getString(R.string.network_error), Gravity.BOTTOM, 0, 20, getBaseContext());
			}
		} else {
			MessageHelper.getInstance().show(getString(R.string.network_error), Gravity.BOTTOM, 0, 20, getBaseContext());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
