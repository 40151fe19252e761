/*
 * Receives weibo authorization results for the picture detail screen, keyed by the bundle's "type"
 * (1 for the Sina route, 2 for Tencent) and by msg.what (0 for success). The result text is always
 * shown; on success it carries on with the share that started authorization, opening the matching
 * share activity with the picture id as the click listener does when already authorized, and then
 * closes the share menu.
 */
package com.valrafen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;

class PictureDetailShareHandler extends Handler {
	final PictureDetailActivity activity;

	PictureDetailShareHandler(PictureDetailActivity pictureDetailActivity) {
		this.activity = pictureDetailActivity;
	}

	public void handleMessage(Message msg) {
		String result = msg.getData().getString("result");
		switch (msg.getData().getInt("type")) {
		case 1:
			if (msg.what == 0) {
				MessageHelper.getInstance().show(result, Gravity.BOTTOM, 0, 20, activity.getBaseContext());

				Bundle bundle = new Bundle();
				bundle.putString("photoid", activity.picture_id);
				bundle.putInt("type", 0);
				Intent intentsina = new Intent();
				intentsina.putExtras(bundle);
				intentsina.setClass(activity, SinaShareActivity.class);
				activity.startActivity(intentsina);

				activity.menuWindow.dismiss();
			} else {
				MessageHelper.getInstance().show(result, Gravity.BOTTOM, 0, 20, activity.getBaseContext());
			}
			break;
		case 2:
			if (msg.what == 0) {
				MessageHelper.getInstance().show(result, Gravity.BOTTOM, 0, 20, activity.getBaseContext());

				Bundle tencentBundle = new Bundle();
				tencentBundle.putString("photoid", activity.picture_id);
				tencentBundle.putString("photourl", activity.photourl);
				// Unlike the route taken straight from the menu, this one also adds type 0 to the
				// Tencent bundle.
				tencentBundle.putInt("type", 0);
				Intent intenttencent = new Intent();
				intenttencent.putExtras(tencentBundle);
				intenttencent.setClass(activity, TencentShareActivity.class);
				activity.startActivity(intenttencent);

				activity.menuWindow.dismiss();
			} else {
				MessageHelper.getInstance().show(result, Gravity.BOTTOM, 0, 20, activity.getBaseContext());
			}

			break;
		default:
			break;
		}
	}
}
