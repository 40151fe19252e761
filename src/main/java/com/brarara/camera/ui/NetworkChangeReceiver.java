package com.brarara.camera.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.brarara.util.MessageHelper;

class NetworkChangeReceiver extends BroadcastReceiver {

	final MoreScenePopupWindow window;

	NetworkChangeReceiver(MoreScenePopupWindow moreScenePopupWindow) {
		window = moreScenePopupWindow;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) window
				.getSystemService("connectivity");
		NetworkInfo networkinfo = connectivitymanager.getNetworkInfo(0);
		NetworkInfo networkinfo1 = connectivitymanager.getNetworkInfo(1);
		// Only a loss of both networks shows the toast and cancels the download. A reconnection
		// does nothing here.
		if ((networkinfo == null || !networkinfo.isConnected()) && (networkinfo1 == null || !networkinfo1.isConnected())) {
			Log.w(window.TAG, "unconnect");
			MessageHelper.getInstance().show(2131493882, window.mContext);
			if (window.asyncDownload != null)
				window.asyncDownload.cancel(true);
		}
	}
}
