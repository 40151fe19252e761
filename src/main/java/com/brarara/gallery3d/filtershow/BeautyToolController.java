/*
 * Coordinates an image-editing screen's panel tabs, tool buttons and image views, all of which
 * report clicks to onClick. Views registered through addPanel get a MODE_CLICK handler and open
 * their panel through showPanel. Views registered through addClickListener or addChildPanel get a
 * MODE_PANEL handler and run onToolClick. onToolClick picks one registered ImageShow to be visible
 * and then calls showFilter, which finds or creates a filter by its localized name and makes it
 * the current filter of imageShow. The methods share imageShow (which holds the filter preset),
 * activeImageShow and currentPanel. setActivity, setImageShow, initPanels and setPanelContainer
 * must run before any click arrives.
 */
package com.brarara.gallery3d.filtershow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Toast;

import com.brarara.util.AppSettings;
import com.brarara.util.MessageHelper;
import com.brarara.gallery3d.filtershow.filters.BeautifyEyeFilter;
import com.brarara.gallery3d.filtershow.filters.BeautifySkinFilter;
import com.brarara.gallery3d.filtershow.filters.BeautifyThinFaceFilter;
import com.brarara.gallery3d.filtershow.filters.BlackEyeFilter;
import com.brarara.gallery3d.filtershow.filters.ClassicalBorderFilter;
import com.brarara.gallery3d.filtershow.filters.CleanSpotFilter;
import com.brarara.gallery3d.filtershow.filters.CollageBorderFilter;
import com.brarara.gallery3d.filtershow.filters.CurbBorderFilter;
import com.brarara.gallery3d.filtershow.filters.DelicateBorderFilter;
import com.brarara.gallery3d.filtershow.filters.EyeFilter;
import com.brarara.gallery3d.filtershow.filters.FilterBase;
import com.brarara.gallery3d.filtershow.filters.FolkBorderFilter;
import com.brarara.gallery3d.filtershow.filters.LoveBorderFilter;
import com.brarara.gallery3d.filtershow.filters.LucencyBorderFilter;
import com.brarara.gallery3d.filtershow.filters.OldtimeBorderFilter;
import com.brarara.gallery3d.filtershow.filters.PopBorderFilter;
import com.brarara.gallery3d.filtershow.filters.SkinFilter;
import com.brarara.gallery3d.filtershow.filters.ThinFaceFilter;
import com.brarara.gallery3d.filtershow.filters.VintageBorderFilter;
import com.brarara.gallery3d.filtershow.imageshow.ImageBeatifyEye;
import com.brarara.gallery3d.filtershow.imageshow.ImageEditShow;
import com.brarara.gallery3d.filtershow.imageshow.ImageShow;
import com.brarara.gallery3d.filtershow.imageshow.ImageThinBodyFace;
import com.brarara.gallery3d.filtershow.presets.FilterPreset;
import com.brarara.gallery3d.filtershow.ui.ImageButtonTitle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class BeautyToolController implements View.OnClickListener {
	private static final String logTag = BeautyToolController.class
			.getSimpleName();
	/**
	 * MODE_CLICK handlers open a panel on click, and MODE_PANEL handlers run a tool through
	 * onToolClick.
	 */
	private static int MODE_CLICK = 0;
	private static int MODE_PANEL = 1;
	private static int MODE_DEFAULT = MODE_CLICK;
	/**
	 * Passed as the duration to PanelHolder.animateHide and animateShow.
	 */
	private static int ANIM_DURATION = 1;
	/**
	 * Maps each panel tab view to its PanelHolder; only addPanel fills it.
	 */
	private final HashMap panelHolders;
	/**
	 * Maps every view that has this as its click listener to its handler; onClick calls getMode on
	 * the lookup result with no null check, so each such view must be in here.
	 */
	private final HashMap clickHandlers;
	/**
	 * Registered image views in the order they were added; selectImageShow walks all of them.
	 */
	private final Vector imageShows;
	/**
	 * Tab last opened by showPanel; null until the first panel is shown.
	 */
	private View currentPanel;
	private View panelContainer;
	private ToolbarView toolbarView;
	private ImageShow imageShow;
	/**
	 * View picked by the last tool click; showFilter reads its context to resolve filter names, so
	 * it must be set before showFilter runs.
	 */
	private ImageShow activeImageShow;
	private FilterShowActivity activity;
	/**
	 * Maps a button view id to its plain icon drawable id, as read by updateButtonIcons.
	 */
	private Map titleResourceMap;

	/**
	 * For each key in titleResourceMap, the clicked button gets its icon with the selected overlay
	 * drawn on top, and every other key's button is found in the activity and reset to its plain
	 * icon. For example, with {A→icA, B→icB} and a click on A, A shows icA plus the overlay and B
	 * shows icB. Every key must resolve to an ImageButtonTitle in the activity's layout.
	 */
	private void updateButtonIcons(View view) {
		int id = view.getId();
		ImageButtonTitle title = (ImageButtonTitle) view;
		Iterator keys = titleResourceMap.keySet().iterator();
		while (keys.hasNext()) {
			Integer key = (Integer) keys.next();
			if (key.intValue() == id) {
				title.setImageDrawable(createLayerDrawable(((Integer) titleResourceMap.get(key)).intValue(), R.drawable.filtershow_option_selected_overlay));
			} else {
				ImageButtonTitle button = (ImageButtonTitle) activity
						.findViewById(key.intValue());
				button.setImageResource(((Integer) titleResourceMap.get(key))
						.intValue());
			}
		}
	}

	/**
	 * Layer 0 (id) is drawn first and layer 1 (id2) is drawn over it.
	 */
	public LayerDrawable createLayerDrawable(int id, int id2) {
		Drawable drawables[] = new Drawable[2];
		drawables[0] = activity.getResources().getDrawable(id);
		drawables[1] = activity.getResources().getDrawable(id2);
		return new LayerDrawable(drawables);
	}

	/**
	 * All collaborators start null and are supplied later through the setters and initPanels.
	 */
	public BeautyToolController() {
		panelHolders = new HashMap();
		clickHandlers = new HashMap();
		imageShows = new Vector();
		currentPanel = null;
		panelContainer = null;
		toolbarView = null;
		imageShow = null;
		activeImageShow = null;
		activity = null;
		titleResourceMap = null;
	}

	/**
	 * Wraps the filter in a new unmodified FilterPreset built on the current stack and applies it.
	 * The same instance is returned so callers can assign it directly.
	 */
	public FilterBase addFilter(FilterBase filter, String id) {
		FilterPreset item = new FilterPreset(getFilterStack());
		item.addFilter(filter);
		item.setName(id);
		item.setModified(false);
		// From here on, getFilterStack returns this new preset.
		imageShow.setPreset(item);
		return filter;
	}

	/**
	 * Uses currentPanel, so a panel must already have been shown; showPanel also clears the
	 * current filter before the active view is reset and reactivated.
	 */
	public void refreshPanel() {
		showPanel(currentPanel);
		if (activeImageShow != null) {
			activeImageShow.reset();
			activeImageShow.activate();
		}
	}

	public void selectItem(int id) {
		// Requires initPanels to have created toolbarView.
		toolbarView.selectItem(id);
	}

	/**
	 * The panelContainer argument goes only to ToolbarView; the field read by setPanelVisible is
	 * set separately by setPanelContainer.
	 */
	public void initPanels(Context context, View topPanel, View controller,
			View centerPanel, View panelContainer) {
		// 设置顶部面板
		toolbarView = new ToolbarView(this, context, topPanel, controller,
				centerPanel, panelContainer);
	}

	/**
	 * Registering a view again replaces its earlier handler in clickHandlers.
	 */
	public void addClickListener(View panel) {
		panel.setOnClickListener(this);
		ClickModeHandler handler = new ClickModeHandler(this, panel, MODE_PANEL);
		clickHandlers.put(panel, handler);
	}

	/**
	 * If parent was never passed to addPanel, the child is ignored and gets no listener.
	 */
	public void addChildPanel(View panel, View childPanel) {
		PanelHolder holder = (PanelHolder) panelHolders.get(panel);
		if (holder != null) {
			holder.addChild(childPanel);
			addClickListener(childPanel);
		}
	}

	/**
	 * mode is stored only in the PanelHolder; the click handler is always MODE_CLICK. Adding the
	 * same panel again replaces both entries.
	 */
	public void addPanel(View panel, View container, int mode) {
		PanelHolder holder = new PanelHolder(this, panel, container, mode);
		panelHolders.put(panel, holder);
		// 设置监听
		panel.setOnClickListener(this);
		ClickModeHandler handler = new ClickModeHandler(this, panel, MODE_CLICK);
		clickHandlers.put(panel, handler);
	}

	public void setActivity(FilterShowActivity activity) {
		this.activity = activity;
	}

	public void setImageShow(ImageShow imageShow) {
		this.imageShow = imageShow;
	}

	/**
	 * A filter already in the stack under this name is re-applied in a new FilterPreset and taken
	 * from there. Otherwise the name is matched case-insensitively against string resources. The
	 * lookups use activeImageShow's context, so it must be set before this call.
	 */
	public void showFilter(String name) {
		FilterBase filter = getFilterStack().getFilter(name);
		if (filter != null) {
			// The filter is fetched again from the new preset, so the current filter is the
			// instance inside the preset now set on imageShow.
			FilterPreset item = new FilterPreset(getFilterStack());
			item.setName(name);
			imageShow.setPreset(item);
			filter = item.getFilter(name);
		}
		// Each test runs only while filter is still null, so the first name that matches wins; the
		// auto, border and tool names are applied through addFilter.
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_auto_skin))) {
			filter = addFilter(new BeautifySkinFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow
						.getContext()
						.getString(
								 R.string.filtershow_auto_thin_face))) {
			filter = addFilter(new BeautifyThinFaceFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_auto_eye))) {
			filter = addFilter(new BeautifyEyeFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_border_pop))) {
			filter = addFilter(new PopBorderFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_border_folk))) {
			filter = addFilter(new FolkBorderFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_border_lucency))) {
			filter = addFilter(new LucencyBorderFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow
						.getContext()
						.getString(
								 R.string.filtershow_border_love))) {
			filter = addFilter(new LoveBorderFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_border_delicate))) {
			filter = addFilter(new DelicateBorderFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_border_collage))) {
			filter = addFilter(new CollageBorderFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_border_curb))) {
			filter = addFilter(new CurbBorderFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_border_oldtime))) {
			filter = addFilter(new OldtimeBorderFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_border_vintage))) {
			filter = addFilter(new VintageBorderFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow
						.getContext()
						.getString(
								 R.string.filtershow_border_classical))) {
			filter = addFilter(new ClassicalBorderFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_tool_skin))) {
			filter = addFilter(new SkinFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_tool_thin))) {
			filter = addFilter(new ThinFaceFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_tool_eye))) {
			filter = addFilter(new EyeFilter(), name);
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_tool_spot))) {
			// The spot and black-eye filters become the current filter without being added to a
			// preset.
			filter = new CleanSpotFilter();
		}
		if (filter == null
				&& name.equalsIgnoreCase(activeImageShow.getContext()
						.getString(R.string.filtershow_tool_black_eye))) {
			filter = new BlackEyeFilter();
		}
		// If no name matched, filter is still null here and the current filter is cleared.
		imageShow.setCurrentFilter(filter);
	}

	public void setTitleResourceMap(Map map) {
		titleResourceMap = map;
	}

	/**
	 * GONE frees the container's layout space; this does nothing until setPanelContainer has run.
	 */
	public void setPanelVisible(boolean visible) {
		if (panelContainer != null) {
			if (visible) {
				panelContainer.setVisibility(View.VISIBLE);
			} else {
				panelContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every registered view is visited: the one with a matching id becomes VISIBLE and all the
	 * others GONE. For example, with ids [show, skin, eye] and id=skin, only skin stays visible
	 * and is returned. The result is null if nothing matches, and callers chain calls on it.
	 */
	public ImageShow selectImageShow(int id) {
		ImageShow imageShow = null;
		View view = null;
		Iterator iterator = imageShows.iterator();
		do {
			if (!iterator.hasNext())
				return imageShow;
			view = (View) iterator.next();
			if (view.getId() == id) {
				view.setVisibility(View.VISIBLE);
				imageShow = (ImageShow) view;
			} else {
				view.setVisibility(View.GONE);
			}
		} while (true);
	}

	/**
	 * Does nothing when no panel has been shown. The filter is cleared before the container is
	 * hidden and the activity reapplies all filters.
	 */
	public void closePanel() {
		if (currentPanel != null) {
			clearFilter();
			PanelHolder holder = (PanelHolder) panelHolders.get(currentPanel);
			View container = holder.container;
			container.setVisibility(View.GONE);
			activity.applyAllFilters();
			activity.showMenuBar();
		}
	}

	/**
	 * Back to the main menu bar with the picture as edited; only Reset goes back to the original.
	 */
	public void showMainMenu() {
		clearFilter();
		activity.showMenuBar();
	}

	public void setCategoryShown(boolean shown) {
		setPanelVisible(shown);
	}

	/**
	 * The view must be an ImageShow because of the cast below.
	 */
	public void addImageShow(View imageView) {
		imageShows.add(imageView);
		((ImageShow) imageView).setController(this);
	}

	/**
	 * Leaves only the main image view visible and not editable, and drops imageShow's current
	 * filter; filtershow_image_show must be registered or the chained call fails.
	 */
	public void clearFilter() {
		selectImageShow(R.id.filtershow_image_show).setEditable(false);
		imageShow.setCurrentFilter(null);
	}

	public void setPanelContainer(View panelContainer) {
		this.panelContainer = panelContainer;
	}

	public FilterPreset getFilterStack() {
		// setImageShow must have run first.
		return imageShow.getPreset();
	}

	public void showPanel(View view) {
		// When memory runs out, the activity logs the error, shows a toast and finishes, but this
		// method still carries on with the steps below.
		try {
			activity.onPanelTabClicked(view);
		} catch (OutOfMemoryError e) {
			Log.e(logTag, (new StringBuilder(
					"Error happened in showPanel. ")).append(e.toString())
					.toString());
			Toast.makeText(activity,
					activity.getString(R.string.filtershow_out_of_memory),
					Toast.LENGTH_SHORT).show();
			activity.finish();
		}
		setPanelVisible(true);
		view.setVisibility(View.VISIBLE);
		// On the first call currentPanel is null, HashMap.get(null) returns null, and oldMode
		// stays -1.
		PanelHolder oldHolder = (PanelHolder) panelHolders.get(currentPanel);
		PanelHolder newHolder = (PanelHolder) panelHolders.get(view);
		int oldMode = -1;
		if (oldHolder != null) {
			oldMode = oldHolder.getMode();
		}
		if (oldHolder != null) {
			// Each side is given the other side's mode; a null animator means there is nothing to
			// start.
			ViewPropertyAnimator animator = oldHolder.animateHide(
					newHolder.getMode(), ANIM_DURATION);
			if (animator != null) {
				animator.start();
			}
		}
		ViewPropertyAnimator animator = newHolder.animateShow(oldMode,
				ANIM_DURATION);
		if (animator != null) {
			animator.start();
		}
		// Clearing after the switch means no tool filter carries over into the new panel;
		// currentPanel is updated only after that.
		clearFilter();
		currentPanel = view;
		// 隐藏主菜单栏
		activity.hideMenuBar();
	}

	public void showPanelContainer() {
		if (panelContainer != null) {
			panelContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * All of this runs only for ids other than filtershow_tool_back. The previous view is
	 * deactivated before a new one is chosen.
	 */
	public void onToolClick(View view) {
		int id = view.getId();
		if (id != R.id.filtershow_tool_back) {
			if (activeImageShow != null) {
				activeImageShow.deactivate();
			}
			String filterName = null;
			id = view.getId();

			switch (id) {
			default:
				break;

			case R.id.filtershow_tool_back:// 返回toolbar
				toolbarView.goBack();
				break;

			case R.id.filtershow_tool_done:
				// The thin-face auto filter hands the result straight back to the activity and
				// skips restore and showPanel.
				if(imageShow.getCurrentFilter() instanceof BeautifyThinFaceFilter){
					activity.returnResult();
					break;
				}
				if(activeImageShow instanceof ImageEditShow){
					ImageEditShow beautyMenu = (ImageEditShow) activeImageShow;
					beautyMenu.restore();
				}
				// Re-shows the same panel, which also clears the current filter.
				showPanel(currentPanel);
				break;

			case R.id.btn_Skin:
				com.umeng.analytics.MobclickAgent.onEvent(activity, "gallery_face_beautiful");
				if (AppSettings.tipsEnabled) {
					// The flag is written right after the tip is shown, so each tip appears only
					// once per key while tips are enabled.
					SharedPreferences sp = activity.getSharedPreferences("usedrecord", Context.MODE_PRIVATE);
					boolean hasUsedThisFeature = sp.getBoolean("hasUsedBeatifySkin", false);
					if(!hasUsedThisFeature){
					 MessageHelper.getInstance().showIconMessage(activity, R.drawable.filtershow_tip_skin);
					 SharedPreferences.Editor sharedata = sp.edit(); 
					 sharedata.putBoolean("hasUsedBeatifySkin", true); 
					 sharedata.commit(); 
					}
				}
				activeImageShow = selectImageShow(R.id.filtershow_image_skin);
				filterName = activeImageShow.getContext().getString(
						R.string.filtershow_tool_skin);
				showFilter(filterName);
				// INVISIBLE hides the panel but keeps its layout space; panelContainer must
				// already be set.
				panelContainer.setVisibility(View.INVISIBLE);
				activity.setToolMode(R.id.btn_Skin);
				break;

			case R.id.btn_Spot: // 祛斑
				com.umeng.analytics.MobclickAgent.onEvent(activity, "gallery_face_spot");
				if (AppSettings.tipsEnabled) {
					SharedPreferences sp = activity.getSharedPreferences("usedrecord", Context.MODE_PRIVATE);
					boolean hasUsedThisFeature = sp.getBoolean("hasUsedCleanSpot", false);
					if(!hasUsedThisFeature){
					 MessageHelper.getInstance().showIconMessage(activity, R.drawable.filtershow_tip_spot);
					 SharedPreferences.Editor sharedata = sp.edit(); 
					 sharedata.putBoolean("hasUsedCleanSpot", true); 
					 sharedata.commit(); 
				}
				}
				activeImageShow = selectImageShow(R.id.filtershow_image_spot);
				showFilter(activeImageShow.getContext().getString(
						R.string.filtershow_tool_spot));
				panelContainer.setVisibility(View.INVISIBLE);
				activity.setToolMode(R.id.btn_Spot);
				break;

			case R.id.btn_Thin: // 瘦脸
				com.umeng.analytics.MobclickAgent.onEvent(activity, "gallery_face_thin");
				if (AppSettings.tipsEnabled) {
					SharedPreferences sp = activity.getSharedPreferences("usedrecord", Context.MODE_PRIVATE);
					boolean hasUsedThisFeature = sp.getBoolean("hasUsedThinFace", false);
					if(!hasUsedThisFeature){
					 MessageHelper.getInstance().showIconMessage(activity, R.drawable.filtershow_tip_thin);
					 SharedPreferences.Editor sharedata = sp.edit(); 
					 sharedata.putBoolean("hasUsedThinFace", true); 
					 sharedata.commit(); 
					}
				}
				// Assumes the view registered under this id is an ImageThinBodyFace; invalidate
				// redraws it in its new active state.
				activeImageShow = selectImageShow(R.id.filtershow_image_thin_face);
				((ImageThinBodyFace) activeImageShow).setActive(true);
				activeImageShow.invalidate();
				filterName = activeImageShow.getContext().getString(
						R.string.filtershow_tool_thin);
				showFilter(filterName);
				panelContainer.setVisibility(View.INVISIBLE);
				activity.setToolMode(R.id.btn_Thin);
				break;

			case R.id.btn_eye:
				com.umeng.analytics.MobclickAgent.onEvent(activity, "gallery_face_eye");
				if (AppSettings.tipsEnabled) {
					SharedPreferences sp = activity.getSharedPreferences("usedrecord", Context.MODE_PRIVATE);
					boolean hasUsedThisFeature = sp.getBoolean("hasUsedBeatifyEye", false);
					if(!hasUsedThisFeature){
					 MessageHelper.getInstance().showIconMessage(activity, R.drawable.filtershow_tip_eye);
					 SharedPreferences.Editor sharedata = sp.edit(); 
					 sharedata.putBoolean("hasUsedBeatifyEye", true); 
					 sharedata.commit(); 
					}
				}
				activeImageShow = selectImageShow(R.id.filtershow_image_eye);
				((ImageBeatifyEye) activeImageShow).setActive(true);
				activeImageShow.invalidate();
				filterName = activeImageShow.getContext().getString(
						R.string.filtershow_tool_eye);
				showFilter(filterName);
				panelContainer.setVisibility(View.INVISIBLE);
				activity.setToolMode(R.id.btn_eye);
				break;

			case R.id.btn_BlackEye: // 消除黑眼圈
				com.umeng.analytics.MobclickAgent.onEvent(activity, "gallery_face_blackeye");
				// Unlike the other face tools, this one marks its button selected and makes the
				// view editable instead of hiding the panel container.
				updateButtonIcons(view);
				activeImageShow = selectImageShow(R.id.filtershow_image_black_eye).setEditable(true);
				filterName = activeImageShow.getContext().getString(
						R.string.filtershow_tool_black_eye);
				showFilter(filterName);
				break;

			case R.id.decorate_border:
				// Only shows the straighten view and sets the title; no filter is applied.
				activeImageShow = selectImageShow(R.id.filtershow_image_straighten);
				filterName = activeImageShow.getContext().getString(
						R.string.filtershow_straighten);
				toolbarView.setTitle(filterName);
				break;

			case R.id.decorate_vintage:
				activeImageShow = selectImageShow(R.id.filtershow_image_show).setEditable(true);
				filterName = activeImageShow.getContext().getString(
						R.string.filtershow_border_vintage);
				toolbarView.setTitle(filterName);
				showFilter(filterName);
				break;
			}
			// Runs for every id, including unmatched ones, where the view kept from the last tool
			// is reactivated; activeImageShow must not be null.
			activeImageShow.activate();
		}
	}

	@Override
	public void onClick(View view) {
		// The decoration tabs set the decoration flag before the normal handling.
		if (view.getId() == R.id.decorate_border
				|| view.getId() == R.id.decorate_position
				|| view.getId() == R.id.decorate_time
				|| view.getId() == R.id.decorate_bubble) {
			activity.setDecorationFlag(true);
		}
		ClickModeHandler handler = (ClickModeHandler) clickHandlers.get(view);
		// A tab opens its panel and hides the decoration and zoom views, and a tool button runs
		// its tool.
		if (handler.getMode() == MODE_CLICK) {
			showPanel(view);
			// 隐藏界面上边框的内容
			activity.hideDecorationViews();
			activity.hideZoomLayout();
		} else if (handler.getMode() == MODE_PANEL) {
			onToolClick(view);
			return;
		}
	}

}
