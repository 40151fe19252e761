/*
 * Dispatches taps from the picture detail share menu to one of four share routes. The generic
 * route builds one targeted ACTION_SEND intent per app that accepts images and offers them in a
 * chooser, attaching the cached photo file when it exists and sending plain text otherwise. The
 * message route sends the same text and file straight to the platform messaging compose screen.
 * The two weibo routes need the session's login flag, then either open the matching share activity
 * with the picture id or start authorization, whose result is delivered to the activity's
 * shareHandler.
 */
package com.valrafen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.WeiboLoginManager;
import com.valrafen.common.WeiboManager;
import com.valrafen.common.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class PictureDetailClickListener implements android.view.View.OnClickListener {
	final PictureDetailActivity activity;

	PictureDetailClickListener(PictureDetailActivity pictureDetailActivity) {
		this.activity = pictureDetailActivity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_menu_share_qq:
			// Resolves the local cache location for the current photo URL; the file may not exist
			// yet, which is checked for each target below.
			String imageUrl = com.valrafen.common.ImageLoader.getCachePath(activity.photourl);

			// The share text is the two configured strings joined, used as EXTRA_TEXT and as the
			// only payload when there is no image file.
			String cartoon_url = ApiUrls.shareText + ApiUrls.shareUrl;
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);

			intent.setType("image/*");
			// Lists every activity that handles an image ACTION_SEND; an empty list means nothing
			// happens and no message is shown.
			List<ResolveInfo> resInfo = activity.getPackageManager()
					.queryIntentActivities(intent, 0);
			if (!resInfo.isEmpty()) {
				List<Intent> targetedShareIntents = new ArrayList<Intent>();
				for (ResolveInfo resolveInfo : resInfo) {
					Intent targetedShareIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					targetedShareIntent.setType("image/*");

					// If the cached image is missing, this target gets text only, so sharing still
					// works before the photo is cached.
					if (!new File(imageUrl).isFile()) {
						targetedShareIntent.setType("text/plain");
						targetedShareIntent.putExtra(
								android.content.Intent.EXTRA_TEXT, cartoon_url);

					} else {

						File f = new File(imageUrl);

						if (f != null && f.exists() && f.isFile()) {
							targetedShareIntent.setType("image/*");
							Uri u = Uri.fromFile(f);
							targetedShareIntent.putExtra(Intent.EXTRA_STREAM,
									u);
							targetedShareIntent.putExtra(
									android.content.Intent.EXTRA_TEXT,
									cartoon_url);
						}
					}

					ActivityInfo info = resolveInfo.activityInfo;
					// Skips entries whose package or activity name contains this app's
					// PublishActivity class name, keeping that screen out of the chooser.
					if (info.packageName
							.contains("com.valrafen.PublishActivity")
							|| info.name
									.contains("com.valrafen.PublishActivity")) {
						continue;
					}
					// Pinning the package sends each intent to exactly that app when it is picked.
					targetedShareIntent.setPackage(info.packageName);
					targetedShareIntents.add(targetedShareIntent);
				}
				// The first targeted intent is the chooser's base and the rest go in
				// EXTRA_INITIAL_INTENTS, so each app is listed once. With none left there is no chooser.
				Intent chooserIntent = targetedShareIntents.isEmpty() ? null : Intent.createChooser(
						targetedShareIntents.remove(0),
						activity.getString(R.string.send_to));
				if (chooserIntent != null) {
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							targetedShareIntents
									.toArray(new Parcelable[] {}));
					try {
						activity.startActivity(chooserIntent);
					} catch (android.content.ActivityNotFoundException ex) {
						MessageHelper.getInstance().show(
								activity.getString(R.string.no_app_tips), Gravity.BOTTOM, 0,
								20, activity.getBaseContext());
					}
				}
			}

			break;
		case R.id.popup_menu_share_message:
			String imageUri = com.valrafen.common.ImageLoader.getCachePath(activity.photourl);

			String text = ApiUrls.shareText + ApiUrls.shareUrl;

			Intent i = new Intent(Intent.ACTION_SEND);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			File f = new File(imageUri);
			// The image is attached only if the cached file exists; the message text goes in the
			// sms_body extra either way.
			if (f != null && f.exists() && f.isFile()) {
				Uri u = Uri.fromFile(f);

				i.putExtra(Intent.EXTRA_STREAM, u);

			}

			i.putExtra("subject", "靓吧分享");
			i.putExtra("sms_body", text);
			i.putExtra(Intent.EXTRA_TEXT, "it's EXTRA_TEXT");
			i.setType("image/*");
			// Targets the stock messaging compose activity by class; where it is absent,
			// startActivity throws ActivityNotFoundException, which is caught below.
			i.setClassName("com.android.mms",
					"com.android.mms.ui.ComposeMessageActivity");
			try {
				activity.startActivity(i);// 发送图片
			} catch (ActivityNotFoundException ex) {
				MessageHelper.getInstance().show(
						activity.getString(R.string.no_app_tips), Gravity.BOTTOM, 0,
						20, activity.getBaseContext());
			}

			break;
		case R.id.popup_menu_share_sina:
			// Requires a logged-in session. If Sina Weibo is not yet authorized, authorization
			// runs, its result arrives through shareHandler, and the menu stays open.
			if (UserSession.isLogin) {
				if (WeiboLoginManager.checkLogin(activity.getBaseContext())) {
					// SinaShareActivity gets the picture id and type 0; the menu is closed only
					// after the share screen has been started.
					Bundle bundle = new Bundle();
					bundle.putString("photoid", activity.picture_id);
					bundle.putInt("type", 0);
					Intent intentsina = new Intent();
					intentsina.putExtras(bundle);
					intentsina.setClass(activity, SinaShareActivity.class);
					activity.startActivity(intentsina);

					activity.menuWindow.dismiss();
				} else {
					WeiboLoginManager.getInstance().loginAndPublish(activity, activity.shareHandler);
				}
			} else {
				MessageHelper.getInstance().show(activity.getString(R.string.unlogin), Gravity.BOTTOM, 0, 20,
						activity.getBaseContext());
			}

			break;
		case R.id.popup_menu_share_tencent:
			if (UserSession.isLogin) {

				if (WeiboManager.getInstance().ensureAuthorized(activity.getBaseContext())) {
					// Unlike the Sina route, the Tencent screen also gets the photo URL and no
					// type.
					Bundle tencentBundle = new Bundle();
					tencentBundle.putString("photoid", activity.picture_id);
					tencentBundle.putString("photourl", activity.photourl);
					Intent intenttencent = new Intent();
					intenttencent.putExtras(tencentBundle);
					intenttencent.setClass(activity, TencentShareActivity.class);
					activity.startActivity(intenttencent);

					activity.menuWindow.dismiss();
				} else {
					// The authorization result comes back through shareHandler, and the menu stays
					// open in the meantime.
					WeiboManager.getInstance().relogin(activity, activity.shareHandler);
				}
			} else {
				MessageHelper.getInstance().show(activity.getString(R.string.unlogin), Gravity.BOTTOM, 0, 20,
						activity.getBaseContext());
			}
			break;
		default:
			break;
		}
	}
}
