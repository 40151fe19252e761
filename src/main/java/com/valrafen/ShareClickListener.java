/*
 * Turns a tap on a share-popup item into a share action for the current page. popup_menu_share_qq
 * builds one ACTION_SEND intent per app that accepts images and offers them in a chooser; each
 * intent carries the page's saved picture when that file exists, or plain text otherwise.
 * popup_menu_share_message sends straight to the system MMS composer. popup_menu_share_sina and
 * popup_menu_share_tencent require an app login and a service authorization before opening the
 * app's own share screen with the page title. Only those two dismiss the popup, and only once
 * their share screen opens.
 */
package com.valrafen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.AppUtils;
import com.valrafen.common.ImageLoader;
import com.valrafen.common.UserSession;
import com.valrafen.common.WeiboLoginManager;
import com.valrafen.common.WeiboManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on the share popup's items. Each case reads pageUrl, pageTitle, popupMenu or
 * shareLoginHandler from the owning activity.
 */
class ShareClickListener implements View.OnClickListener {

	final DynamicTitleActivity activity;

	ShareClickListener(DynamicTitleActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent shareIntent;
		switch (v.getId()) {
		case R.id.popup_menu_share_qq:
			// Image path under AppUtils.pictureDir, built from the file name of pageUrl plus ".jpg".
			String shareqqurl = AppUtils.pictureDir + AppUtils.removeIllegalChars(activity.pageUrl)
					+ ".jpg";
			// The same text is used when no image file exists.
			String shareqqContext = ApiUrls.shareText + ApiUrls.shareUrl;
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			PackageManager pm = activity.getPackageManager();

			List<ResolveInfo> resInfo = pm
					.queryIntentActivities(shareIntent, 0);

			// When no app accepts images over ACTION_SEND, the tap does nothing.
			if (!resInfo.isEmpty()) {
				List<Intent> targeted_share_intents = new ArrayList<Intent>();
				for (ResolveInfo info : resInfo) {
					Intent targeted_share = new Intent(Intent.ACTION_SEND);
					targeted_share.setType("image/*");
					// The file is checked once per entry. The path doesn't change inside the loop,
					// so every targeted intent gets the same payload.
					if (!new File(shareqqurl).isFile()) {
						targeted_share.setType("text/plain");
						targeted_share.putExtra(Intent.EXTRA_TEXT, shareqqContext);
		
					} else {
						File share_image_file = new File(shareqqurl);
						if (share_image_file != null && share_image_file.exists()
								&& share_image_file.isFile()) {
							targeted_share.setType("image/*");
							targeted_share.putExtra(Intent.EXTRA_STREAM,
									Uri.fromFile(share_image_file));
						}
					}
					// Leave the app's own publish screen out of the chooser
					ActivityInfo activityInfo = info.activityInfo;
					// The match is a substring test on both the package name and the activity
					// class name.
					if (activityInfo.packageName
							.contains("com.valrafen.PublishActivity")
							|| activityInfo.name.contains("com.valrafen.PublishActivity")) {
						continue;
					}
					// Pinning the package sends each intent only to that app, so the chooser shows
					// one entry per resolved activity.
					targeted_share.setPackage(activityInfo.packageName);
					targeted_share_intents.add(targeted_share);
				}
				// The first targeted intent becomes the chooser's base and the rest go into
				// EXTRA_INITIAL_INTENTS. When no entry survives the filter there is no chooser.
				Intent chooserIntent = targeted_share_intents.isEmpty() ? null : Intent.createChooser(
						targeted_share_intents.remove(0), "选择程序分享");
				if (chooserIntent == null) {
					return;
				}
				// toArray fills a Parcelable array, which is the type EXTRA_INITIAL_INTENTS
				// expects.
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						targeted_share_intents.toArray(new Parcelable[] {}));
				try {
					activity.startActivity(chooserIntent);
				} catch (ActivityNotFoundException ex) {
					MessageHelper
							.getInstance()
							.show(activity.getString(R.string.no_share_protocol),
									Gravity.BOTTOM, 0, 20, activity.getBaseContext());
				}
			}
			break;
		case R.id.popup_menu_share_message:
			// Unlike the popup_menu_share_qq case, this reads the image loader's cached copy of
			// pageUrl.
			String sharesms = ImageLoader.getCachePath(activity.pageUrl);
			String shareContext = ApiUrls.shareText + ApiUrls.shareUrl;

			shareIntent = new Intent(Intent.ACTION_SEND);
			// NEW_TASK lets the composer start in its own task.
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			File file = new File(sharesms);
			// Without a cached file, the message goes out with only its text extras.
			if (file != null && file.exists() && file.isFile()) {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
			shareIntent.putExtra("subject", "靓吧分享");
			shareIntent.putExtra("sms_body", shareContext);
			shareIntent.putExtra(Intent.EXTRA_TEXT, "it's EXTRA_TEXT");
			shareIntent.setType("image/*");
			// The composer is named directly. Where it doesn't exist, startActivity throws and the
			// catch shows the no-share text.
			shareIntent.setClassName("com.android.mms",
					"com.android.mms.ui.ComposeMessageActivity");
			try {
				activity.startActivity(shareIntent);
			} catch (ActivityNotFoundException ex) {
				MessageHelper
						.getInstance()
						.show(activity.getString(R.string.no_share_protocol),
								Gravity.BOTTOM, 0, 20, activity.getBaseContext());
			}
			break;
		case R.id.popup_menu_share_sina:
			// Both app login and Weibo authorization are required. Otherwise the login flow starts
			// with shareLoginHandler and the popup stays open.
			if (!UserSession.isLogin) {
				MessageHelper.getInstance().show(activity.getString(R.string.no_login),
						Gravity.BOTTOM, 0, 20, activity.getBaseContext());
				break;
			}
		
			if (!WeiboLoginManager.checkLogin(activity.getBaseContext())) {
				WeiboLoginManager.getInstance().loginAndPublish(activity, activity.shareLoginHandler);

				break;
			}
			
			// The page title is passed under the "photoid" key, with type 1.
			Bundle sinabundle = new Bundle();
			sinabundle.putString("photoid", activity.pageTitle);
			sinabundle.putInt("type", 1);
			Intent sinaintent = new Intent();
			sinaintent.putExtras(sinabundle);
			sinaintent.setClass(activity, SinaShareActivity.class);
			activity.startActivity(sinaintent);
			
			activity.popupMenu.dismiss();
			break;
		case R.id.popup_menu_share_tencent:
			if (!UserSession.isLogin) {
				MessageHelper.getInstance().show(activity.getString(R.string.no_login),
						Gravity.BOTTOM, 0, 20, activity.getBaseContext());

				break;
			}

			// Unlike the sina case, authorization is checked through the manager instance, and
			// relogin also reports to shareLoginHandler.
			if (!WeiboManager.getInstance().ensureAuthorized(activity.getBaseContext())) {
				WeiboManager.getInstance().relogin(activity, activity.shareLoginHandler);
				break;
			}
			
			Bundle tencentbundle = new Bundle();
			tencentbundle.putString("photoid", activity.pageTitle);
			// This screen also receives pageUrl as "photourl".
			tencentbundle.putString("photourl", activity.pageUrl);
			tencentbundle.putInt("type", 1);
			Intent tencentintent = new Intent();
			tencentintent.putExtras(tencentbundle);
			tencentintent.setClass(activity, TencentShareActivity.class);
			activity.startActivity(tencentintent);
			activity.popupMenu.dismiss();
			
			break;
		}
	}
}
