/*
 * An effects panel for a CameraActivity, whose context must be that activity, with colour, frame
 * and scene tabs, each backed by a horizontal scroll list. Construction inflates the panel into
 * the parent, wires the tabs, sets frame and scene tab visibility from AppSettings and posts a
 * DelayedInitTask 1000 ms later. Colour buttons are built from the colour effect preference, while
 * the colour print and frame lists come from EffectPanel objects that load asynchronously through
 * handler. Choices go out through a SceneCallback. Showing the panel puts a touch listener on the
 * activity's preview root so a touch there closes it. Scene downloads run an EffectDownloadTask
 * after storage and network checks, with a progress dialog held weakly.
 */
package com.brarara.camera.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarara.util.AppSettings;
import com.brarara.util.MessageHelper;
import com.brarara.camera.CameraActivity;
import com.brarara.camera.CameraPrefs;
import com.brarara.camera.IconListPreference;
import com.brarara.camera.PreferenceGroup;
import com.brarara.camera.R;
import com.brarara.camera.StorageUtils;
import com.brarara.camera.effect.EffectPanel;
import com.brarara.camera.effect.EffectPanelFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EffectSwitcher extends LinearLayout implements OnClickListener,
		OnTouchListener {
	protected CameraActivity activity;
	Context context;
	ViewGroup sceneContainer, frameContainer;
	private ViewGroup colorContainer;
	private String frameName;

	private View panel;
	private View inflatedView;
	private boolean panelShown;
	/**
	 * True until showPanel first adds the panel as a child of this layout. It is then set false so
	 * the panel is added only once.
	 */
	private boolean panelAttached = true;

	public View colorTab;
	public View frameTab;
	public View sceneTab;
	public HorizontalScrollView colorScroll, frameScroll, sceneScroll;
	boolean tabsReady = false;
	boolean layoutReady = false;
	/**
	 * These statics are shared by every instance.
	 */
	public static boolean frameListChanged = false;
	public static boolean colorPrintListChanged = false;
	public static String frameDownloadPath = MoreScenePopupWindow.frameDir
			+ File.separator + "as";
	public static String frameServerUrl = "http://files.example/CameraFile/frame";
	public static boolean sceneListLoaded = false;

	/**
	 * Scene item views handed over through setPendingViews. They stay null until that call, and
	 * the selection clearing methods read them.
	 */
	private List pendingViews;
	public static String sceneListPath = "inner_scene/scenelist.xml";
	/**
	 * Held weakly so this view does not keep a dismissed dialog alive. showProgress reuses it for
	 * frame downloads.
	 */
	WeakReference dialogRef;
	EffectPanel colorPrintPanel;
	EffectPanel framePanel;
	public EffectDownloadTask downloadTask;
	private PreferenceGroup preferenceGroup;
	List colorButtons = new ArrayList();
	List frameButtons = new ArrayList();
	/**
	 * One listener is shared by all colour buttons.
	 */
	private final OnClickListener itemClickListener = new ItemClickListener(this);
	SceneCallback callback;
	public Handler handler = new EffectHandler(this);
	BroadcastReceiver connectivityReceiver = new NetworkReceiver(this);

	public EffectSwitcher(Context context) {
		super(context);
		init(context);
	}

	public EffectSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void createView() {
		inflatedView = LayoutInflater.from(getContext()).inflate(
				R.layout.coloreffect_switcher, (ViewGroup) getParent());
		panel = inflatedView.findViewById(R.id.effect_switcher_layout);
		panel.setVisibility(View.INVISIBLE);
		colorTab = panel.findViewById(R.id.colortab);
		frameTab = panel.findViewById(R.id.frametab);
		sceneTab = panel.findViewById(R.id.scenetab);
		colorTab.setOnClickListener(this);
		// The colour tab starts out selected.
		colorTab.setBackgroundResource(R.drawable.cam_switcher_text_bg_selected);
		frameTab.setOnClickListener(this);
		sceneTab.setOnClickListener(this);

		colorScroll = (HorizontalScrollView) panel
				.findViewById(R.id.color_2hlist);
		frameScroll = (HorizontalScrollView) panel
				.findViewById(R.id.frame_2hlist);
		sceneScroll = (HorizontalScrollView) panel
				.findViewById(R.id.scene_2hlist);

		colorContainer = (ViewGroup) panel.findViewById(R.id.color_container);
		frameContainer = (ViewGroup) panel.findViewById(R.id.frame_container);
		sceneContainer = (ViewGroup) panel.findViewById(R.id.scene_container);
		tabsReady = true;
		layoutReady = true;
		postDelayed(new DelayedInitTask(this), 1000);
		// The frame tab is widened to fill the row only when it is the sole extra tab shown. If
		// both extra tabs are enabled, it keeps its layout width.
		if (AppSettings.frameTabEnabled) {
			frameTab.setVisibility(View.VISIBLE);
			if (!AppSettings.sceneTabEnabled) {
				// the frame tab is the only extra tab, let it fill the row
				setMatchParent(frameTab, true);
			}
		} else {
			frameTab.setVisibility(View.GONE);
		}
		if (AppSettings.sceneTabEnabled)
			sceneTab.setVisibility(View.VISIBLE);
		else {
			sceneTab.setVisibility(View.GONE);
		}
	}

	/**
	 * colorPrintPanel stays null unless the scene tab is enabled. Methods that read it check for null
	 * first.
	 */
	final void initColorPrintPanel() {

		if (AppSettings.sceneTabEnabled) {
			colorPrintPanel = EffectPanelFactory.createColorPanel(context, handler, this);
			colorPrintPanel.loadItemsAsync();
		}
	}

	private void hidePanel() {
		panelShown = false;
		if (panel != null)
			panel.setVisibility(View.INVISIBLE);
		// This stops the preview from routing touches here once the panel is hidden.
		activity.previewRoot.setOnTouchListener(null);
	}

	public void initFramePanel() {

		// framePanel stays null unless the frame tab is enabled.
		if (AppSettings.frameTabEnabled) {
			framePanel = EffectPanelFactory.createFramePanel(context, handler, this);
			framePanel.loadItemsAsync();
		}
	}

	public void init(Context context) {
		this.context = context;
		// The cast throws unless the context is a CameraActivity.
		activity = (CameraActivity) this.context;
		callback = new EffectSceneCallback(this);
		// init runs only from the constructors, so panel is null here and the view is always
		// built.
		if (panel == null)
			createView();
	}

	/**
	 * Clears the cover background of every pending view except excludeView, compared by identity.
	 * Passing null clears them all, as clearAllSelection does. If no views were set, nothing
	 * happens.
	 */
	public void clearSelectionExcept(View excludeView) {
		if (pendingViews != null) {
			Iterator iterator = pendingViews.iterator();
			do {
				if (!iterator.hasNext())
					break;
				View view = (View) iterator.next();
				if (excludeView != view)
					view.findViewById(R.id.scene_item_cover)
							.setBackgroundDrawable(null);
			} while (true);
		}
	}

	/**
	 * This does nothing when the view or its layout params are null. It only switches the width
	 * between MATCH_PARENT and WRAP_CONTENT.
	 */
	public void setMatchParent(View view, boolean matchParent) {
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null) {
				params.width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT
						: ViewGroup.LayoutParams.WRAP_CONTENT;
				view.setLayoutParams(params);
			}
		}
	}

	/**
	 * Rebuilds the colour buttons from scratch, clearing the old views and list first. Entries
	 * whose icon id is 0 are skipped. A value equal to color, ignoring case, is highlighted, so
	 * "Mono" matches "mono". If the preference is missing, the frame list is shown instead, the
	 * colour tab is hidden and the activity is flagged as lacking colour effects.
	 */
	public void populateColorEffects(PreferenceGroup preferenceGroup,
			String color) {
		colorContainer.removeAllViews();
		colorButtons.clear();
		this.preferenceGroup = preferenceGroup;
		IconListPreference colorEffectPref = (IconListPreference) this.preferenceGroup
				.findPreference("pref_camera_coloreffect_key");

		CharSequence[] entries;
		if (colorEffectPref != null) {
			entries = colorEffectPref.getEntries();

			CharSequence[] values = colorEffectPref.getEntryValues();
			int[] icons = colorEffectPref.getIconIds();
			LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// All items share one params object with a 20 px left margin.
			params.leftMargin = 20;
			for (int i = 0; i < entries.length; i++) {
				if (icons[i] == 0)
					continue;
				View item = LayoutInflater.from(getContext()).inflate(
						R.layout.scene_item, null);

				InterImageButton button = (InterImageButton) item
						.findViewById(R.id.scene_item_background);
				this.colorButtons.add(button);
				button.setLabel(entries[i]);
				button.setTag(values[i]);

				button.setIconResources(R.drawable.scene_cover, icons[i]);
				button.resetIcon();
				if (values[i].toString().equalsIgnoreCase(color))
					button.setLabelHighlight(true);
				else
					button.setLabelHighlight(false);
				button.setOnClickListener(this.itemClickListener);
				colorContainer.addView(item, params);
			}
			colorTab.setVisibility(View.VISIBLE);
			this.activity.colorEffectUnsupported = false;
		} else {
			this.frameScroll.setVisibility(View.VISIBLE);
			this.colorScroll.setVisibility(View.GONE);
			this.frameTab
					.setBackgroundResource(R.drawable.cam_switcher_text_bg_selected);
			this.colorTab.setVisibility(View.GONE);
			this.activity.colorEffectUnsupported = true;
		}
	}

	/**
	 * Only turns off the other buttons' highlight; selected itself is left unchanged.
	 */
	public void selectButton(InterImageButton selected) {
		// View keeps Object identity for equals, so only the very same button is skipped.
		for (int i = 0; i < this.colorButtons.size(); i++) {
			if (!((InterImageButton) this.colorButtons.get(i)).equals(selected))
				((InterImageButton) this.colorButtons.get(i))
						.setLabelHighlight(false);
		}
	}

	public void setCallback(SceneCallback callback) {
		this.callback = callback;
	}

	/**
	 * Highlights the colour item whose tag matches effectTag, ignoring case, and clears the rest.
	 * Any exception, such as a child without a tag, ends the loop silently and leaves later
	 * buttons unchanged.
	 */
	public void selectByTag(String effectTag) {
		try {

			if (colorContainer != null) {
				for (int i = 0; i < colorContainer.getChildCount(); i++) {
					InterImageButton button = (InterImageButton) colorContainer
							.getChildAt(i).findViewById(
									R.id.scene_item_background);
					if (button.getTag().toString().equalsIgnoreCase(effectTag))
						button.setLabelHighlight(true);
					else
						button.setLabelHighlight(false);
				}
			}
		} catch (Exception e) {
		}
	}

	public void downloadScene(String url, String folder, String fileName,
			String label) {
		// Umeng统计
		com.umeng.analytics.MobclickAgent.onEvent(this.context, "camera_scene_download", fileName);

		// The analytics event is logged before the checks, so it counts attempts that fail. The
		// scene key picks the scene wording for an unmounted card.
		if (!this.checkStorage("sceneDownloadSDCardPrompt"))
			return;
		if (UiUtils.isNetworkAvailable(this.activity)) {
			this.downloadTask = new EffectDownloadTask(
					this);
			// The task receives its arguments in the order url, folder, fileName, label.
			this.downloadTask.execute(new String[] { url, folder, fileName,
					label });
		} else {
			MessageHelper.getInstance().show(R.string.network_unavailable,
					this.activity);
			return;
		}
	}

	/**
	 * For frame downloads, a dialog that is still reachable is shown again rather than rebuilt.
	 * Scene downloads always create a new dialog, which replaces the weak reference. The dialog
	 * can be cancelled with back but not by touching outside it.
	 */
	public void showProgress(String msg, boolean isScene) {
		ProgressDialog pDialog = null;
		if (dialogRef != null && !isScene) {
			pDialog = (ProgressDialog) dialogRef.get();

			if (pDialog != null) {
				pDialog.show();
				return;
			}
		}
		pDialog = ProgressDialog.show(this.activity, "", msg, true, false);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setContentView(R.layout.circle_progress);
		pDialog.setOnDismissListener(new ProgressDismissListener(this));
		if (isScene) {
			((TextView) pDialog.findViewById(R.id.progress_text))
					.setText(R.string.downloading_scenefile);
		} else {
			((TextView) pDialog.findViewById(R.id.progress_text))
					.setText(R.string.downloading_framefile);
		}
		dialogRef = new WeakReference(pDialog);
	}

	/**
	 * This does nothing if no dialog was made or the old one has been collected.
	 */
	public void dismissProgress() {
		if (dialogRef != null) {
			ProgressDialog pDialog = (ProgressDialog) dialogRef.get();
			if (pDialog != null) {
				pDialog.dismiss();
			}
		}
	}

	/**
	 * Works like clearSelectionExcept, but over the colour print panel's item views. It does
	 * nothing while that panel or its list is null.
	 */
	public void clearColorPrintSelection(View excludeView) {
		if (colorPrintPanel != null && colorPrintPanel.getItemViews() != null) {
			Iterator iterator = colorPrintPanel.getItemViews().iterator();
			do {
				if (!iterator.hasNext())
					break;
				View view = (View) iterator.next();
				if (excludeView != view)
					view.findViewById(R.id.scene_item_cover)
							.setBackgroundDrawable(null);
			} while (true);
		}
	}

	/**
	 * sceneKey only chooses which message is shown. The result is true only when storage is
	 * mounted, its root is writable, and at least 5 * 1024 * 1024 = 5,242,880 is free, in the unit
	 * StorageUtils.getAvailableSpace returns (bytes).
	 */
	public boolean checkStorage(String sceneKey) {
		boolean state = false;
		String externalStorageState = Environment.getExternalStorageState();
		// "mounted" is the value of Environment.MEDIA_MOUNTED.
		if (!externalStorageState.equals("mounted")) {
			// Any other key gets the download wording instead.
			if (sceneKey.equalsIgnoreCase("sceneDownloadSDCardPrompt")) {
				MessageHelper.getInstance().show(
						R.string.not_enough_space_inject_sdcard, this.activity);
			} else {
				MessageHelper.getInstance().show(
						R.string.not_enough_space_download_sdcard,
						this.activity);
			}
			return false;
		}
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		if (!file.canWrite()) {
			MessageHelper.getInstance().show(R.string.catalog_can_not_write,
					this.activity);
			return false;
		}

		// 检查SD卡空间是否够用
		long free = StorageUtils.getAvailableSpace(this.activity);
		if (free < 5 * 1024 * 1024) {
			MessageHelper
					.getInstance()
					.show(R.string.sdcard_no_space_can_not_save_scene,
							this.activity);
			return false;
		} else {
			state = true;
		}
		return state;
	}

	/**
	 * Pairs with unregisterNetworkReceiver. Context.unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered, so the calls must alternate.
	 */
	public void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		activity.registerReceiver(connectivityReceiver, filter);
	}

	void setPendingViews(List views) {
		pendingViews = views;
	}

	public void setFrameName(String frameName) {
		this.frameName = frameName;
	}

	public void unregisterNetworkReceiver() {
		if (connectivityReceiver != null)
			activity.unregisterReceiver(connectivityReceiver);
	}

	public void clearColorSelection() {
		// The order matters. The callback first gets an empty scene and every pending cover is
		// cleared, then the first pending view is marked selected. Errors in that last step are
		// ignored.
		clearAllSelection();
		if (pendingViews == null || pendingViews.size() <= 0) {
			return;
		}
		try {
			View sceneItem = (View) pendingViews.get(0);
			sceneItem.findViewById(R.id.scene_item_cover).setBackgroundResource(
					R.drawable.cam_scene_item_cover_selected);
		} catch (Exception e) {
		}
	}

	/**
	 * A name resolved by colorPrintPanel takes precedence over framePanel. If neither resolves the
	 * saved path, the label stays as it was.
	 */
	public void refreshFrameText() {
		String config = CameraPrefs.getString(context,
				"pref_camera_scene_frame", null);
		if (config != null) {
			if (colorPrintPanel != null) {
				String value = colorPrintPanel.resolvePath(config);
				if (value != null) {
					activity.sceneNameView.setVisibility(View.VISIBLE);
					activity.sceneNameView.setText(value);
					activity.sceneNameVisible = true;
					return;
				}
			}

			if (framePanel != null) {
				String value = framePanel.resolvePath(config);
				if (value != null) {
					activity.sceneNameView.setVisibility(View.VISIBLE);
					activity.sceneNameView.setText(value);
					activity.sceneNameVisible = true;
				}
			}
		} else {
			// With no saved frame, the scene label is hidden.
			activity.sceneNameView.setVisibility(View.GONE);
			activity.sceneNameVisible = false;
		}
	}

	public boolean isPanelShown() {
		return panelShown;
	}

	public void showPanel() {
		panelShown = true;
		// Frames downloaded on the scene screen are listed once the panel opens again.
		if (framePanel != null && framePanel.isListChanged()) {
			framePanel.loadItemsAsync();
		}
		if (panelAttached) {
			addView(panel);
			panelAttached = false;
		}
		panel.setVisibility(View.VISIBLE);
		// The control bar's popups are closed so they do not overlap the panel.
		this.activity.controlBar.hidePopups();
		activity.previewRoot.setOnTouchListener(this);
	}

	public void closePanel() {
		if (isPanelShown()) {
			hidePanel();
			if (activity.sceneNameView != null) {
				// Concatenating with "" turns the label's CharSequence into a String. A blank
				// label is then replaced by the normal mode name, and the label is shown either
				// way.
				String text = "" + activity.sceneNameView.getText();
				if (text != null && text.trim().equals(""))
					activity.sceneNameView.setText(this.activity.getResources()
							.getString(R.string.camera_normal));
				activity.sceneNameView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets the first frame button layered and all others plain. It returns the same list, possibly
	 * empty, which applyFrameSelection checks.
	 */
	public List resetFrameButtons() {
		int j;
		if (frameButtons != null && frameButtons.size() > 0) {
			((InterImageButton) frameButtons.get(0)).setIconLayered(true);
			for (j = 1; j < frameButtons.size(); j++) {
				((InterImageButton) frameButtons.get(j)).setIconLayered(false);
			}
		}
		return frameButtons;
	}

	/**
	 * Highlights the first colour button and clears the rest. Exceptions are printed, and the
	 * list, possibly empty, is still returned.
	 */
	public List resetColorButtons() {
		int j;
		try {
			if (colorButtons != null && colorButtons.size() > 0) {
				((InterImageButton) colorButtons.get(0)).setLabelHighlight(true);
				for (j = 1; j < colorButtons.size(); j++) {
					((InterImageButton) colorButtons.get(j))
							.setLabelHighlight(false);
				}
				return colorButtons;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return colorButtons;
	}

	/**
	 * Marks the first item selected and reports "none" through the callback, which must be set.
	 * Returns null when there is no colour print panel.
	 */
	public List resetColorPrintSelection() {
		if (colorPrintPanel != null) {
			List items = colorPrintPanel.getItemViews();
			if (items != null && items.size() > 0) {
				View sceneItem = (View) items.get(0);
				sceneItem.findViewById(R.id.scene_item_cover)
						.setBackgroundResource(
								R.drawable.cam_scene_item_cover_selected);
				for (int j = 1; j < items.size(); j++) {
					((View) items.get(j)).findViewById(R.id.scene_item_cover)
							.setBackgroundDrawable(null);
				}
				// callback must be set. It is created in init, but setCallback can replace it.
				callback.selectScene("none", null);
			}
			return items;
		}
		return null;
	}

	/**
	 * Same reset as resetColorPrintSelection, applied to the frame panel, except that this method
	 * returns null on every path.
	 */
	public List resetFrameSelection() {
		if (framePanel != null) {
			List items = framePanel.getItemViews();
			if (items != null && items.size() > 0) {
				View sceneItem = (View) items.get(0);
				sceneItem.findViewById(R.id.scene_item_cover)
						.setBackgroundResource(
								R.drawable.cam_scene_item_cover_selected);
				for (int j = 1; j < items.size(); j++) {
					((View) items.get(j)).findViewById(R.id.scene_item_cover)
							.setBackgroundDrawable(null);
				}
				callback.selectScene("none", null);
				return null;
			} else
				return null;
		} else
			return null;
	}

	public void clearAllSelection() {
		// This reports an empty scene name, not the "none" the reset methods send, and then clears
		// every pending cover.
		callback.selectScene("", null);
		clearSelectionExcept(null);
	}

	public boolean isPanelVisible() {
		// isShown is true only when the panel and all its ancestors are visible and attached to a
		// window.
		return panel.isShown();
	}

	@Override
	public void onClick(View v) {
		// Each tab shows its own list, hides the other two and takes the selected background while
		// the others get the normal one.
		if (v.getId() == R.id.colortab) { // color tab
			colorScroll.setVisibility(View.VISIBLE);
			frameScroll.setVisibility(View.GONE);
			sceneScroll.setVisibility(View.GONE);
			colorTab.setBackgroundResource(R.drawable.cam_switcher_text_bg_selected);
			sceneTab.setBackgroundResource(R.drawable.cam_switcher_text_bg_normal);
			frameTab.setBackgroundResource(R.drawable.cam_switcher_text_bg_normal);
		} else if (v.getId() == R.id.frametab) { // frame tab
			frameScroll.setVisibility(View.VISIBLE);
			colorScroll.setVisibility(View.GONE);
			sceneScroll.setVisibility(View.GONE);
			frameTab.setBackgroundResource(R.drawable.cam_switcher_text_bg_selected);
			colorTab.setBackgroundResource(R.drawable.cam_switcher_text_bg_normal);
			sceneTab.setBackgroundResource(R.drawable.cam_switcher_text_bg_normal);
		} else if (v.getId() == R.id.scenetab) { // scene tab
			sceneScroll.setVisibility(View.VISIBLE);
			colorScroll.setVisibility(View.GONE);
			frameScroll.setVisibility(View.GONE);
			sceneTab.setBackgroundResource(R.drawable.cam_switcher_text_bg_selected);
			colorTab.setBackgroundResource(R.drawable.cam_switcher_text_bg_normal);
			frameTab.setBackgroundResource(R.drawable.cam_switcher_text_bg_normal);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.closePanel();
		this.activity.effectButton.setSelected(false);
		this.activity.sceneNameVisible = true;
		// Returning false leaves the touch unconsumed, so the preview still handles it after the
		// panel closes.
		return false;
	}

	public void applyColorSelection() {
		// "none" is reported only when colour buttons exist. The reset highlights the first of
		// them.
		if (resetColorButtons().size() != 0)
			this.callback.onColorEffectSelected("none", null);
	}

	public void applyFrameSelection() {
		if (resetFrameButtons().size() != 0)
			this.callback.onFrameSelected("none");
	}

	public void showColorTab() {
		// The colour callback gets "none" first, then clearColorSelection sends an empty scene and
		// marks the first pending scene view selected. Unlike onClick, this leaves the scene
		// list's visibility unchanged.
		applyColorSelection();
		clearColorSelection();
		colorScroll.setVisibility(View.VISIBLE);
		frameScroll.setVisibility(View.GONE);
		colorTab.setBackgroundResource(R.drawable.cam_switcher_text_bg_selected);
		frameTab.setBackgroundResource(R.drawable.cam_switcher_text_bg_normal);
		sceneTab.setBackgroundResource(R.drawable.cam_switcher_text_bg_normal);
	}

	public SceneCallback getCallback() {
		return callback;
	}

	/**
	 * Only the frame and scene tabs and lists are hidden; the colour tab is left as it was.
	 */
	public void hideTabs() {
		frameScroll.setVisibility(View.GONE);
		frameTab.setVisibility(View.GONE);
		sceneScroll.setVisibility(View.GONE);
		sceneTab.setVisibility(View.GONE);
	}

	public void refreshTabVisibility() {
		// Unlike createView, this does not change the frame tab's width when it is the only extra
		// tab.
		if (AppSettings.frameTabEnabled) {
			frameTab.setVisibility(View.VISIBLE);
		} else {
			frameTab.setVisibility(View.GONE);
		}
		if (AppSettings.sceneTabEnabled)
			sceneTab.setVisibility(View.VISIBLE);
		else {
			sceneTab.setVisibility(View.GONE);
		}
	}
}
