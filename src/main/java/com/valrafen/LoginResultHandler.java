/*
 * Completes a login once its result arrives. The message's "type" int picks the flow (0, 1 or 2),
 * and what 0 means success. Each success marks UserSession logged in with that type, saves it and
 * calls routeBack. Types 1 and 2 also toast the "result" text and then have the avatar uploaded
 * through uploadAvatar, either at once or from a loader callback. In types 1 and 2, any what at or
 * below zero other than 0 toasts the result.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.FileUploadManager;
import com.valrafen.common.ImageLoader;
import com.valrafen.common.UserSession;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class LoginResultHandler extends Handler {

	final LoginActivity activity;

	LoginResultHandler(LoginActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		String resultString = msg.getData().getString("result");
		switch (msg.getData().getInt("type")) {
		case 0:
			// Type 0 handles only success, and any other what is dropped without feedback.
			switch (msg.what) {
			case 0:
				UserSession.setLogin(true, 0);
				UserSession.save(activity.getBaseContext());
				activity.routeBack();
			}
			break;
		case 1:
			switch (msg.what) {
			case 0:
				UserSession.setLogin(true, 1);
				UserSession.save(activity.getBaseContext());
				MessageHelper.getInstance().show(resultString, Gravity.BOTTOM, 0, 20,
						activity.getBaseContext());
				activity.routeBack();
				// The avatar is loaded, then its kept file is read whole and posted with userId, once
				// it is there (at once when it was kept already, else when the loader calls back).
				// Replies go to activity.registerHandler.
				if (activity.imageHelper.loadImage(UserSession.avatarUrl, activity, true,
						new LoginAvatarCallback(this)) != null)
					uploadAvatar();
				break;
			default:
				// Positive what codes other than 0 show nothing.
				if (msg.what <= 0) {
					MessageHelper.getInstance().show(resultString, Gravity.BOTTOM, 0, 20,
							activity.getBaseContext());
				}
			}
			break;
		case 2:
			switch (msg.what) {
			case 0:
				// The dialog is dismissed on success and on failures at or below zero, but not for
				// positive non-zero codes.
				activity.dismissDialog();
				MessageHelper.getInstance().show(resultString, Gravity.BOTTOM, 0, 20,
						activity.getBaseContext());
				UserSession.setLogin(true, 2);
				UserSession.save(activity.getBaseContext());
				activity.routeBack();
				if (activity.imageHelper.loadImage(UserSession.avatarUrl, activity, true,
						new RegisterAvatarCallback(this)) != null)
					uploadAvatar();
				break;
			default:
				if (msg.what <= 0) {
					MessageHelper.getInstance().show(resultString, Gravity.BOTTOM, 0, 20,
							activity.getBaseContext());
					activity.dismissDialog();
				}
			}
			break;
		}
	}

	/** Upload only runs for a non-empty avatar URL whose image is kept. */
	void uploadAvatar() {
		if ((UserSession.avatarUrl != null) && !UserSession.avatarUrl.equals("")) {
			FileInputStream inFile = null;
			byte[] buffer = null;
			try {
				inFile = new FileInputStream(
						ImageLoader.getCachePath(UserSession.avatarUrl));
				// The buffer is sized from available() and filled by a single read call.
				buffer = new byte[inFile.available()];
				inFile.read(buffer);
				inFile.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			new FileUploadManager(ApiUrls.uploadAvatarUrl,
					UserSession.userId, buffer, activity.registerHandler);
		}
	}
}
