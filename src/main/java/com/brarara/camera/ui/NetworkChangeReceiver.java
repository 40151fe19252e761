/*
 * Broadcast receiver for the scene window that checks the mobile and Wi-Fi connections on each
 * broadcast. When neither is connected, it logs, shows a disconnected message and cancels the
 * window's download task if there is one.
 */
package com.brarara.camera.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.brarara.util.MessageHelper;
import com.brarara.camera.R;

class NetworkChangeReceiver extends BroadcastReceiver {

	final MoreScenePopupWindow window;

	NetworkChangeReceiver(MoreScenePopupWindow moreScenePopupWindow) {
		window = moreScenePopupWindow;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivity = (ConnectivityManager) window
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing NetworkInfo counts as not connected, so a device with no mobile network
		// depends on Wi-Fi alone.
		if ((mobile == null || !mobile.isConnected()) && (wifi == null || !wifi.isConnected())) {
			Log.w(window.TAG, "unconnect");
			MessageHelper.getInstance().show(R.string.network_disconnected, window.mContext);
			if (window.asyncDownload != null)
				window.asyncDownload.cancel(true);
		}
	}
}
