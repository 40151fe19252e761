/*
 * Horizontal strip of camera mode buttons that toggles one mode at a time and drives the camera
 * activity's controls for it. Construction builds the buttons from parallel resource arrays, drops
 * any whose feature flag in AppSettings is off, spaces the rest for the screen width and tags each
 * one with its SceneType. A click on a mode button resets or adjusts the activity's shutter,
 * overlay and control state, toggles that button, stores the resulting SceneType in mode and
 * reports it to the listener. Arrow clicks only scroll the strip.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brarara.camera.CameraActivity;
import com.brarara.camera.R;
import com.brarara.util.AppSettings;
import com.brarara.util.DisplayUtils;
import com.valrafen.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ModuleSwitcher extends LinearLayout implements
		View.OnClickListener, View.OnTouchListener {
	private SceneTypeListener modeListener;
	private HorizontalScrollView scrollView;
	private LinearLayout buttonContainer;
	private View leftArrow;
	private View rightArrow;
	private float touchX = 0;
	private float touchY = 0;
	private final int scrollStep = 20;
	/**
	 * Pixel gap between buttons, computed in initButtons; the arrow buttons also scroll by this
	 * value.
	 */
	private int buttonMargin = 0;
	private Context context;
	public boolean active = false;
	private InterImageButton faceButton;
	private InterImageButton gestureButton;
	private InterImageButton qrcodeButton;
	private InterImageButton cardButton;
	private InterImageButton panButton;
	private InterImageButton smileButton;
	private InterImageButton communityButton;
	/**
	 * Current mode: null until a mode button is clicked, and NORMAL after a button is toggled off.
	 */
	public SceneType mode;
	private View contentView;
	private View switcherView;
	private boolean initialized;
	/**
	 * Holds only the visible InterImageButton instances, in resource array order; hidden buttons
	 * are never added.
	 */
	List buttons = new ArrayList();
	public boolean captureAllowed = true;
	public boolean expanded = false;
	private int selectedIndex = 0;
	protected CameraActivity cameraActivity;

	public ModuleSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ModuleSwitcher(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The context must be a CameraActivity or this cast throws; every click handler reaches
		// the camera controls through it.
		cameraActivity = (CameraActivity) this.context;
		this.setOnClickListener(this);
		initButtons();
		// Runs after initButtons so the buttons exist. mode is still null at this point, so each
		// tagged button is unchecked.
		selectDefaultMode();
	}

	public void onModeChanged() {
	}

	public void setSelectedIndex(int index) {
		// onModeChanged is an empty hook here and is called before the new index is stored.
		onModeChanged();
		selectedIndex = index;
	}

	public void setModeListener(SceneTypeListener listener) {
		this.modeListener = listener;
	}

	public void selectDefaultMode() {
		updateButtonStates(mode);
	}

	/**
	 * Clears the checked icon, any background and the label of every listed button, without
	 * changing mode; an empty list returns at once.
	 */
	public void resetButtons() {

		int buttonCount = buttons != null ? buttons.size() : 0;
		if (buttons == null || buttonCount <= 0)
			return;

		for (Object o : buttons) {
			InterImageButton b = (InterImageButton) o;
			if (b == null)
				continue;
			b.setChecked(false);
			b.setBackgroundDrawable(null);

			b.setLabelVisibility(View.INVISIBLE);
		}
	}

	// Toggles the button tagged with the given scene type and unchecks all others.
	private void updateButtonStates(SceneType sceneType) {

		int buttonCount = buttons != null ? buttons.size() : 0;
		if (buttons == null || buttonCount <= 0)
			return;

		for (Object o : buttons) {
			InterImageButton b = (InterImageButton) o;
			if (b == null)
				continue;
			// Tags are the SceneType constants set in initButtons, so identity comparison finds
			// the matching button. Clicking a button that is already checked unchecks it and hides
			// its label.
			if (sceneType == b.getTag()) {
				if (b.isChecked()) {
					b.setChecked(false);
					b.setLabelVisibility(View.INVISIBLE);
				} else {
					b.setChecked(true);
					b.setLabelVisibility(View.VISIBLE);
				}
			} else {
				b.setChecked(false);

				b.setLabelVisibility(View.INVISIBLE);
			}
		}
	}

	private void initButtons() {
		switcherView = LayoutInflater.from(getContext()).inflate(R.layout.mode_switch_panel, null);
		contentView = switcherView.findViewById(R.id.mode_switch_scroll);
		addView(contentView);
		scrollView = (HorizontalScrollView) contentView.findViewById(R.id.rollPannel);
		buttonContainer = (LinearLayout) contentView.findViewById(R.id.btnRoll);
		leftArrow = contentView.findViewById(R.id.left_arrow);
		rightArrow = contentView.findViewById(R.id.right_arrow);
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		// The four arrays are read by the same index, so entry i of the labels, ids, on icons and
		// off icons describes one button; a missing resource id becomes 0.
		String[] buttonLabels = context.getResources().getStringArray(R.array.mode_menu_items);
		TypedArray btnIcons = context.getResources().obtainTypedArray(R.array.model_switch_icon);
		TypedArray btnOnIcons = context.getResources().obtainTypedArray(R.array.model_switch_icon_on);
		TypedArray btnOffIcons = context.getResources().obtainTypedArray(R.array.model_switch_icon_off);
		for (int i = 0; i < buttonLabels.length; i++) {
			InterImageButton btn = new InterImageButton(context);
			int iconId = btnIcons.getResourceId(i, 0);
			int onIconId = btnOnIcons.getResourceId(i, 0);
			int offIconId = btnOffIcons.getResourceId(i, 0);

			// The button's view id comes from the icon array, and both onClick and the tagging
			// loop below dispatch on it.
			btn.setId(iconId);
			btn.setIconResources(onIconId, offIconId);
			btn.setChecked(false);
			btn.setIconBackground(R.drawable.mode_icon_bg);
			btn.setIconVisibility(View.VISIBLE);
			btn.setLabel(buttonLabels[i]);
			btn.setLabelBackground(R.drawable.mode_label_bg);
			btn.setOnClickListener(this);
			btn.setOnTouchListener(this);
			btn.setLabelVisibility(View.INVISIBLE);
			// A button whose feature flag is false is marked GONE and left out of both the
			// container and the list, so it is never shown, tagged or laid out.
			if (AppSettings.faceEnabled == false && iconId == R.id.face_menu_item) {
			btn.setVisibility(View.GONE);
			} else if (AppSettings.gestureEnabled == false && iconId == R.id.gesture_menu_item) {
			btn.setVisibility(View.GONE);
			} else if (AppSettings.smileEnabled == false && iconId == R.id.smile_menu_item) {
				btn.setVisibility(View.GONE);
			} else if (AppSettings.qrcodeEnabled == false && iconId == R.id.qrcode_menu_item) {
			btn.setVisibility(View.GONE);
			} else if (AppSettings.panEnabled == false && iconId == R.id.pan_menu_item) {
			btn.setVisibility(View.GONE);
			} else if (AppSettings.cardEnabled == false && iconId == R.id.card_menu_item) {
			btn.setVisibility(View.GONE);
			} else if (AppSettings.communityEnabled == false && iconId == R.id.community_menu_item) {
			btn.setVisibility(View.GONE);
			} else {
				buttonContainer.addView(btn);
				buttons.add(btn);
			}
		}

		int buttonCount = buttons.size();
		// The right arrow is shown only when there are more than four buttons, since only then can
		// they overflow the strip.
		if (buttonCount > 4) {
			rightArrow.setVisibility(View.VISIBLE);
		}	
		// Widths are 0 until the first layout. During construction, scrollWidth is therefore the
		// screen width minus twice dipToPx(10). For example, a 1080 screen with dipToPx(10) of
		// 30 gives 1020.
		int leftarrowWidth = leftArrow.getWidth();
		int rightarrowWidth = rightArrow.getWidth();
		int scrollWidth = DisplayUtils.getScreenWidth(cameraActivity) - leftarrowWidth
				- rightarrowWidth - DisplayUtils.dipToPx(cameraActivity, 10) * 2;
		int marginButton;
		int middleButtonWidth = cameraActivity.getResources().getDrawable(R.drawable.rect_hightlight_1)
				.getMinimumWidth();
		// Worked with a scrollWidth of 1020: four or more buttons give (1020 - 20) / 13 = 76
		// pixels of gap, three give 1000 / 5 = 200, and one gives 510 minus the minimum width of
		// the highlight drawable.
		if (buttonCount == 1) {
			marginButton = (scrollWidth) / 2 - middleButtonWidth;
		} else if (buttonCount == 2) {
			marginButton = (scrollWidth) / 3 - middleButtonWidth;
		} else if (buttonCount == 3) {
			marginButton = (scrollWidth - 20) / 5;
		} else if (buttonCount >= 4) {
			marginButton = (scrollWidth - 20) / (4 + 8 + 1);
		} else {
			marginButton = 0;
		}

		buttonMargin = marginButton;
		for (int i = 0; i < buttonCount; i++) {
			InterImageButton interImageButton = (InterImageButton) buttons
					.get(i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			lp.weight = 1;
			lp.gravity = Gravity.TOP;

			// Only a single button, or the first of two, gets a left margin, which pushes the
			// group toward the middle.
			if (buttonCount == 1) {
				lp.leftMargin = marginButton;
			} else if (buttonCount == 2) {
				if (i == 0) {
					lp.leftMargin = marginButton - middleButtonWidth / 3;
				} else if (i == 1) {
					lp.leftMargin = 0;
				}
			} else {
				lp.leftMargin = 0;
			}
			// Every button except the last gets a right margin, so the gaps fall only between
			// buttons.
			lp.rightMargin = i < buttonCount - 1 ? marginButton : 0;
			lp.topMargin = 10;

			interImageButton.setLayoutParams(lp);
		}
		// Tagging ties each button to a SceneType through its id; updateButtonStates and the final
		// check in onClick both depend on these tags.
		for (Object o : buttons) {
			InterImageButton b = (InterImageButton) o;

			if (R.id.face_menu_item == b.getId()) {
				faceButton = b;
				faceButton.setTag(SceneType.FACE);
			} else if (R.id.gesture_menu_item == b.getId()) {
				gestureButton = b;
				gestureButton.setTag(SceneType.GESTURE);

			} else if (R.id.smile_menu_item == b.getId()) {
				smileButton = b;
				smileButton.setTag(SceneType.SMILE);

			} else if (R.id.qrcode_menu_item == b.getId()) {
				qrcodeButton = b;
				qrcodeButton.setTag(SceneType.QRCODE);

			} else if (R.id.pan_menu_item == b.getId()) {
				panButton = b;
				panButton.setTag(SceneType.PAN);

			} else if (R.id.card_menu_item == b.getId()) {
				cardButton = b;
				cardButton.setTag(SceneType.CARD);

			}else if (R.id.community_menu_item == b.getId()) {
				communityButton = b;
				communityButton.setTag(SceneType.COMMUNITY);
			}
		}
		initialized = true;
	}

	@Override
	public void onClick(View view) {
		// Mode buttons follow one pattern: adjust the activity's controls, toggle the button, then
		// set mode to its SceneType if it is now checked, or to NORMAL if it was toggled off.
		switch (view.getId()) {
		case R.id.face_menu_item: {

			cameraActivity.prepareModeChange();

			// restoreCameraState re-enables the controls and both shutter buttons, so the mode
			// starts from an enabled state before its own changes.
			restoreCameraState();
			// Face, gesture and smile modes keep the overlay button visible but disabled.
			cameraActivity.overlayButton.setVisibility(View.VISIBLE);
			cameraActivity.overlayButton.setEnabled(false);
			updateButtonStates(SceneType.FACE);
			if (faceButton != null && faceButton.isChecked()) {
				mode = SceneType.FACE;
			} else {
				mode = SceneType.NORMAL;
			}

			break;
		}
		case R.id.gesture_menu_item:{
            cameraActivity.prepareModeChange();
            restoreCameraState();
            cameraActivity.overlayButton.setVisibility(View.VISIBLE);
            cameraActivity.overlayButton.setEnabled(false);
            updateButtonStates(SceneType.GESTURE);

			if(gestureButton != null&&gestureButton.isChecked()){
				mode= SceneType.GESTURE;
			}else{
				mode=SceneType.NORMAL;
			}

			}

			break;

		case R.id.smile_menu_item:
			cameraActivity.prepareModeChange();

			 restoreCameraState();
			cameraActivity.overlayButton.setVisibility(View.VISIBLE);
			cameraActivity.overlayButton.setEnabled(false);
			updateButtonStates(SceneType.SMILE);

			if (smileButton != null && smileButton.isChecked()) {
				mode = SceneType.SMILE;
			} else {
				mode = SceneType.NORMAL;
			}
			break;
		case R.id.community_menu_item:
			// Community opens MainActivity in a new task instead of changing mode. mode keeps its
			// previous value, and that value is still sent to the listener below.
			Intent intent = new Intent(cameraActivity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("exit", "false");
			cameraActivity.startActivity(intent);
			updateButtonStates(SceneType.COMMUNITY);
			break;
		case R.id.qrcode_menu_item:
			cameraActivity.prepareModeChange();
			restoreCameraState();
			// QR code and card modes stop detection, hide the overlay and set captureAllowed to
			// false.
			cameraActivity.detectionManager.stopDetection();
			cameraActivity.overlayButton.setVisibility(View.GONE);
			captureAllowed = false;
			cameraActivity.uiController.setControlsEnabled(true);
			updateButtonStates(SceneType.QRCODE);
			if (qrcodeButton != null && qrcodeButton.isChecked()) {
				mode = SceneType.QRCODE;
			} else {
				mode = SceneType.NORMAL;
			}
			break;

		case R.id.card_menu_item:
			// Unlike the QR code case, card does not call prepareModeChange first.
			restoreCameraState();
			cameraActivity.detectionManager.stopDetection();
			cameraActivity.overlayButton.setVisibility(View.GONE);
			cameraActivity.uiController.setControlsEnabled(true);

			captureAllowed = false;

			updateButtonStates(SceneType.CARD);

			if (cardButton != null && cardButton.isChecked()) {
				mode = SceneType.CARD;
			} else {
				mode = SceneType.NORMAL;
			}

			break;

		case R.id.pan_menu_item:
			// Pan skips restoreCameraState and instead disables both shutter buttons and the
			// overlay.
			cameraActivity.overlayButton.setVisibility(View.GONE);
			cameraActivity.uiController.setControlsEnabled(true);
			cameraActivity.detectionManager.stopDetection();

			cameraActivity.shutterButton.setEnabled(false);
			cameraActivity.videoShutterButton.setEnabled(false);
			cameraActivity.overlayButton.setEnabled(false);

			updateButtonStates(SceneType.PAN);
			if (panButton != null && panButton.isChecked()) {
				mode = SceneType.PAN;
			} else {
				mode = SceneType.NORMAL;
			}

			break;

		case R.id.left_arrow:
			// The arrows shift the scroll position left or right by buttonMargin passed through
			// dipToPx.
			scrollView.setScrollX(scrollView.getScrollX()
					- DisplayUtils.dipToPx(context, buttonMargin));
			break;
		case R.id.right_arrow:
			scrollView.setScrollX(scrollView.getScrollX()
					+ DisplayUtils.dipToPx(context, buttonMargin));
			break;
		default:
			break;
		}

		// Only mode buttons carry a tag, so clicks on the arrows or the strip skip the listener.
		// modeListener must be set before a mode button is clicked, or this call throws.
		if (view.getTag() != null) {
			this.modeListener.onSceneTypeChanged(mode);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the touch unconsumed, so the button still receives its click.
		return false;
	}
	public boolean isPanelVisible() {
		// isShown also requires every ancestor to be visible and the view to be attached to a
		// window.
		if(contentView==null)return false;
		return contentView.isShown();
	}
	public boolean isModeActive()
	  {
	    // NORMAL clears active and each listed detection or capture mode sets it. Any other value,
	    // such as COMMUNITY or a null mode, returns the previous active value unchanged.
	    if (this.mode == SceneType.NORMAL)
	      this.active = false;
	    else if (this.mode == SceneType.FACE)
	    	this.active = true;
			else if (this.mode == SceneType.GESTURE) {
			this.active = true;
			} else if (this.mode == SceneType.QRCODE) {
			this.active = true;
			}else if(this.mode == SceneType.CARD) {
			this.active = true;
			}else if(this.mode == SceneType.PAN) {
			this.active = true;
	    } else if (this.mode == SceneType.SMILE) {
	      this.active = true;
	    }

	    return this.active;
	  }
	  /**
	   * Called from onClick in the face, gesture, smile, QR code and card cases.
	   * updateCameraControls on the activity runs last, after the buttons are re-enabled.
	   */
	  public void restoreCameraState() {
			cameraActivity.uiController.setControlsEnabled(true);
	        cameraActivity.shutterButton.setEnabled(true);
	        cameraActivity.videoShutterButton.setEnabled(true);
			cameraActivity.updateCameraControls();
	    }
}
