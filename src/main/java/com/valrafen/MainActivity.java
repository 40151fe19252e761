/*
 * Hosts the app's five-tab home screen. onCreate loads the stored session, then initialize()
 * copies device and version details into UserSession, builds the tabs through rebuildTabs() and
 * picks the starting tab from the launch intent's "from" extra. Tab changes arrive in
 * onTabChanged(), which maps a tab tag to an index from 0 to 4; updateTabIcons() then turns that
 * tab's icon on and the other four off. The friends and personal tabs open a login screen instead
 * of their content when UserSession.isLogin is false at build time. onStart starts a
 * LocationThread and raises the shared running flag, which onStop and onDestroy lower again, and
 * Back goes through an exit confirmation unless the intent carried an "exit" extra.
 */
package com.valrafen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarara.util.AppSettings;
import com.valrafen.info.UpdateChecker;
import com.brarara.util.VersionUtils;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.AppUtils;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends TabActivity implements OnTabChangeListener {

	private TabHost tabHost;
	private TabWidget tabWidget;
	/**
	 * Index of the selected tab in the order main 0, nearby 1, fabrication 2, friends 3, personal
	 * 4; it is set only in initialize(), and onTabChanged() leaves it alone.
	 */
	private int currentTabIndex;
	private static int defaultTab = 1;

	/**
	 * Created in onCreate before initialize(), because every add...Tab() method inflates its tab
	 * indicator with it.
	 */
	private LayoutInflater layoutInflater;
	// Location utilities
	Handler resultHandler;
	JSONObject pendingJson;
	com.brarara.camera.LocationHelper locationHelper;
	Location location;

	private TelephonyManager telephonyManager;

	/**
	 * Replaced by a new LocationThread on every onStart; the earlier reference is overwritten
	 * without being joined.
	 */
	private Thread updateThread;
	boolean initialized = true;
	Dialog dialog;
	private View dialogView;
	private String fromActivity;

	private Vibrator vibrator = null;

	// Version checking
	private Handler checkUpdateHandler = null;

	/**
	 * Raised in onCreate and onStart and lowered in onStop and onDestroy; it is package-visible,
	 * so helper classes built with this activity, such as LocationThread, can reach it.
	 */
	boolean running = true;

	/**
	 * Cleared in onCreate when the intent has any "exit" extra, in which case dispatchKeyEvent
	 * finishes on Back without asking.
	 */
	private boolean showExitDialog = true;
	Runnable delayedTask = new StopLocationTask(this);

	// Switch tab with icon change
	private void updateTabIcons(int selectedIndex, boolean forceUpdate) {
		// Expects the five indicators in the order rebuildTabs() adds them; for example, index 2
		// shows the photo "on" icon on the fabrication tab and the "off" icons on the rest. An
		// index outside 0 to 4 changes nothing.
		switch (selectedIndex) {
		case 0:
			((ImageView) tabWidget.getChildAt(0).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_beauty_on);
			((ImageView) tabWidget.getChildAt(1).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_nearby_off);
			((ImageView) tabWidget.getChildAt(2).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_photo_off);
			((ImageView) tabWidget.getChildAt(3).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_friends_off);
			((ImageView) tabWidget.getChildAt(4).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_me_off);
			break;
		case 1:
			((ImageView) tabWidget.getChildAt(0).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_beauty_off);
			((ImageView) tabWidget.getChildAt(1).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_nearby_on);
			((ImageView) tabWidget.getChildAt(2).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_photo_off);
			((ImageView) tabWidget.getChildAt(3).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_friends_off);
			((ImageView) tabWidget.getChildAt(4).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_me_off);
			break;
		case 2:
			((ImageView) tabWidget.getChildAt(0).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_beauty_off);
			((ImageView) tabWidget.getChildAt(1).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_nearby_off);
			((ImageView) tabWidget.getChildAt(2).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_photo_on);
			((ImageView) tabWidget.getChildAt(3).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_friends_off);
			((ImageView) tabWidget.getChildAt(4).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_me_off);
			break;
		case 3:
			((ImageView) tabWidget.getChildAt(0).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_beauty_off);
			((ImageView) tabWidget.getChildAt(1).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_nearby_off);
			((ImageView) tabWidget.getChildAt(2).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_photo_off);
			((ImageView) tabWidget.getChildAt(3).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_friends_on);
			((ImageView) tabWidget.getChildAt(4).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_me_off);
			break;
		case 4:
			((ImageView) tabWidget.getChildAt(0).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_beauty_off);
			((ImageView) tabWidget.getChildAt(1).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_nearby_off);
			((ImageView) tabWidget.getChildAt(2).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_photo_off);
			((ImageView) tabWidget.getChildAt(3).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_friends_off);
			((ImageView) tabWidget.getChildAt(4).findViewById(R.id.displayPic))
					.setImageResource(R.drawable.ic_main_me_on);
			break;
		}
	}

	// Check version, at most once per day
	private void checkForUpdate() {
		// Checks run only when VersionUtils.getVersion returns false, and at most once per day
		// number, because only the day of the month is stored and compared. A stored 14 with today
		// 15 runs a check and stores 15, while a second launch on the 15th skips it. The default
		// of 0 never equals a real day, so the first run checks.
		if (!VersionUtils.getVersion(getApplicationContext())) {
			SharedPreferences s = getSharedPreferences("checkupdateforliangba",
					MODE_PRIVATE);
			int temp = s.getInt("lastcheckupdatetime", 0);
			Calendar mCalendar = Calendar.getInstance();
			int today = mCalendar.get(Calendar.DAY_OF_MONTH);
			if (today != temp) {
				Editor editor = s.edit();

				editor.putInt("lastcheckupdatetime", today);

				// The day is committed before the check starts, so a check that fails or never
				// finishes still counts for that day.
				editor.commit();
				// The handler is created on the thread that calls checkForUpdate(), here the UI
				// thread from onCreate, and is handed to UpdateChecker together with the
				// application context.
				checkUpdateHandler = new MainMessageHandler(this);
				new UpdateChecker(checkUpdateHandler,
						getApplicationContext()).start();
			}
		}
	}

	// Exit confirm dialog
	private void showExitConfirm() {
		// Yes is handled by ExitDialogListener and No by DialogDismissListener; a new dialog is
		// built for each Back press that reaches this method.
		AlertDialog.Builder exitDialogBuilder = new AlertDialog.Builder(this);
		exitDialogBuilder.setMessage(R.string.exit_message);
		exitDialogBuilder.setTitle(R.string.exit_dialog_title);
		exitDialogBuilder.setPositiveButton(R.string.yes_button,
				new ExitDialogListener(this));

		exitDialogBuilder.setNegativeButton(R.string.no_button,
				new DialogDismissListener(this));

		exitDialogBuilder.create().show();
	}

	// App initialization
	public void initialize() {
		// The device and subscriber IDs are copied only when non-null, so a device that has no
		// subscriber ID keeps whatever imsi the session loaded in onCreate already held.
		if (telephonyManager.getDeviceId() != null) {
			UserSession.imei = telephonyManager.getDeviceId();
		}

		if (telephonyManager.getSubscriberId() != null) {
			UserSession.imsi = telephonyManager.getSubscriberId();
		}

		PackageManager manager = getPackageManager();
		try {
			// A NameNotFoundException for the app's own package leaves UserSession.versionName
			// unchanged. MoreActivity shows this value next to its update entry.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			UserSession.versionName = info.versionName;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		tabHost = getTabHost();
		// The TabHost needs setup with the local activity manager before any tab whose content is
		// an Intent can be added, and every tab here uses one.
		tabHost.setup(getLocalActivityManager());

		tabWidget = tabHost.getTabWidget();
		// The tabs must exist before the strip setting and the tab selection below. rebuildTabs()
		// also attaches this activity as the tab change listener.
		rebuildTabs();
		tabWidget.setStripEnabled(false);
		new FetchNoticeThread(this).start();

		// Maps the screen named in the "from" extra to its tab: main 0, nearby 1, fabrication 2,
		// friends 3, personal 4. For instance, FriendsActivity's class name selects tab 3. A
		// missing or unknown value records 0 without calling setCurrentTab.
		if (fromActivity != null
				&& fromActivity.equals(TabActivityMain.class.getName())) {
			tabHost.setCurrentTab(0);
			currentTabIndex = 0;
		} else if (fromActivity != null
				&& fromActivity.equals(NearbyActivity.class.getName())) {
			tabHost.setCurrentTab(1);
			currentTabIndex = 1;
		} else if (fromActivity != null
				&& fromActivity.equals(FriendsActivity.class.getName())) {
			tabHost.setCurrentTab(3);
			currentTabIndex = 3;
		} else if (fromActivity != null
				&& fromActivity.equals(AentralityActivity.class.getName())) {
			tabHost.setCurrentTab(4);
			currentTabIndex = 4;
		} else if (fromActivity != null
				&& fromActivity.equals(FabricationActivity.class.getName())) {
			tabHost.setCurrentTab(2);
			currentTabIndex = 2;
		} else {
			currentTabIndex = 0;
		}

		// Called directly so the icons are correct even when onTabChanged has not fired for the
		// initial selection.
		updateTabIcons(currentTabIndex, true);

		// Persists the device IDs and version name collected above, along with the loaded session.
		UserSession.save(getBaseContext());
	}

	// Share message
	public void showShareDialog(String msg) {
		// Each call builds a new dialog and stores it in the package-visible field, replacing any
		// earlier one; msg goes only to ShareConfirmListener.
		dialog = new Dialog(this, R.style.ShareDialogTheme);

		dialogView = getLayoutInflater()
				.inflate(R.layout.dialog_layout, null);
		TextView txtView_dialogTitle = (TextView) dialogView
				.findViewById(R.id.txtView_dialogTitle);
		txtView_dialogTitle.setText(R.string.share_to_local_dialog_title);
		dialogView.findViewById(R.id.imgView_dismissDialog)
				.setOnClickListener(new DismissDialogListener(this));
		dialogView.findViewById(R.id.btn_confirm).setOnClickListener(
				new ShareConfirmListener(this,
						msg));
		dialog.setContentView(dialogView);
		WindowManager.LayoutParams attributes = dialog.getWindow()
				.getAttributes();
		// x 0 and y -60 move the window 60 pixels up from its gravity position, and
		// onWindowAttributesChanged applies the edited params before show().
		attributes.x = 0;
		attributes.y = -60;
		dialog.onWindowAttributesChanged(attributes);
		dialog.show();
	}

	void rebuildTabs() {
		// The listener is detached while the tabs are cleared and re-added, so onTabChanged()
		// cannot run updateTabIcons() while the indicators are still being built. It is attached
		// again only after all five tabs exist.
		tabHost.setOnTabChangedListener(null);
		// Resets the selection to the first tab before the tabs are removed.
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();
		// This call order fixes the indices that updateTabIcons() and initialize() rely on.
		addMainTab();
		addNearbyTab();
		addFabricationTab();
		addFriendsTab();
		addPersonalTab();
		tabHost.setOnTabChangedListener(this);
	}

	// ******Add tab action******//
	public void addMainTab() {
		Intent mainIntent = new Intent(this, TabActivityMain.class);
		// The tag of each tab is its localized title, and onTabChanged() compares the tag against
		// these titles to find the index.
		TabSpec mainSpec = tabHost.newTabSpec(getResources().getString(
				R.string.main_tab_title));
		View mainButton = layoutInflater.inflate(R.layout.tab_main_item, null);
		((ImageView) mainButton.findViewById(R.id.displayPic))
				.setImageResource(R.drawable.ic_main_beauty_off);
		((TextView) mainButton.findViewById(R.id.displayTxt))
				.setText(getResources().getString(R.string.main_tab_title));
		mainSpec.setIndicator(mainButton);
		mainSpec.setContent(mainIntent);
		tabHost.addTab(mainSpec);
	}

	public void addNearbyTab() {
		Intent nearbyIntent = new Intent(this, NearbyActivity.class);
		TabSpec nearybySpec = tabHost.newTabSpec(
				getResources().getString(R.string.nearby_tab_title));
		View nearbyButton = layoutInflater.inflate(R.layout.tab_main_item, null);
		((ImageView) nearbyButton.findViewById(R.id.displayPic))
				.setImageResource(R.drawable.ic_main_nearby_off);
		((TextView) nearbyButton.findViewById(R.id.displayTxt))
				.setText(getResources().getString(R.string.nearby_tab_title));
		nearybySpec.setIndicator(nearbyButton);
		nearybySpec.setContent(nearbyIntent);
		tabHost.addTab(nearybySpec);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only the first down press is handled; repeats and the up event go to super.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			if (!showExitDialog) {
				finish();
			} else {
				showExitConfirm();
			}
			// Returning true consumes the first Back press, so it never reaches the default Back
			// handling or the embedded tab activity.
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	public void addFabricationTab() {
		Intent fabricationIntent = new Intent(this, FabricationActivity.class);
		TabSpec fabricationSpec = tabHost.newTabSpec(getResources().getString(
				R.string.fabrication_tab_title));
		View fabricationButton = layoutInflater.inflate(R.layout.tab_main_item,
				null);
		((ImageView) fabricationButton.findViewById(R.id.displayPic))
				.setImageResource(R.drawable.ic_main_photo_off);
		((TextView) fabricationButton.findViewById(R.id.displayTxt))
				.setText(getResources().getString(R.string.fabrication_tab_title));
		fabricationSpec.setIndicator(fabricationButton);
		fabricationSpec.setContent(fabricationIntent);
		tabHost.addTab(fabricationSpec);
	}

	public void addFriendsTab() {
		Intent friendsIntent = null;
		// Login state is read when the tab is built, so the tab keeps its target until
		// rebuildTabs() runs again, and the friends_list event is logged at build time rather than
		// when the tab is opened. When logged out, LoginActivity gets "from" set to
		// FriendsActivity's class name, the same value initialize() maps to tab 3.
		if (UserSession.isLogin) {
			MobclickAgent.onEvent(this, "friends_list");
			friendsIntent = new Intent(this, FriendsActivity.class);
		} else {
			friendsIntent = new Intent(this, LoginActivity.class);
			friendsIntent.putExtra(
					"from",
					FriendsActivity.class.getName());
		}
		TabSpec friendsSpec = tabHost.newTabSpec(
				getResources().getString(R.string.friends_tab_title));
		View friendsButton = layoutInflater.inflate(R.layout.tab_main_item, null);
		((ImageView) friendsButton.findViewById(R.id.displayPic))
				.setImageResource(R.drawable.ic_main_friends_off);
		((TextView) friendsButton.findViewById(R.id.displayTxt))
				.setText(getResources().getString(R.string.friends_tab_title));
		friendsSpec.setIndicator(friendsButton);
		friendsSpec.setContent(friendsIntent);
		tabHost.addTab(friendsSpec);

	}

	public void addPersonalTab() {

		Intent peronalIntent = null;
		// Same login switch as addFriendsTab(); when logged out, LoginActivity gets
		// AentralityActivity's class name, which initialize() maps to tab 4.
		if (UserSession.isLogin) {
			MobclickAgent.onEvent(this, "individual_home");
			peronalIntent = new Intent(this, AentralityActivity.class);
		} else {
			peronalIntent = new Intent(this, LoginActivity.class);
			peronalIntent.putExtra("from",
					AentralityActivity.class.getName());
		}

		TabSpec personalSpec = tabHost.newTabSpec(getResources().getString(
				R.string.me_tab_title));
		View personalButton = layoutInflater.inflate(R.layout.tab_main_item, null);
		((ImageView) personalButton.findViewById(R.id.displayPic))
				.setImageResource(R.drawable.ic_main_me_off);
		((TextView) personalButton.findViewById(R.id.displayTxt))
				.setText(getResources().getString(R.string.me_tab_title));
		personalSpec.setIndicator(personalButton);
		personalSpec.setContent(peronalIntent);
		tabHost.addTab(personalSpec);

	}

	// ******Geo Location functions******

	public void sendLocation() {
		// Longitude is sent as locationX and latitude as locationY, together with the user id, all
		// read from UserSession at call time; the reply is routed to resultHandler, the
		// LocationHandler made in onCreate.
		JSONObject locationJson = new JSONObject();
		try {
			locationJson.put("locationX", UserSession.longitude);
			locationJson.put("locationY", UserSession.latitude);
			locationJson.put("userid", UserSession.userId);
			// ApiUrls.locationUrl is parsed only to reject a malformed value, and its string form
			// is what gets passed on.
			URL url = new URL(ApiUrls.locationUrl);
			String locationUrl = url.toString();
			String jsonString = locationJson.toString();
			new HttpRequestTask(locationUrl, jsonString,
					resultHandler);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

	}

	// ********************************
	// Call Backs
	// ********************************
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		// cachePath must be set before clearCache() here and before MoreActivity builds its cache
		// File from it.
		AppUtils.cachePath = AppUtils.getCachePath(getBaseContext());
		AppUtils.clearCache();
		running = true;

		layoutInflater = LayoutInflater.from(getBaseContext());
		// Read before initialize(), which uses it to choose the starting tab.
		fromActivity = getIntent().getStringExtra("from");
		String exitFlag = getIntent().getStringExtra("exit");
		// Only the presence of "exit" matters: any value, even an empty one, turns off the exit
		// confirmation.
		if (exitFlag != null) {
			showExitDialog = false;
		}
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_layout);

		// initialize() below reads the device IDs through this manager, so it must be set first.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Created here, before onStart runs, so it already exists when the location thread is
		// started.
		resultHandler = new LocationHandler(this);

		// The session is loaded before initialize(), because the friends and personal tabs read
		// UserSession.isLogin.
		UserSession.loadSession(getBaseContext());
		initialize();
		AppUtils.createDirs();

		MobclickAgent.onEvent(this, "beautysnap");
		// AppSettings.checkUpdateEnabled turns the daily update check on or off.
		if (AppSettings.checkUpdateEnabled) {
			checkForUpdate();
		}
	}

	@Override
	public void onDestroy() {
		// The session is saved before running is lowered and before the framework tears the
		// activity down.
		UserSession.save(getBaseContext());
		running = false;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		// Every start creates and starts a new LocationThread, so a stop followed by a start gives
		// a fresh thread, with running going false and then true again around it.
		running = true;
		updateThread = new LocationThread(this);
		updateThread.start();
		super.onStart();
	}

	@Override
	protected void onStop() {
		running = false;
		super.onStop();
	}

	@Override
	public void onTabChanged(String tabName) {

		// tabName is the tag given to newTabSpec, that is, the localized tab title. It is compared
		// case-insensitively in tab order, the first match wins, and a name that matches nothing
		// leaves the icons as they are.
		if (tabName.equalsIgnoreCase(getResources().getString(
				R.string.main_tab_title))) {
			updateTabIcons(0, true);
		} else if (tabName.equalsIgnoreCase(getResources().getString(
				R.string.nearby_tab_title))) {
			updateTabIcons(1, true);
		} else if (tabName.equalsIgnoreCase(getResources().getString(
				R.string.fabrication_tab_title))) {
			updateTabIcons(2, true);
		} else if (tabName.equalsIgnoreCase(getResources().getString(
				R.string.friends_tab_title))) {
			updateTabIcons(3, true);
		} else if (tabName.equalsIgnoreCase(getResources().getString(
				R.string.me_tab_title))) {
			updateTabIcons(4, true);
		}
	}
}
