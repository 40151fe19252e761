/*
 * Builds pages of phone-book contacts for the invite list by querying the Android contacts
 * provider in display-name order and turning each phone number into an AccountInfo.
 * AppUtils.checkFriends then marks entries whose numbers belong to app users. loadAvatar reads a
 * contact's photo and saveAvatar writes it to a file that the row's avatarUrl points to. User
 * checks run on ContactCheckThread and invites are sent as SMS by SendSmsThread, and both report
 * back through the caller's Handler.
 */
package com.valrafen.friendlist;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;

import com.valrafen.common.AppUtils;
import com.valrafen.info.AccountInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ContactsProvider implements DataProvider {
	Context context;

	public ContactsProvider(Context context) {
		this.context = context;
	}

	/**
	 * Skips start contacts and reads at most max contacts, but adds one entry per phone number. A
	 * page can therefore hold more than max items: 20 contacts with two numbers each give 40
	 * entries.
	 */
	@Override
	@SuppressWarnings({ "deprecation", "unused" })
	public PageResult loadFriends(int start, int max, ResultListener listener) {
		int totalCount = 0;
		ArrayList friend = new ArrayList();

		PageResult Paper = new PageResult();

		Uri userUri = ContactsContract.Contacts.CONTENT_URI;

		String[] Contacts = { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.HAS_PHONE_NUMBER };

		String[] phoneCursors = {
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.NUMBER, };

		// Only the first page counts a total, and it counts all phone rows, not contacts, which
		// matches the one-entry-per-number scheme.
		if (start == 0) {
			@SuppressWarnings("static-access")
			Uri uri = android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] PhonColumns = { ContactsContract.CommonDataKinds.Phone.NUMBER };
			Cursor cursor = context.getContentResolver().query(
					uri,
					PhonColumns,
					null,
					null,
					null);
			totalCount = cursor.getCount();
			if (cursor != null) {
				cursor.close();
			}
		}

		Cursor cursor = context.getContentResolver().query(userUri, Contacts,
				null, null, "display_name COLLATE LOCALIZED ASC");
		// moveToFirst followed by move(start) lands on row start, counting from 0; with start 20
		// the cursor sits on the 21st contact. A start at or past the last contact returns a page
		// with no items.
		if (cursor != null && cursor.moveToFirst()) {
			int nameFieldColumnIndex = 0;
			int phoneNumberID = 0;
			if (start < cursor.getCount()) {
				cursor.move(start);
				phoneNumberID = cursor
						.getColumnIndex(ContactsContract.Contacts._ID);
				nameFieldColumnIndex = cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			} else {
				cursor.close();
				Paper.items = friend;
				return Paper;
			}
			// i counts the contacts visited, and the loop breaks when i exceeds max, so with max
			// 20 only the contacts at i 1 to 20 are processed.
			int i = 0;
			do {
				i++;
				if (i > max)
					break;

				// The variable phoneNumber holds the contact's _ID column. It keys the avatar
				// lookup, the phone query and the avatar file name.
				String phoneNumber = cursor.getString(phoneNumberID);
				String name = cursor.getString(nameFieldColumnIndex);

				// The avatar is loaded once per contact and shared by all of that contact's
				// numbers.
				byte[] bmp = loadAvatar(phoneNumber);

				String phoneNumberString = "";
				int hasPhoneNumber = cursor
						.getInt(cursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

				// A contact without a phone number adds no entry.
				if (hasPhoneNumber > 0) {
					Cursor phoneCursor = context.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							phoneCursors,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = " + phoneNumber, null, null);

					if (phoneCursor != null && phoneCursor.moveToFirst()) {
						do {
							phoneNumberString = phoneCursor
									.getString(phoneCursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

							String phoneType = phoneCursor
									.getString(phoneCursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

							Log.i("phoneNumber", phoneNumberString);
							Log.i("phoneType", phoneType);

							AccountInfo ai = new AccountInfo();
							if (bmp != null)
								ai.avatarUrl = saveAvatar(bmp, "addbook_" + phoneNumber);
							ai.account = phoneNumberString;
							// The name and number are joined without a separator: "Ann" with "555"
							// gives "Ann555", so each number of a contact shows as its own row.
							ai.nickname = name + phoneNumberString;
							friend.add(ai);
						} while (phoneCursor.moveToNext());
						phoneCursor.close();
					}
				}

			} while (cursor.moveToNext());
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

		}
		// a contact who already uses the app comes back with the user's id: that row adds a friend
		AppUtils.checkFriends(friend, 0);
		// For entries that checkFriends flagged, the id it left in status becomes userId and
		// available is set, so a tap in the adapter calls checkUser instead of sendInvite.
		for (Object o : friend) {
			AccountInfo ai = (AccountInfo) o;
			if (ai.isFriend) {
				ai.userId = ai.status;
				ai.available = true;
			}
		}
		AppUtils.sortList(friend, 0);

		// Later pages report their own entry count as total. InviteListController keeps only the
		// first non-zero total.
		if (start == 0)
			Paper.total = totalCount;
		else
			Paper.total = friend.size();

		Paper.items = friend;
		return Paper;
	}

	/**
	 * Writes the bytes to AppUtils.appDir + "header/" + fileName only when no such file exists, so
	 * an existing file is never replaced. Write errors are printed, and the path is returned
	 * whether or not a file was written.
	 */
	String saveAvatar(byte[] bArray, String fileName) {
		String filePath = AppUtils.appDir + "header/" + fileName;
		File f = new File(filePath);
		if (!f.exists()) {
			OutputStream outStream = null;
			try {
				outStream = new FileOutputStream(filePath);
				outStream.write(bArray);
				outStream.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			if (outStream != null)
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return filePath;
	}

	/**
	 * Returns false at once; ContactCheckThread posts the follow result to handler later.
	 */
	@Override
	public boolean checkUser(String gyuserid, Handler handler) {
		new ContactCheckThread(this, handler, gyuserid).start();
		return false;
	}

	/**
	 * Uses two lookups: the contact row matching id gives PHOTO_ID, then the Data row with that
	 * _ID gives the image blob in DATA15. Returns null when the contact has no photo id or the
	 * blob is null.
	 */
	public byte[] loadAvatar(String id) {
		byte[] mContactPhoto = null;
		String photo_id = null;
		String selection = ContactsContract.Contacts._ID + " = " + id;
		String[] selectionArgs = null;
		String sortOrder = null;
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		Cursor cursor = context.getContentResolver().query(uri, null,
				selection, selectionArgs, sortOrder);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int photoidColumn = cursor
					.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
			photo_id = cursor.getString(photoidColumn);
			Log.i("", "photo_id:" + photo_id);
		}
		if (cursor != null)
			cursor.close();

		if (photo_id != null) {

			selection = ContactsContract.Data._ID + " = " + photo_id;

			String[] columns = new String[] { ContactsContract.Data.DATA15 };
			sortOrder = null;
			cursor = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, columns, selection,
					selectionArgs, sortOrder);
			cursor.moveToFirst();
			byte[] conTactIcon = cursor.getBlob(0);
			if (cursor != null) {
				cursor.close();
			}
			Log.i("", "conTactIcon:" + conTactIcon);
			if (conTactIcon != null) {
				mContactPhoto = conTactIcon;
			}
		}
		return mContactPhoto;
	}

	/**
	 * Starts SendSmsThread to text the number held in account, and returns true before the SMS is
	 * sent.
	 */
	@Override
	public boolean sendInvite(String account, Handler handler) {
		new SendSmsThread(this, account, handler).start();
		return true;
	}
}
