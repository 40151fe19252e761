/*
 * A flash mode button that opens a panel of mode icons inflated into its own parent. setPreference
 * must run first: it resolves the current mode, sets the button image and supplies the
 * ListPreference whose entry values build the panel. Clicking the button expands the panel
 * (rebuilding its icons); clicking an icon changes the button image, reports the mode to the
 * FlashModeChangeListener and collapses it. While expanded, touches on the parent collapse the
 * panel. Show and hide use 200 ms scale, translate and alpha animations when
 * AppFlags.SUPPORTS_VIEW_ANIMATION is set, otherwise visibility is toggled directly.
 */
package com.brarara.camera.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarara.camera.CameraActivity;
import com.brarara.camera.CameraPrefs;
import com.brarara.camera.ListPreference;
import com.brarara.camera.PreferenceGroup;
import com.brarara.camera.R;
import com.brarara.util.AppSettings;
import com.brarara.config.BuildVariant;
import com.brarara.gallery3d.common.AppFlags;

public class FlashSwitcher extends RotateImageView implements View.OnClickListener, View.OnTouchListener {

	/**
	 * True from showPanel until hidePanel or setPreference; onClick uses it to choose between
	 * selecting a mode and opening the panel.
	 */
	private boolean expanded;
	/**
	 * Set by createPanel so the next show animation starts again from the collapsed pose.
	 */
	private boolean needsReset;
	/**
	 * The LinearLayout of mode icons; null until the first showPanel.
	 */
	View panel;
	/**
	 * Collapsed offset from computePanelOffset, shared by the show reset and the hide animation.
	 */
	private float panelX = 0.0f;
	private float panelY = 0.0f;
	protected CameraActivity activity;
	private SharedPreferences prefs;
	private ListPreference preference;
	private FlashModeChangeListener listener;
	/**
	 * Because inflate is given a root, it attaches the layout and returns that root, so this is
	 * the button's parent and its touch listener covers the whole parent.
	 */
	private View panelParent;
	/**
	 * Fallback mode used when the stored preference has no value; setPreference may replace it.
	 */
	public String flashMode = "off";
	/**
	 * False when no flash preference exists; updateVisibility then keeps the button invisible.
	 */
	private boolean available = true;
	/**
	 * Number of flash entries; a count of 3 picks the arial_middle backgrounds for the "on" icon.
	 */
	private int modeCount = 0;
	private Animator.AnimatorListener hideListener;
	private Animator.AnimatorListener showListener;
	private ImageView autoIcon;
	private ImageView onIcon;
	private ImageView offIcon;
	private Context context;

