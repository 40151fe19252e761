/*
 * Thread that asks the update server whether a newer APK is offered. run collects device details,
 * sends them as one URL-encoded query and searches the reply text for tags. The handler gets
 * message 0 with the download URL as obj when an update is offered, 1 when the apk tag is empty,
 * and 2 when the reply lacks the apk tags.
 */
package com.valrafen.info;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.brarara.camera.ui.DeviceInfo;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UpdateChecker extends Thread {
	private DeviceInfo deviceInfo;

	private String channelId;
	private String networkType;
	private String model;
	private int version;
	private String packageName;
	private String projectId;

	private Handler handler;
	private Context context;

	public UpdateChecker(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * run calls this first, so every field below is filled before it is used.
	 */
	public void loadDeviceInfo() {
		TelephonyManager telephonyManager = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceInfo = new DeviceInfo(telephonyManager, this.context);
		channelId = deviceInfo.getChannelId();
		networkType = deviceInfo.getNetworkType();
		model = deviceInfo.getDeviceModel();
		version = deviceInfo.getVersionCode();
		packageName = deviceInfo.getPackageName();
		projectId = deviceInfo.getProjectId();
	}

	@Override
	public void run() {
		loadDeviceInfo();

		// The fields are joined with '&' and encoded as a whole, so each separator becomes %26 and
		// the query is a single value. For example, "a.b&3" is sent as "a.b%263".
		String attr = packageName + "&" + version + "&" + projectId + "&" + networkType
				+ "&" + model + "&" + channelId;
		String encode;
		try {
			encode = URLEncoder.encode(attr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		String res = HttpHelper.request(null,
				ApiUrls.route("http://op.apphost.example/interface/getinfo.aspx?" + encode));
		if (res.contains("<apk>") && res.contains("</apk>")) {
			// Tag bodies are cut with substring(start + 5, end), where 5 is the length of "<apk>"
			// and of "<url>". For "<apk>x</apk>", start is 0 and end is 6, which gives "x".
			int start = res.indexOf("<apk>");
			int end = res.indexOf("</apk>");
			String apk = res.substring(start + 5, end);
			if (!apk.equals("")) {
				// the download url is read from the whole response
				start = res.indexOf("<url>");
				end = res.indexOf("</url>");
				String url = res.substring(start + 5, end);
				// An empty url sends nothing to the handler.
				if (!url.equals(""))
					if (handler != null)
						handler.sendMessage(handler.obtainMessage(0, url));
			} else {
				if (handler != null)
					handler.sendEmptyMessage(1);
			}
		} else
			handler.sendEmptyMessage(2);
	}
}
