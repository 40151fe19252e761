/*
 * Turns one ParsedResult into Android intents for the result screen. handleAction first resolves
 * the value the action works on through valueOf, using the row index for phone and SMS rows. It
 * then copies that value, builds a new contact through addContact, or starts the dial, SMS, mail,
 * link or Wi-Fi settings screen. The activity field is shared with subclasses so they can start
 * their own intents.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.ClipboardManager;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;

/**
 * Result handler: does the actions of the result screen's rows and buttons on one parsed result.
 */
public class ResultHandler {

	/**
	 * Package-visible so GeoResultHandler can start its map intent on the same activity.
	 */
	final Activity activity;
	private final ParsedResult result;

	public ResultHandler(Activity activity, ParsedResult result) {
		this.activity = activity;
		this.result = result;
	}

	public ParsedResult getResult() {
		return result;
	}

	public ParsedResultType getType() {
		return result.getType();
	}

	/** The contacts phone type for a vCard phone type such as CELL, WORK or HOME. */
	public static int toContactPhoneType(String phoneType) {
		if (phoneType == null) {
			return ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
		}
		// Upper-casing makes the match case-insensitive, so "cell" maps to the mobile type.
		String type = phoneType.toUpperCase();
		// Order matters: "WORK,CELL" gives TYPE_MOBILE because CELL is checked first, and "WORK
		// FAX" gives TYPE_FAX_WORK because FAX comes before WORK; null or unmatched text gives
		// TYPE_OTHER.
		if (type.contains("CELL") || type.contains("MOBILE")) {
			return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
		} else if (type.contains("FAX")) {
			return ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
		} else if (type.contains("WORK")) {
			return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
		} else if (type.contains("HOME")) {
			return ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
		}
		return ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
	}

	/**
	 * Does the action on the value of the given kind (phone number number[index], email address,
	 * link): with a clipboard it copies the value, with addContact it opens a new contact, else it
	 * dials (TEL), writes an SMS (SMS), writes a mail (EMAIL_ADDRESS) or opens the link (URI).
	 */
	public void handleAction(ParsedResultType action, int index,
			ClipboardManager clipboard, boolean addContact) {
		// The value is resolved once, before the branches, so copying, adding a contact and the
		// launch actions all use the same string.
		String value = valueOf(action, index);
		// A clipboard takes precedence over addContact and the action kind, so any copy request
		// ends here.
		if (clipboard != null) {
			clipboard.setText(value);
		} else if (addContact) {
			addContact(action, value, index);
		} else if (action == ParsedResultType.TEL) {
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
		} else if (action == ParsedResultType.SMS) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + value));
			// Only a real SMS result carries a body; an SMS row of a contact opens an empty
			// message.
			if (result instanceof SMSParsedResult) {
				intent.putExtra("sms_body", ((SMSParsedResult) result).getBody());
			}
			activity.startActivity(intent);
		} else if (action == ParsedResultType.EMAIL_ADDRESS) {
			activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value)));
		} else if (action == ParsedResultType.URI) {
			// A WIFI result ignores the value and opens the system Wi-Fi settings screen.
			if (getType() == ParsedResultType.WIFI) {
				activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			} else {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
			}
		}
	}

	/** Button 0 (Return) closes the result screen, back to scanning. */
	public void handleButtonPress(int button, int index) {
		// Only button 0 is handled; every other button number does nothing.
		if (button == 0) {
			activity.finish();
		}
	}

	private String valueOf(ParsedResultType action, int index) {
		if (result instanceof AddressBookParsedResult) {
			AddressBookParsedResult contact = (AddressBookParsedResult) result;
			// The array is picked by action: EMAIL_ADDRESS takes the emails, URI the links, and
			// any other action the phone numbers.
			String[] values = action == ParsedResultType.EMAIL_ADDRESS ? contact.getEmails()
					: action == ParsedResultType.URI ? contact.getURLs() : contact.getPhoneNumbers();
			// The index is used only for TEL and SMS; emails and links take the first entry, and a
			// null or empty array gives "". For example, TEL with index 1 and numbers {a, b} gives
			// b.
			return values == null || values.length == 0 ? "" : values[action == ParsedResultType.TEL
					|| action == ParsedResultType.SMS ? index : 0];
		} else if (result instanceof TelParsedResult) {
			return ((TelParsedResult) result).getNumber();
		} else if (result instanceof SMSParsedResult) {
			return ((SMSParsedResult) result).getNumbers()[index];
		} else if (result instanceof EmailAddressParsedResult) {
			return ((EmailAddressParsedResult) result).getEmailAddress();
		} else if (result instanceof URIParsedResult) {
			return ((URIParsedResult) result).getURI();
		}
		// Any other result kind, such as a geo point, falls back to its display text.
		return result.getDisplayResult();
	}

	private void addContact(ParsedResultType action, String value, int index) {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		if (result instanceof AddressBookParsedResult) {
			AddressBookParsedResult contact = (AddressBookParsedResult) result;
			String[] names = contact.getNames();
			// Only the first name goes into the new contact; no names gives a null extra.
			intent.putExtra(ContactsContract.Intents.Insert.NAME, names == null ? null : names[0]);
			intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contact.getOrg());
			intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, contact.getTitle());
			intent.putExtra(ContactsContract.Intents.Insert.NOTES, contact.getNote());
			String[] types = contact.getPhoneTypes();
			// The phone type is added only for a TEL row whose index has a matching entry in the
			// types array.
			if (action == ParsedResultType.TEL && types != null && index < types.length) {
				intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, toContactPhoneType(types[index]));
			}
		}
		// EMAIL_ADDRESS puts the value under the email field; every other action puts it under the
		// phone field.
		intent.putExtra(action == ParsedResultType.EMAIL_ADDRESS ? ContactsContract.Intents.Insert.EMAIL
				: ContactsContract.Intents.Insert.PHONE, value);
		activity.startActivity(intent);
	}
}
