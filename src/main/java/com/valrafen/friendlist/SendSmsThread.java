/*
 * Sends the invite SMS, ApiUrls.inviteSmsPrefix followed by inviteSmsSuffix, to one number on a
 * background thread. It then posts a message with "statues" 0 and "account" set to the number;
 * what is 0 when sendTextMessage returned and 2 when anything threw.
 */
package com.valrafen.friendlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsManager;

import com.valrafen.common.ApiUrls;

class SendSmsThread extends Thread {
	final ContactsProvider provider;
	private final String phone;
	private final Handler handler;

	SendSmsThread(ContactsProvider provider, String phone,
			Handler handler) {
		this.provider = provider;
		this.phone = phone;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg;
		Bundle data;
		try {
			SmsManager sm = SmsManager.getDefault();
			// No sent or delivery intents are passed, so what=0 only means the request was handed
			// to the system, not that the text arrived.
			sm.sendTextMessage(phone, null, ApiUrls.inviteSmsPrefix + ApiUrls.inviteSmsSuffix, null, null);

			data = new Bundle();
			msg = this.handler.obtainMessage();
			data.putInt("statues", 0);
			data.putString("account", phone);
			msg.setData(data);
			msg.what = 0;
		} catch (Exception e) {
			data = new Bundle();
			msg = this.handler.obtainMessage();
			data.putInt("statues", 0);
			data.putString("account", phone);
			msg.setData(data);
			msg.what = 2;
		}
		this.handler.sendMessage(msg);
	}
}
