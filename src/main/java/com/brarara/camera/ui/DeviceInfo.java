/*
 * Reads device and app identifiers on demand from TelephonyManager, Build, ConnectivityManager and
 * the package's manifest meta-data. Most getters also store what they read in the matching field,
 * but only getNetworkType ever returns a stored value, which happens when its lookup fails. The
 * meta-data getters turn any exception into an empty string.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	private TelephonyManager telephonyManager;

	private String deviceId;// 设备ID
	private String subscriberId;// 用户识别码
	private String networkType;// 网络类型
	private String deviceModel;// 设备型号
	private ApplicationInfo appInfo;// 应用信息
	private String appId;// 应用ID
	private String channelId;// 渠道ID
	private String projectId;// 项目ID
	private Context context;

	public DeviceInfo(TelephonyManager telephonyManager, Context context) {
		this.telephonyManager = telephonyManager;
		this.context = context;
	}

	public String getDeviceModel() {
		return deviceModel = android.os.Build.MODEL;
	}

	public String getSubscriberId() {
		return subscriberId = telephonyManager.getSubscriberId();
	}

	public String getDeviceId() {
		return deviceId = telephonyManager.getDeviceId();
	}

	/**
	 * Wi-Fi yields the lowercase type name and other networks the lowercase extra info. Any
	 * exception, such as having no active network, is swallowed, and the previous value is
	 * returned, which is null on the first call.
	 */
	public String getNetworkType() {

		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			String type = info.getTypeName().toLowerCase();
			if (type.equalsIgnoreCase("wifi")) {
				networkType = type;
			} else {
				networkType = info.getExtraInfo().toLowerCase();
			}

		} catch (Exception e) {
		}
		return networkType;
	}

	public String getAppId() {
		appId = "";
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// The appid key is read as an int with default 1, so a missing key gives "1"; a null
			// meta-data bundle throws and gives "".
			appId = String.valueOf(appInfo.metaData.getInt("appid", 1));
		} catch (Exception e) {
			appId = "";
		}
		return appId;
	}

	public String getChannelId() {
		channelId = "";
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing channelid key gives null, not ""; only exceptions map to the empty string.
			channelId = appInfo.metaData.getString("channelid");
		} catch (Exception e) {
			channelId = "";
		}
		return channelId;
	}

	public String getProjectId() {
		projectId = "";
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			projectId = appInfo.metaData.getString("projectid");
		} catch (Exception e) {
			projectId = "";
		}
		return projectId;
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public int getVersionCode() {
		int versionCode = 0;
		String pkName = this.getPackageName();
		try {
			// Stays 0 if the package lookup fails.
			versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
