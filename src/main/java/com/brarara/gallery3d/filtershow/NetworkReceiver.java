/*
 * Handles connectivity broadcasts by querying the mobile and Wi-Fi networks from the activity's
 * connectivity service. When neither is connected, it logs a warning, shows a please-connect
 * message and calls cancel(true) on the activity's saveTask.
 */
package com.brarara.gallery3d.filtershow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.brarara.util.MessageHelper;

class NetworkReceiver extends BroadcastReceiver {
    final FilterShowActivity activity;

    NetworkReceiver(FilterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // devices without a given radio report no info for it
        if ((mobileNetwork == null || !mobileNetwork.isConnected())
                && (wifiNetwork == null || !wifiNetwork.isConnected())) {
            Log.w("FilterShowActivity", "unconnect");
            MessageHelper.getInstance().show(R.string.please_connect_to_network, context);
            // saveTask must be set whenever this receiver can receive a broadcast, since it is
            // used without a null check.
            activity.saveTask.cancel(true);
        }
    }
}
