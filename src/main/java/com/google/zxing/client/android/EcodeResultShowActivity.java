/*
 * Shows a decoded barcode as labelled rows. onCreate rebuilds a zxing Result from the intent
 * extras, sets up the shared context, progress dialog and handler, then calls showResult.
 * showResult picks a result handler, parsing "geo" texts itself, and switches on its type to
 * inflate rows of one shared layout into resultContainer; contact cards add rows for each filled
 * field afterward. Each row gets listener objects that receive this activity, while product
 * results instead start DownloadTask on a worker thread.
 */
package com.google.zxing.client.android;

import com.brarara.util.MessageHelper;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class EcodeResultShowActivity extends UleAppBaseActivity {

	/**
	 * Set by showResult; its type decides which rows are built.
	 */
	com.google.zxing.client.android.result.ResultHandler resultHandler = null;
	/**
	 * Non-null only after a contact result; the field blocks after the switch in showResult test
	 * it to add the contact's rows.
	 */
	com.google.zxing.client.result.AddressBookParsedResult addressBookResult = null;
	com.google.zxing.client.result.URIParsedResult uriResult = null;
	com.google.zxing.client.result.SMSParsedResult smsResult = null;
	com.google.zxing.client.result.TelParsedResult telResult = null;
	com.google.zxing.client.result.EmailAddressParsedResult emailResult = null;
	com.google.zxing.client.result.WifiParsedResult wifiResult = null;
	com.google.zxing.client.result.TextParsedResult textResult = null;
	com.google.zxing.client.result.GeoParsedResult geoResult = null;
	/**
	 * Bound in showResult to the return button, which gets a RestartScanListener.
	 */
	Button primaryButton = null;
	Button secondaryButton = null;
	String lastText = "";
	/**
	 * Points at the text view of the most recent addLinkedRow call; each call replaces it.
	 */
	MyTextView resultTextView;
	int resultCount = 0;
	/**
	 * Assigned in onCreate before showResult, which needs it for the layout inflater.
	 */
	Context context;
	/**
	 * Spinner dialog built in onCreate and dismissed in onDestroy if still showing.
	 */
	ProgressDialog progressDialog;
	Handler handler;
	/**
	 * Parent of every result row; showResult empties it before adding new rows.
	 */
	private LinearLayout resultContainer;
	private LinearLayout topLayout;
	private LinearLayout detailLayout;

	/**
	 * Returns one map per "m" element: its "n" and "u" attributes become "id" and "url", and its
	 * text becomes "name". A missing file throws FileNotFoundException before the try; a parse
	 * failure after that returns the entries read before it.
	 */
	public static List loadEntriesFromXml(File file) throws FileNotFoundException {
		List lists = new ArrayList();
		XmlPullParser parser = Xml.newPullParser();
		InputStream inStream = new BufferedInputStream(new FileInputStream(file));
		try {
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("m")) {
						Map map = new HashMap();
						map.put("id", parser.getAttributeValue(null, "n"));
						map.put("url", parser.getAttributeValue(null, "u"));
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the next call moves past the whole element.
						map.put("name", parser.nextText());
						lists.add(map);
					}
					break;
				}
				eventType = parser.next();
			}
			inStream.close();
			return lists;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Adds a link row showing the URI, with an icon listener and a row menu listener. For a URI
	 * containing the address tested below, it also launches a viewer at once while the row is
	 * built, not on tap: first aimed at that one package, then, if starting fails with any
	 * exception, at any ACTION_VIEW handler.
	 */
	private void addLinkRow(String uri, LayoutInflater inflater) {
		View layout = inflater.inflate(R.layout.doubans_subelement, null, false);
		LinearLayout sub = (LinearLayout) layout.findViewById(R.id.sub_linear);
		TextView titleView = (TextView) layout.findViewById(R.id.subtitle);
		titleView.setText(R.string.result_link);
		ImageView flagView = (ImageView) layout.findViewById(R.id.btn_ordernum);
		flagView.setBackgroundResource(R.drawable.result_linkbutton);
		TextView contentView = (TextView) layout.findViewById(R.id.btn_marketname);
		contentView.setText(uri);
		// WeChat links open in WeChat, or in any viewer when it is missing
		if(uri.contains("http://weixin.qq.com")){
			Uri uris = Uri.parse(uri);
			try{
				Intent intent = new Intent();
				intent.setPackage("com.tencent.mm");
				intent.setData(uris);
				startActivity(intent);
			}catch (Exception e) {
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				it.setData(uris);
				startActivity(it);			
			}
		}
		flagView.setOnClickListener(new OpenUrlListener(this));
		sub.setOnClickListener(new UrlMenuListener(this));
		resultContainer.addView(layout);
	}

	/**
	 * Adds a phone row. The id is set on both the icon and the row, which carry the CallListener
	 * and PhoneMenuListener; contact phones pass their array index x, so the third number gets id
	 * 2, and other callers pass 0.
	 */
	private void addIdentifiedRow(String phoneNum, LayoutInflater inflater,
			int id, String subTitle) {
		View layout = inflater.inflate(R.layout.doubans_subelement, null, false);
		LinearLayout sub = (LinearLayout) layout.findViewById(R.id.sub_linear);
		TextView titleView = (TextView) layout.findViewById(R.id.subtitle);
		ImageView flagView = (ImageView) layout.findViewById(R.id.btn_ordernum);
		flagView.setBackgroundResource(R.drawable.result_callbutton);
		titleView.setText(subTitle);
		TextView contentView = (TextView) layout.findViewById(R.id.btn_marketname);
		contentView.setText(phoneNum);
		flagView.setId(id);
		flagView.setOnClickListener(new CallListener(this));
		sub.setId(id);
		sub.setOnClickListener(new PhoneMenuListener(this));
		resultContainer.addView(layout);
	}

	/**
	 * Adds a row whose text auto-links every pattern Linkify knows, such as web, email, phone and
	 * map addresses, and stores its text view in resultTextView. The icon's OpenMapListener gets
	 * the row text itself. An imageLogoID of 0, as the organisation row passes, leaves the icon
	 * without a background.
	 */
	private void addLinkedRow(String text, LayoutInflater inflater,
			int buttonID, String title, int imageLogoID) {
		View layout = inflater.inflate(R.layout.doubans_subelement, null, false);
		LinearLayout sub = (LinearLayout) layout.findViewById(R.id.sub_linear);
		TextView titleView = (TextView) layout.findViewById(R.id.subtitle);
		ImageView flagView = (ImageView) layout.findViewById(R.id.btn_ordernum);
		flagView.setBackgroundResource(imageLogoID);
		titleView.setText(title);
		resultTextView = (MyTextView) layout.findViewById(R.id.btn_marketname);
		resultTextView.setAutoLinkMask(Linkify.ALL);
		resultTextView.setText(text);
		flagView.setOnClickListener(new OpenMapListener(this, text));
		sub.setId(buttonID);
		sub.setOnClickListener(new ResultMenuListener(this));
		resultContainer.addView(layout);
	}

	/**
	 * Adds one plain row per map, as returned by loadEntriesFromXml, showing its "id" value. Needs
	 * context, so it only works after onCreate has run.
	 */
	void addEntryRows(List entries) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int size = entries.size();
		for (int i = 0; i < size; i++) {
			Map entry = (Map) entries.get(i);
			String entryValue = (String) entry.get("id");
			addPlainRow(entryValue, inflater);
		}
	}

	/**
	 * Builds the whole result screen from rawResult. The handler is chosen first, the container is
	 * cleared, type-specific rows are added in the switch, and contact fields are appended after
	 * it in a fixed order of phones, email, address, messenger, link and organisation, while name,
	 * title and note fill text views in detailLayout and make it visible.
	 */
	private void showResult(Result rawResult) {
		boolean isGeo = false;
		// A text over three characters starting with "geo" in any case is tried as a geo URI;
		// parseGeoPoints is stricter and only accepts "geo:" or "GEO:", so "Geo:1,2" falls through
		// to the factory.
		if (rawResult.getText().length() > 3
				&& rawResult.getText().substring(0, 3).equalsIgnoreCase("geo")) {
			try {
				double[] geos = parseGeoPoints(rawResult);
				if (geos != null) {
					// The geo result's constructor is not public, so it is built reflectively
					Class<?> geoResultClass = Class
							.forName("com.google.zxing.client.result.GeoParsedResult");
					Constructor<?> constructor = geoResultClass.getDeclaredConstructor(
							double.class, double.class, double.class, String.class);
					constructor.setAccessible(true);
					com.google.zxing.client.result.ParsedResult geoParsedResult = (com.google.zxing.client.result.ParsedResult) constructor
							.newInstance(geos[0], geos[1], geos[2], null);
					resultHandler = new com.google.zxing.client.android.result.GeoResultHandler(this, geoParsedResult);
					isGeo = true;
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The factory handles every other text, including geo texts that did not parse.
		if (!isGeo) {
			resultHandler = com.google.zxing.client.android.result.ResultHandlerFactory.makeResultHandler(this, rawResult);
		}
		primaryButton = (Button) findViewById(R.id.btnReturn);
		// Cleared so only rows built by this call remain.
		resultContainer.removeAllViews();
		TextView resultType = (TextView) findViewById(R.id.result_type);
		TextView name = (TextView) findViewById(R.id.nameTV);
		TextView title = (TextView) findViewById(R.id.titleTV);
		TextView note = (TextView) findViewById(R.id.noteTV);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		detailLayout = (LinearLayout) findViewById(R.id.contLayout);
		switch (resultHandler.getType()) {
		// Contact cards only set the label here; their rows come from the blocks after the switch.
		case ADDRESSBOOK:
			addressBookResult = (com.google.zxing.client.result.AddressBookParsedResult) resultHandler.getResult();
			resultType.setText(R.string.contact_name);
			break;
		case EMAIL_ADDRESS:
			emailResult = (com.google.zxing.client.result.EmailAddressParsedResult) resultHandler.getResult();
			resultType.setText(R.string.email);
			addCopyableRow(emailResult.getEmailAddress(), layoutInflater);
			break;
		// Product codes add no rows; the background download task is started instead.
		case PRODUCT: {
			startBackgroundTask();
		}
			break;
		case URI:
			uriResult = (com.google.zxing.client.result.URIParsedResult) resultHandler.getResult();
			resultType.setText(R.string.uri);
			addLinkRow(uriResult.getURI(), layoutInflater);
			break;
		case TEXT:
			textResult = (com.google.zxing.client.result.TextParsedResult) resultHandler.getResult();
			resultType.setText(R.string.text);
			addLinkedRow(textResult.getText(), layoutInflater, 0,
					getString(R.string.content), R.drawable.result_socialblogging);
			break;
		// The row shows the raw scanned text, not the parsed coordinates.
		case GEO:
			geoResult = (com.google.zxing.client.result.GeoParsedResult) resultHandler.getResult();
			resultType.setText(R.string.result_geo);
			addAddressRow(rawResult.getText(), layoutInflater);
			break;
		case TEL:
			telResult = (com.google.zxing.client.result.TelParsedResult) resultHandler.getResult();
			resultType.setText(R.string.tel);
			addIdentifiedRow(telResult.getNumber(), layoutInflater, 0,
					getString(R.string.telephone));
			break;
		case WIFI: {
			wifiResult = (com.google.zxing.client.result.WifiParsedResult) resultHandler.getResult();
			resultType.setText(R.string.wifi);
			addLinkRow(wifiResult.getSsid(), layoutInflater);
		}
			break;
		// Only the first recipient number is shown, followed by the message body.
		case SMS: {
			smsResult = (com.google.zxing.client.result.SMSParsedResult) resultHandler.getResult();
			resultType.setText(R.string.sms);
			addIdentifiedRow(smsResult.getNumbers()[0], layoutInflater, 0,
					getString(R.string.telephone));
			addLinkedRow(smsResult.getBody(), layoutInflater, 0,
					getString(R.string.sms_content), R.drawable.result_sms);
		}
			break;
		// Other types get no label and no rows; only the two buttons are wired.
		default:
			break;
		}
		primaryButton.setOnClickListener(new RestartScanListener(this));
		secondaryButton = (Button) findViewById(R.id.btnShare);
		secondaryButton.setOnClickListener(new ShareTextListener(this));
		if (addressBookResult != null) {
			if (addressBookResult.getNames() != null
					&& !TextUtils.isEmpty(addressBookResult.getNames().toString())) {
				// Only the first name is shown, prefixed with the contents_name string.
				String[] names = addressBookResult.getNames();
				name.setText(getString(R.string.contents_name) + names[0]);
				detailLayout.setVisibility(View.VISIBLE);
				name.setVisibility(View.VISIBLE);
			}
		}
		if (addressBookResult != null) {
			TextUtils.isEmpty(addressBookResult.getPronunciation());
		}
		if (addressBookResult != null) {
			if (!TextUtils.isEmpty(addressBookResult.getTitle())) {
				title.setText(getString(R.string.contents_title)
						+ addressBookResult.getTitle());
				detailLayout.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
			}
		}
		if (addressBookResult != null) {
			if (addressBookResult.getPhoneNumbers() != null
					&& !TextUtils.isEmpty(addressBookResult.getPhoneNumbers()
							.toString())) {
				String[] phones = addressBookResult.getPhoneNumbers();
				String[] phoneTypes = addressBookResult.getPhoneTypes();
				// Each number becomes a phone row whose id is its index x in phones.
				for (int x = 0; x < phones.length; x++) {
					if (phoneTypes != null && phoneTypes.length > 0) {
						com.google.zxing.client.android.result.ResultHandler.toContactPhoneType(phoneTypes[x]);
					}
					String typeString = getString(R.string.contents_phone);
					String number = phones[x];
					addIdentifiedRow(number, layoutInflater, x, typeString);
				}
			}
		}
		if (addressBookResult != null) {
			if (addressBookResult.getEmails() != null
					&& !TextUtils
							.isEmpty(addressBookResult.getEmails().toString())) {
				// Only the first email becomes a row.
				String[] emails = addressBookResult.getEmails();
				String theEmail = emails[0];
				addCopyableRow(theEmail, layoutInflater);
			}
		}
		if (addressBookResult != null) {
			if (!TextUtils.isEmpty(addressBookResult.getNote())) {
				note.setText(getString(R.string.contents_note)
						+ addressBookResult.getNote());
				detailLayout.setVisibility(View.VISIBLE);
				note.setVisibility(View.VISIBLE);
			}
		}
		// Only the first address is shown, in a row labelled and iconned as a location.
		if (addressBookResult != null) {
			String[] addresses = addressBookResult.getAddresses();
			String firstAddress = null;
			if (addresses != null && addresses.length >= 1) {
				firstAddress = addresses[0];
			}
			String[] addressTypes = addressBookResult.getAddressTypes();
			String addressType = null;
			if (addressTypes != null && addressTypes.length >= 1) {
				addressType = addressTypes[0];
			}
			if (!TextUtils.isEmpty(firstAddress)) {
				addLinkedRow(firstAddress, layoutInflater, 0,
						getString(R.string.result_geo), R.drawable.result_geo);
			}
		}
		if (addressBookResult != null) {
			if (!TextUtils.isEmpty(addressBookResult.getInstantMessenger())) {
				// The instant messenger value gets a fixed label and the result_qq icon.
				addLinkedRow(addressBookResult.getInstantMessenger(), layoutInflater, 0,
						"QQ", R.drawable.result_qq);
			}
		}
		if (addressBookResult != null) {
			// Only the first URL becomes a link row, which runs the same launch check as URI
			// results.
			if (addressBookResult.getURLs() != null && addressBookResult.getURLs().length > 0) {
				addLinkRow(addressBookResult.getURLs()[0], layoutInflater);
			}
		}
		if (addressBookResult != null) {
			if (!TextUtils.isEmpty(addressBookResult.getBirthday())) {
			}
		}
		if (addressBookResult != null) {
			if (!TextUtils.isEmpty(addressBookResult.getOrg())) {
				addLinkedRow(addressBookResult.getOrg(), layoutInflater, 0,
						getString(R.string.contents_org), 0);
			}
		}
	}

	/**
	 * Adds the location row used for geo results; the icon gets an AddressClickListener and the
	 * row the same ResultMenuListener as linked rows.
	 */
	private void addAddressRow(String address, LayoutInflater inflater) {
		View layout = inflater.inflate(R.layout.doubans_subelement, null, false);
		LinearLayout sub = (LinearLayout) layout.findViewById(R.id.sub_linear);
		TextView titleView = (TextView) layout.findViewById(R.id.subtitle);
		titleView.setText(R.string.result_geo);
		ImageView flagView = (ImageView) layout.findViewById(R.id.btn_ordernum);
		flagView.setBackgroundResource(R.drawable.result_geo);
		TextView contentView = (TextView) layout.findViewById(R.id.btn_marketname);
		contentView.setText(address);
		flagView.setOnClickListener(new AddressClickListener(this));
		sub.setOnClickListener(new ResultMenuListener(this));
		resultContainer.addView(layout);
	}

	/**
	 * Adds an email row, titled and iconned as email, for email results and the first contact
	 * email.
	 */
	private void addCopyableRow(String content, LayoutInflater inflater) {
		View layout = inflater.inflate(R.layout.doubans_subelement, null, false);
		LinearLayout sub = (LinearLayout) layout.findViewById(R.id.sub_linear);
		TextView titleView = (TextView) layout.findViewById(R.id.subtitle);
		titleView.setText(R.string.result_email);
		ImageView flagView = (ImageView) layout.findViewById(R.id.btn_ordernum);
		flagView.setBackgroundResource(R.drawable.result_email);
		TextView contentView = (TextView) layout.findViewById(R.id.btn_marketname);
		contentView.setText(content);
		flagView.setOnClickListener(new EmailButtonListener(this));
		sub.setOnClickListener(new MailMenuListener(this));
		resultContainer.addView(layout);
	}

	/**
	 * Adds a row with its title hidden for entries from addEntryRows.
	 */
	private void addPlainRow(String content, LayoutInflater inflater) {
		View layout = inflater.inflate(R.layout.doubans_subelement, null, false);
		LinearLayout sub = (LinearLayout) layout.findViewById(R.id.sub_linear);
		TextView titleView = (TextView) layout.findViewById(R.id.subtitle);
		titleView.setText(R.string.email);
		titleView.setVisibility(View.GONE);
		ImageView flagView = (ImageView) layout.findViewById(R.id.btn_ordernum);
		flagView.setBackgroundResource(R.drawable.result_email);
		TextView contentView = (TextView) layout.findViewById(R.id.btn_marketname);
		contentView.setText(content);
		flagView.setOnClickListener(new SendEmailListener(this));
		sub.setOnClickListener(new EmailMenuListener(this));
		resultContainer.addView(layout);
	}

	/**
	 * Opens the system chooser for a plain-text ACTION_SEND carrying the content, with the
	 * share_text_subject string as both subject and chooser title.
	 */
	void shareText(String content) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.share_text_subject));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(sharingIntent,
				getString(R.string.share_text_subject)));
	}

	/**
	 * Runs DownloadTask on a new thread, off the main thread, so its work does not block the UI;
	 * handler and progressDialog already exist by then because onCreate sets them before
	 * showResult.
	 */
	private void startBackgroundTask() {
		Thread thread = new Thread(new DownloadTask(this));
		thread.start();
	}

	/**
	 * Puts the text on the clipboard with the older text ClipboardManager and shows the
	 * value_pasted message through MessageHelper, using context.
	 */
	final void copyToClipboard(String content) {
		ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		manager.setText(content);
		MessageHelper.getInstance().show(R.string.value_pasted, context);
	}

	/**
	 * Returns latitude, longitude and altitude, or null when the text lacks a lowercase or
	 * uppercase "geo:" start, has no comma, or a number fails to parse. Anything from the first
	 * '?' is dropped and altitude defaults to 0.0, so "geo:1.5,2.5?q=x" gives {1.5, 2.5, 0.0} and
	 * "geo:1.5,2.5,30" gives {1.5, 2.5, 30.0}.
	 */
	public double[] parseGeoPoints(Result rawResult) {
		String rawText = rawResult.getText();
		if (rawText == null
				|| !(rawText.startsWith("geo:") || rawText.startsWith("GEO:"))) {
			return null;
		}
		// The search starts at 4, just past the scheme.
		int paramPosition = rawText.indexOf('?', 4);
		String geoURIWithoutParams = paramPosition < 0 ? rawText.substring(4)
				: rawText.substring(4, paramPosition);
		double latitude;
		double longitude;
		double altitude;
		try {
			int comma1 = geoURIWithoutParams.indexOf(',');
			if (comma1 < 0) {
				return null;
			}
			int comma2 = geoURIWithoutParams.indexOf(',', comma1 + 1);
			latitude = Double.parseDouble(geoURIWithoutParams.substring(0, comma1));
			if (comma2 < 0) {
				longitude = Double.parseDouble(geoURIWithoutParams.substring(comma1 + 1));
				altitude = 0.0;
			} else {
				longitude = Double.parseDouble(geoURIWithoutParams.substring(
						comma1 + 1, comma2));
				altitude = Double.parseDouble(geoURIWithoutParams.substring(comma2 + 1));
			}
		} catch (Exception e) {
			return null;
		}
		return new double[] { latitude, longitude, altitude };
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ecode_result_show);
		resultContainer = (LinearLayout) findViewById(R.id.result_rows);
		topLayout = (LinearLayout) findViewById(R.id.result_top);
		Intent resultIntent = getIntent();
		String scanText = resultIntent.getStringExtra("SCAN_RESULT");
		// valueOf throws if the format extra is missing or names no BarcodeFormat constant.
		BarcodeFormat barcodeFormat = BarcodeFormat.valueOf(resultIntent
				.getStringExtra("SCAN_RESULT_FORMAT"));
		byte[] rawBytes = resultIntent.getByteArrayExtra("SCAN_RESULT_BYTES");
		// The rebuilt Result has no result points.
		Result rawResult = new Result(scanText, rawBytes, null, barcodeFormat);
		// Must be set before showResult, which gets its inflater from context.
		context = this;
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage(getString(R.string.msg_wait));
		handler = new ProgressHandler(this);
		showResult(rawResult);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
