/*
 * Activity that reads the storage volumes and the saved choice in onCreate, checks the saved one
 * in a single-choice list, and stores a clicked path at once through select; onCreate and select
 * both post message 0 to the handler, so it runs after each change of selectedPath.
 */
package com.brarara.camera.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brarara.camera.CameraPrefs;
import com.brarara.camera.R;
import com.brarara.camera.StorageUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the storage volumes that pictures can be saved to; the chosen one is stored as
 * pref_camera_storage_key, and a warning shows while it is not the default (the primary) one.
 */
public class StoragePosition extends Activity {
	String selectedPath;
	String defaultPath;
	View warningView;
	BaseAdapter adapter;
	ListView listView;
	String[] paths;
	final Handler handler = new StorageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storage_position);
		paths = StorageUtils.getSdCardPaths(this);
		// The first reported volume is the default, used when nothing was saved yet.
		defaultPath = paths.length > 0 ? paths[0] : "";
		selectedPath = CameraPrefs.getString(this, "pref_camera_storage_key", defaultPath);
		warningView = findViewById(R.id.storage_warning);
		listView = (ListView) findViewById(R.id.storage_list);
		TextListAdapter textAdapter = new TextListAdapter();
		textAdapter.context = this;
		// The rows copy paths in the same order, so a row position indexes paths directly, as
		// select relies on.
		textAdapter.items = new ArrayList(Arrays.asList(paths));
		adapter = textAdapter;
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new StorageClickListener(this));
		int index = Arrays.asList(paths).indexOf(selectedPath);
		// A saved path that is no longer reported gives -1 and leaves every row unchecked.
		if (index >= 0) {
			listView.setItemChecked(index, true);
		}
		findViewById(R.id.storage_done).setOnClickListener(new FinishOnClickListener(this));
		handler.sendEmptyMessage(0);
	}

	void select(int position) {
		selectedPath = paths[position];
		CameraPrefs.putString(this, "pref_camera_storage_key", selectedPath);
		handler.sendEmptyMessage(0);
	}
}