	/**
	 * The context must be a CameraActivity; the cast fails otherwise.
	 */
	public FlashSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		activity = (CameraActivity) this.context;
		initListeners();
	}

	public FlashSwitcher(Context context) {
		super(context);
		this.context = context;
		initListeners();
	}
	
	/**
	 * 初始化listen
	 */
	private void initListeners() {
		setOnClickListener(this);
	}

	/**
	 * The icons are rebuilt on each show from the preference's entry values, and each is tagged
	 * with its value so onClick can read the chosen mode.
	 */
	private void createPanel() {
		// The panel is inflated into this button's parent once, so the button must already be attached.
		if (panelParent == null)
			panelParent = LayoutInflater.from(getContext()).inflate(R.layout.flash_select_panel_view, (ViewGroup) getParent());
		LinearLayout panelLayout = (LinearLayout) panelParent.findViewById(R.id.flash_panel);
		panelLayout.removeAllViews();
		if (preference != null) {

			preference.getEntries();
			CharSequence[] flashModes = preference.getEntryValues();
			for (int i = 0; i < flashModes.length; i++) {
				View item = LayoutInflater.from(getContext()).inflate(R.layout.flash_select_resource_view, null);
				ImageView iconView = (ImageView) item.findViewById(R.id.flash_mode_button);
				iconView.setTag(flashModes[i]);
				iconView.setOnClickListener(this);
				// Matching ignores case; an unknown value still gets a tagged, clickable icon but
				// no image.
				if ("auto".equalsIgnoreCase(flashModes[i].toString())) {
					iconView.setImageResource(R.drawable.flash_auto);
					autoIcon = iconView;
				} else if ("on".equalsIgnoreCase(flashModes[i].toString())) {
					iconView.setImageResource(R.drawable.flash_on);
					onIcon = iconView;
				} else if ("off".equalsIgnoreCase(flashModes[i].toString())) {
					iconView.setImageResource(R.drawable.flash_off);
					offIcon = iconView;
				}
				// Backgrounds by position: the first is arial_down; with 2 modes the second is
				// middle_single; with 3 the second is middle_twin and the third middle_single.
				if (i == 0) {
					iconView.setBackgroundResource(R.drawable.arial_down);
				} else if (i == 1 && flashModes.length == 2) {
					iconView.setBackgroundResource(R.drawable.arial_down_middle_single);
				} else if (i == 1 && flashModes.length == 3) {
					iconView.setBackgroundResource(R.drawable.arial_down_middle_twin);
				} else if (i == 2) {
					iconView.setBackgroundResource(R.drawable.arial_down_middle_single);
				}
				panelLayout.addView(item);
			}
		}
		// The panel starts invisible and flagged for reset, so showPanel controls how it appears.
		layoutPanel(panelLayout);
		panel = panelLayout;
		panel.setVisibility(View.INVISIBLE);
		needsReset = true;
	}

	/**
	 * 按配置把闪光灯选择面板移到左侧
	 * 
	 * @param panelLayout
	 *            闪光灯选择面板
	 */
	private void layoutPanel(LinearLayout panelLayout) {

		// Needs RelativeLayout params on the panel; any other params type fails the cast, and null
		// params leave the layout unchanged.
		if (AppSettings.flashPanelOnLeft) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panelLayout.getLayoutParams();
			if (params != null) {
				params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.topMargin = (int) getResources().getDimension(R.dimen.top_translation_margin);
				params.leftMargin = (int) getResources().getDimension(R.dimen.gallery_settings_right_margin);
				panelLayout.setLayoutParams(params);
			}
		}
	}

	/**
	 * With animation, the fade-out is left to hideListener and this button fades back in; without
	 * it, the panel is hidden and updateVisibility restores the button that showPanel made
	 * invisible. The parent's touch listener is removed either way.
	 */
	private void hidePanel() {
		expanded = false;
		if (panel != null && !animateHidePanel()) {
			panel.setVisibility(View.INVISIBLE);
			updateVisibility();
		}
		panelParent.setOnTouchListener(null);
	}

	/**
	 * createPanel must come before updateIcons, which highlights the icons it assigns. The touch
	 * listener is added last so touches on the parent collapse the panel.
	 */
	private void showPanel() {
		expanded = true;
		setVisibility(View.INVISIBLE);
		createPanel();
        activity.settingController.collapse();
		updateIcons();
		panel.setVisibility(View.VISIBLE);
		animateShowPanel();
		panelParent.setOnTouchListener(this);
	}

	/**
	 * Portrait shifts left by half the width and down by the full height; landscape shifts right
	 * by the width and down by half the height. Example: a 101x80 button in portrait gives (-50,
	 * 80) after integer division.
	 */
	private void computePanelOffset() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			panelX = -getWidth() / 2;
			panelY = getHeight();
		} else {
			panelX = getWidth();
			panelY = getHeight() / 2;
		}
	}

	/**
	 * The collapsed pose is 30% scale at the offset; needsReset is cleared only when animation is
	 * supported.
	 */
	private void resetPanelPosition() {
		if (AppFlags.SUPPORTS_VIEW_ANIMATION) {
			computePanelOffset();
			panel.setScaleX(0.3f);
			panel.setScaleY(0.3f);
			panel.setTranslationX(panelX);
			panel.setTranslationY(panelY);
			needsReset = false;
		}
	}

	

	/**
	 * Returns false so hidePanel hides the panel directly.
	 */
	private boolean animateHidePanel() {
		if (!AppFlags.SUPPORTS_VIEW_ANIMATION) {
			return false;
		}
		if (hideListener == null) {
			hideListener = new HideAnimatorListener(this);
		}
		panel.animate().alpha(0f).scaleX(0.3f).scaleY(0.3f).translationX(panelX).translationY(panelY).setDuration(200).setListener(hideListener);

		this.animate().alpha(1f).setDuration(200).setListener(null);

		return true;
	}

	/**
	 * The panel grows from the collapsed pose to full size at its layout position while the button
	 * fades out; both animations share showListener.
	 */
	private boolean animateShowPanel() {
		if (!AppFlags.SUPPORTS_VIEW_ANIMATION) {
			return false;
		}
		if (needsReset) {
			resetPanelPosition();
		}
		if (showListener == null) {
			showListener = new FlashPanelShowListener(this);
		}
		panel.animate().alpha(1f).scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(200).setListener(showListener);
		this.animate().alpha(0f).setDuration(200).setListener(showListener);
		return true;
	}


	public void updateVisibility() {
		if (available) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Example: if the entries lack "auto" or AppSettings.flashAutoSupported is false, the fallback
	 * becomes "on"; the haocheng variant forces "off". A stored value still wins when choosing the
	 * icon, since flashMode is only the fallback for CameraPrefs.getString.
	 */
	public void setPreference(PreferenceGroup group, SharedPreferences prefs) {
		flashMode = prefs.getString("pref_camera_flashmode_key",activity.getString(R.string.pref_camera_flashmode_default));
		preference = group.findPreference("pref_camera_flashmode_key");
		if (preference != null) {
			modeCount = preference.getEntries().length;
			if (preference.findIndexOfValue("auto") != -1 && AppSettings.flashAutoSupported) {

			} else {
				flashMode =  "on";
			}
			if(AppSettings.buildVariant == BuildVariant.haocheng){
				flashMode =  "off";
			}
			this.prefs = prefs;
			String flashValue = CameraPrefs.getString( this.prefs,"pref_camera_flashmode_key", flashMode);
			if (flashValue.equalsIgnoreCase("auto")) {
				setImageResource(R.drawable.flash_auto);
			} else if (flashValue.equalsIgnoreCase("on")) {
				setImageResource(R.drawable.flash_on);
			} else if (flashValue.equalsIgnoreCase("off")) {
				setImageResource(R.drawable.flash_off);
			}
			available = true;
			updateVisibility();
		} else {
			hide();
			available = false;
		}

		// Closes any open panel at once, without animation.
		if (panel != null) {
			panel.setVisibility(View.INVISIBLE);
			panelParent.setOnTouchListener(null);
			expanded = false;
		}

	}

	/**
	 * 设置闪光灯监听
	 */
	public void setOnFlashModeChangeListener(FlashModeChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 隐藏闪光灯按钮
	 */
	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Uses prefs from setPreference; the selected mode gets its highlighted background and the
	 * others an unselected one.
	 */
	public void updateIcons() {
		String value = CameraPrefs.getString(prefs, "pref_camera_flashmode_key", flashMode);
		if (autoIcon != null) {
			if ("auto".equalsIgnoreCase(value)) {
				autoIcon.setBackgroundResource(R.drawable.flash_mode_selected_bg);
			} else {
				autoIcon.setBackgroundResource(R.drawable.flash_mode_unselected_bg);
			}
		}
		if (onIcon != null) {
			if ("on".equalsIgnoreCase(value)) {
				onIcon.setBackgroundResource(modeCount == 3 ? R.drawable.arial_middle_twin : R.drawable.flash_mode_selected_bg);
			} else {
				onIcon.setBackgroundResource(modeCount == 3 ? R.drawable.arial_middle_single : R.drawable.flash_mode_unselected_bg);
			}
		}
		if (offIcon != null) {
			if ("off".equalsIgnoreCase(value)) {
				offIcon.setBackgroundResource(R.drawable.arial_down_single);
			} else {
				offIcon.setBackgroundResource(R.drawable.arial_down_unselected);
			}
		}
	}

	/**
	 * 闪光灯面板是否展开
	 * 
	 * @return （true or false）
	 */
	public boolean isExpanded() {
		return expanded;
	}

	public void collapse() {
		if (isExpanded()) {
			hidePanel();
		}
	}

	/**
	 * View.isShown also requires every ancestor to be visible.
	 */
	public boolean isPanelShown() {
		return panel == null ? false : panel.isShown();
	}

	@Override
	public void onClick(View view) {
		if (expanded) {
			String tag = String.valueOf(view.getTag());
			if ("auto".equalsIgnoreCase(tag)) {
				setImageResource(R.drawable.flash_auto);
				listener.onFlashModeChanged(tag);
			} else if ("on".equalsIgnoreCase(tag)) {
				setImageResource(R.drawable.flash_on);
				listener.onFlashModeChanged(tag);
			} else if ("off".equalsIgnoreCase(tag)) {
				setImageResource(R.drawable.flash_off);
				listener.onFlashModeChanged(tag);
			}
			collapse();
		} else {

			showPanel();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		collapse();
		return true;
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		super.setOrientation(orientation, animation);

		ViewGroup group = (ViewGroup) panel;
		if (group != null) {
			for (int count = 0; count < group.getChildCount(); count++) {
				RotateLayout view = (RotateLayout) group.getChildAt(count);
				view.setOrientation(orientation, animation);
			}
		}

	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

}
