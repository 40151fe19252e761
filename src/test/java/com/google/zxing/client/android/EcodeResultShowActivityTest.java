/*
 * Starts the scan result screen with a scanned text and format in the intent extras and checks
 * what it shows and what it starts. Helpers read the result rows as title and value pairs, pick
 * one row, read a text view as null when it is hidden, and open a row's dialog menu to click one
 * item. Tests cover the rows for a contact card and for seven other kinds of content, and the
 * rejection of an unknown format name. They also cover the intents or clipboard copies behind each
 * row's icon and menu items, and the share and return buttons.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EcodeResultShowActivityTest {

	/**
	 * A vCard whose name, title and note go into their own text views, while its two phones,
	 * email, address, IMPP, URL and ORG fields become seven rows in that order.
	 */
	static final String CONTACT = "BEGIN:VCARD\nVERSION:3.0\nN:Li;Lei\nFN:Li Lei\nTITLE:Engineer\nNOTE:Met at the fair\n"
			+ "TEL;TYPE=CELL:13800000001\nTEL;TYPE=WORK:01012345678\nEMAIL:lilei@example.com\nADR:;;1 Park Road;;;;\n"
			+ "IMPP:qq:123456\nURL:http://lilei.example.com\nORG:Example Co\nEND:VCARD";

	static EcodeResultShowActivity show(String text, String format) {
		// The format extra has to name a barcode format; an unknown name makes setup throw
		// IllegalArgumentException.
		Intent intent = new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", format);
		return Robolectric.buildActivity(EcodeResultShowActivity.class, intent).setup().get();
	}

	/** Each row as "title|value". */
	static List<String> rows(EcodeResultShowActivity activity) {
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.result_rows);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Each row's child 1 is a group holding the title at index 0 and the value at index 1;
			// child 0 is the action view the tests click.
			ViewGroup texts = (ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(1);
			list.add(((TextView) texts.getChildAt(0)).getText() + "|" + ((TextView) texts.getChildAt(1)).getText());
		}
		return list;
	}

	static ViewGroup row(EcodeResultShowActivity activity, int index) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.result_rows)).getChildAt(index);
	}

	static String text(EcodeResultShowActivity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// Hidden views read as null, so a hidden field and one with empty text can be told apart.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void showsTheRowsOfEachResultType() {
		EcodeResultShowActivity contact = show(CONTACT, "QR_CODE");
		assertEquals("Contact", text(contact, R.id.result_type));
		assertEquals("Name: Li Lei", text(contact, R.id.nameTV));
		assertEquals("Title: Engineer", text(contact, R.id.titleTV));
		assertEquals("Note: Met at the fair", text(contact, R.id.noteTV));
		assertEquals(Arrays.asList("Phone|13800000001", "Phone|01012345678", "Email|lilei@example.com",
				"Address|1 Park Road", "QQ|qq:123456", "Link|http://lilei.example.com", "Company|Example Co"),
				rows(contact));

		// Each case holds the scanned text, the expected type label and then one or more expected
		// rows; the SMS case has two rows, number and message.
		String[][] cases = {
				{ "mailto:someone@example.com", "Email", "Email|someone@example.com" },
				{ "http://www.example.com/page", "Web address", "Link|http://www.example.com/page" },
				{ "hello scanner", "Text", "Content|hello scanner" },
				{ "geo:39.9,116.4", "Address", "Address|geo:39.9,116.4" },
				{ "tel:+8613800000001", "Phone number", "Phone|+8613800000001" },
				{ "WIFI:S:HomeNet;T:WPA;P:secret;;", "Wi-Fi", "Link|HomeNet" },
				{ "smsto:13800000001:see you at 8", "SMS", "Phone|13800000001", "Message|see you at 8" } };
		for (String[] c : cases) {
			EcodeResultShowActivity activity = show(c[0], "QR_CODE");
			assertEquals(c[0], c[1], text(activity, R.id.result_type));
			// subList(2, length) takes the expected rows from each case; the scanned text is used
			// as the failure message.
			assertEquals(c[0], Arrays.asList(c).subList(2, c.length), rows(activity));
			// Only a contact fills the name view; every other type leaves it hidden.
			assertEquals(c[0], null, text(activity, R.id.nameTV));
		}
	}

	@Test
	public void aFormatThatIsNoBarcodeFormatStopsTheScreen() {
		// "QR" is not a format name, so starting the screen throws during setup.
		assertThrows(IllegalArgumentException.class, () -> show("hello", "QR"));
	}

	static Intent next(EcodeResultShowActivity activity) {
		// Robolectric removes each started intent from its queue as it is read, so every call
		// returns the intent of the latest unread start.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Clicking a row opens a list dialog, and the item at the given index is then clicked.
	 */
	static void menu(ViewGroup row, int item) {
		row.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
	}

	@Test
	public void rowActionsStartTheirIntents() {
		EcodeResultShowActivity contact = show(CONTACT, "QR_CODE");
		// Row 1 is the second phone, the work number; clicking its icon starts a tel: intent for
		// it.
		row(contact, 1).getChildAt(0).performClick();
		assertEquals("tel:01012345678", next(contact).getDataString());

		// Item 1 of a phone row's menu starts an SMS with SENDTO and an smsto: URI.
		menu(row(contact, 1), 1);
		Intent sms = next(contact);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:01012345678", sms.getDataString());

		// Item 2 on the first phone row inserts a contact carrying the card's name and that phone,
		// typed as mobile because the card marks it CELL.
		menu(row(contact, 0), 2);
		Intent insert = next(contact);
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("Li Lei", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("13800000001", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
				insert.getIntExtra(ContactsContract.Intents.Insert.PHONE_TYPE, -1));

		row(contact, 2).getChildAt(0).performClick();
		assertEquals("mailto:lilei@example.com", next(contact).getDataString());

		row(contact, 5).getChildAt(0).performClick();
		Intent open = next(contact);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://lilei.example.com", open.getDataString());

		row(contact, 3).getChildAt(0).performClick();
		Intent map = next(contact);
		// The address row opens EcodeWebMap inside the app, with the address text in the "str"
		// extra.
		assertEquals(EcodeWebMap.class.getName(), map.getComponent().getClassName());
		assertEquals("1 Park Road", map.getStringExtra("str"));

		// The copy item sits at a different index per row kind: 3 for a phone, 2 for an email and
		// 0 for the IMPP row. Each copy replaces the clipboard text, and a toast confirms it.
		menu(row(contact, 1), 3);
		ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(EcodeResultShowActivity.CLIPBOARD_SERVICE);
		assertEquals("01012345678", clipboard.getText().toString());
		assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());
		menu(row(contact, 2), 2);
		assertEquals("lilei@example.com", clipboard.getText().toString());
		menu(row(contact, 4), 0);
		assertEquals("qq:123456", clipboard.getText().toString());

		menu(row(contact, 5), 2);
		// Item 2 on the link row starts a chooser whose wrapped SEND intent carries the link as
		// text.
		Intent share = next(contact).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://lilei.example.com", share.getStringExtra(Intent.EXTRA_TEXT));

		// A geo row's icon opens the geo: URI itself.
		EcodeResultShowActivity geo = show("geo:39.9,116.4", "QR_CODE");
		row(geo, 0).getChildAt(0).performClick();
		assertEquals("geo:39.9,116.4", next(geo).getDataString());
	}

	@Test
	public void returnClosesTheScreenAndShareSendsTheResult() {
		EcodeResultShowActivity activity = show("hello scanner", "QR_CODE");
		activity.findViewById(R.id.btnShare).performClick();
		// The share button starts a chooser wrapping a SEND intent with the scanned text.
		Intent chooser = next(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("hello scanner", share.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.btnReturn).performClick();
		// The return button finishes the screen.
		assertTrue(activity.isFinishing());
	}
}
