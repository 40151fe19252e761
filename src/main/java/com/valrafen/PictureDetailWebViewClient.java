/*
 * Keeps the picture detail activity in step with its WebView. Each page start parses the URL's
 * query string: for a logged-in user, isgood and iscare values of "True" switch the praise and
 * follow buttons to their done state, and photoid and userid become the activity's current picture
 * and owner. Both page callbacks rebuild photourl from the current picture id with type 0, and a
 * finished page hides the progress bar.
 */
package com.valrafen;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarara.util.MessageHelper;
import com.valrafen.common.AppUtils;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.UserSession;

import java.util.HashMap;

public class PictureDetailWebViewClient extends WebViewClient {
	final PictureDetailActivity activity;

	public PictureDetailWebViewClient(PictureDetailActivity pictureDetailActivity) {
		this.activity = pictureDetailActivity;
	}

	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.photourl = ApiUrls.photoUrlPrefix + activity.picture_id + "&type="
				+ 0;

		super.onPageFinished(view, url);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		// Everything after the first '?' is parsed; with no '?', indexOf gives -1, so substring(0)
		// parses the whole URL.
		String params = url.substring(url.indexOf("?") + 1);
		AppUtils.parseQuery(params, dataMap);

		if (UserSession.isLogin) {
			if (dataMap.containsKey("userid") && dataMap.containsKey("photoid")
					&& dataMap.containsKey("isgood")
					&& dataMap.containsKey("iscare")) {
				// The match is case-sensitive, so "true" leaves the buttons as they are; this code
				// only ever sets the done state and never resets it.
				if (dataMap.get("isgood").equals("True")) {
					activity.mPraise_btn.setBackgroundResource(R.drawable.button_green_large);
					activity.mPraise_btn.setText(activity
							.getString(R.string.cartoon_praised));
				}
				if (dataMap.get("iscare").equals("True")) {
					activity.isAttention = true;
					activity.mGuanzhu
							.setBackgroundResource(R.drawable.button_green_large);
					activity.mGuanzhu.setText(activity
							.getString(R.string.cartoon_attentioned));
				}
			} else {
				MessageHelper.getInstance().show(activity.getString(R.string.unonepass), Gravity.BOTTOM, 0, 20,
						activity.getBaseContext());
			}

		}
		if (dataMap.containsKey("photoid") && dataMap.containsKey("userid")) {
			// When either key is missing, the previous picture_id stays, and photourl below is
			// built from it.
			activity.picture_id = dataMap.get("photoid").toString();
			activity.picture_userid = dataMap.get("userid").toString();
		} else {
			MessageHelper.getInstance().show(activity.getString(R.string.unonepass), Gravity.BOTTOM, 0, 20,
					activity.getBaseContext());
		}

		activity.photourl = ApiUrls.photoUrlPrefix + activity.picture_id + "&type="
				+ 0;
		super.onPageStarted(view, url, favicon);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

}
