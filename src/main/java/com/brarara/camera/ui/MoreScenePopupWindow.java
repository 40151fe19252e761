/*
 * Activity that starts a SceneListLoadTask on creation; the task fetches the scene list off the
 * main thread and calls showScenes with the packages not yet unpacked. A row click goes through
 * SceneItemClickListener to confirmDownload, whose OK button hands the package's URL and file name
 * to DownloadConfirmListener. The connectivity receiver is registered at most once at a time, and
 * onDestroy unregisters it and cancels a running download.
 */
package com.brarara.camera.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarara.camera.R;

import java.io.File;
import java.util.List;

/**
 * Lists the frame packages of the server's scene list; a confirmed one is downloaded, unpacked into
 * frameDir and chosen, and the frame panel reloads when the screen closes.
 */
public class MoreScenePopupWindow extends Activity {
	/**
	 * Root of the app's data on external storage; the paths below are built from it.
	 */
	static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "photoapp";
	/**
	 * SceneListLoadTask checks here for an already unpacked frame_x.png before offering its
	 * package.
	 */
	public static String frameDir = ROOT + File.separator + "model" + File.separator + "frame";
	public static String downloadDir = ROOT + File.separator + "download" + File.separator;
	public static String sceneListPath = ROOT + File.separator + "model" + File.separator + "scenelist.xml";
	public static String sceneListURL = "http://files.example/CameraFile/scene/scenelist.xml";
	/** The packages named in the scene list lie beside it. */
	static String sceneBaseURL = "http://files.example/CameraFile/scene/";
	public static boolean isDownloaded;

	String TAG = "MoreScenePopupWindow";
	Context mContext;
	SceneDownloadTask asyncDownload;
	ProgressDialog pdDialog;
	Handler mHandler = new ExitHandler(this);
	private NetworkChangeReceiver connectReceiver;
	List<String> files;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.more_scene);
		emptyView = (TextView) findViewById(R.id.more_scene_empty);
		new SceneListLoadTask(this).execute();
	}

	/**
	 * Shows the packages not yet on the device, by name; files holds their package file names.
	 */
	void showScenes(List<String> files, List<String> names) {
		// Kept because it runs parallel to names: one list position indexes both, which
		// confirmDownload relies on.
		this.files = files;
		ListView list = (ListView) findViewById(R.id.more_scene_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new SceneItemClickListener(this));
		// An empty list, including one left empty by a failed fetch, shows the no-scenes message
		// instead of the pick prompt.
		emptyView.setText(names.isEmpty() ? R.string.more_scene_none : R.string.more_scene_pick);
	}

	void confirmDownload(int position, String name) {
		String file = files.get(position);
		// Position 2 with files [frame_1.zip, frame_5.zip, frame_7.zip] asks about frame_7.zip,
		// fetched from sceneBaseURL plus that name; Cancel only closes the dialog.
		new AlertDialog.Builder(this).setTitle(name).setMessage(R.string.more_scene_confirm)
				.setPositiveButton(R.string.popup_ok_text, new DownloadConfirmListener(this, sceneBaseURL + file, file))
				.setNegativeButton(R.string.popup_cancel_text, null).show();
	}

	void registerConnectReceiver() {
		// The null check keeps a second call from registering a second receiver;
		// unregisterConnectReceiver clears the field so it can be registered again later.
		if (connectReceiver == null) {
			connectReceiver = new NetworkChangeReceiver(this);
			registerReceiver(connectReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
	}

	void unregisterConnectReceiver() {
		if (connectReceiver != null) {
			unregisterReceiver(connectReceiver);
			connectReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterConnectReceiver();
		if (asyncDownload != null) {
			// cancel(true) also interrupts the download's thread, so the download stops when the
			// screen goes away.
			asyncDownload.cancel(true);
		}
		super.onDestroy();
	}
}
