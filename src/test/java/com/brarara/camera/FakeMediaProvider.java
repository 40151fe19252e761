/*
 * Stands in for the media store: each inserted row lives in a public map that tests read directly,
 * and points at a file, either the _data path the app supplied or one named after the row id
 * inside this provider's temporary folder. Query, update, delete and openFile locate a row by the
 * numeric id at the end of the uri; only query also accepts a collection uri, and then lists every
 * row, newest first. Selections and their arguments are ignored throughout.
 */
package com.brarara.camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MediaStore for the tests (Robolectric has none): rows of images and videos in memory, each
 * image with its file in a temporary folder.
 */
public class FakeMediaProvider extends ContentProvider {
	/**
	 * Keyed by row id; ids only grow, so iterating gives insertion order.
	 */
	public final Map<Long, ContentValues> rows = new TreeMap<Long, ContentValues>();
	private File dir;
	/**
	 * Starts at 1 and is never reused after a delete.
	 */
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		try {
			// Takes a unique temporary name, then deletes that file and recreates it as a folder.
			dir = File.createTempFile("media", "");
			dir.delete();
			dir.mkdirs();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** The row's file: its _data path, as the app or this provider gave it. */
	public File file(Uri uri) {
		ContentValues row = rows.get(ContentUris.parseId(uri));
		// Without a row it falls back to the folder and the id: id 3 maps to a file named "3"
		// there.
		return row != null ? new File(row.getAsString("_data")) : new File(dir, String.valueOf(ContentUris.parseId(uri)));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = nextId++;
		// A copy, so later changes to the caller's values do not reach the stored row.
		ContentValues row = new ContentValues(values);
		Uri item = ContentUris.withAppendedId(uri, id);
		row.put("_id", id);
		// The row is not in the map yet, so file(item) takes the folder fallback, the file "3" for
		// the third insert.
		if (!row.containsKey("_data")) {
			row.put("_data", file(item).getPath());
		}
		rows.put(id, row);
		return item;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<ContentValues> found = new ArrayList<ContentValues>();
		if (uri.getLastPathSegment().matches("\\d+")) {
			ContentValues row = rows.get(ContentUris.parseId(uri));
			if (row != null) {
				found.add(row);
			}
		} else {
			found.addAll(rows.values());
			// The map is ascending by id, so reversing puts the newest row first.
			java.util.Collections.reverse(found);
		}
		String[] columns = projection != null ? projection : new String[] { "_id", "_data" };
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues row : found) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				// A column the row lacks comes back as null.
				values[i] = row.get(columns[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		ContentValues row = rows.get(ContentUris.parseId(uri));
		if (row == null) {
			return 0;
		}
		row.putAll(values);
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// The file is resolved before the row is removed, so the row's own _data path is the one
		// deleted.
		file(uri).delete();
		return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
	}
}
