/*
 * Full-screen, focusable popup over a dark translucent backdrop that reports scan progress or
 * failure. The constructor inflates the layout, and findViews caches its views. showAt places the
 * popup at the anchor's screen x, dismisses registered popups, applies a ScanState and notifies
 * the shown listener, which must be set beforehand. setState switches icons, texts, buttons and
 * the progress bar for each state, and the two failure states queue a DismissHandler message that
 * closes the popup after 3000 ms. Clicking OK returns the activity to the normal scene, and any
 * click on either button dismisses the popup.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarara.camera.CameraActivity;
import com.brarara.camera.R;

public class ScanStatusPopup extends PopupWindow implements
		android.view.View.OnClickListener {

	private Context context;

	private ViewGroup contentView;
	public ScanState state;
	public TextView messageText;
	public Button okButton;

	public Button cancelButton;
	public ImageView resultIcon;

	public ImageView statusIcon;
	private ProgressBar progressBar;
	public TextView detailText;

	public LinearLayout buttonBar;

	private OnPopupShownListener shownListener;

	Handler handler = new DismissHandler(this);
	public ScanStatusPopup(Context context) {
		super(context);

		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = (ViewGroup) inflater.inflate(R.layout.popup_scan, null);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		// ARGB colour: black at alpha 0xa0 out of 0xff, so the camera view shows dimly behind the
		// popup.
		ColorDrawable backdrop = new ColorDrawable(0xa0000000);

		this.setBackgroundDrawable(backdrop);
		this.setContentView(contentView);

		this.setFocusable(true);
		findViews();
	}
	/**
	 * Caches the layout's views and makes this popup the click listener of both buttons.
	 */
	private void findViews() {
		resultIcon = (ImageView) contentView.findViewById(R.id.scan_result_icon);
		statusIcon = (ImageView) contentView.findViewById(R.id.scan_status_icon);
		messageText = (TextView) contentView.findViewById(R.id.scan_message_text);
		okButton = (Button) contentView.findViewById(R.id.popup_ok);
		cancelButton = (Button) contentView.findViewById(R.id.popup_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		buttonBar = (LinearLayout) contentView.findViewById(R.id.button_bar);
		detailText = (TextView) contentView.findViewById(R.id.scan_detail_text);
		progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
	}
	public void showAt(View anchor, ScanState state) {
		int[] location = new int[2];

		anchor.getLocationOnScreen(location);
		// The left edge is aligned with the anchor's screen x and the top with y 0, and the popup
		// fills the rest of the screen.
		super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], 0);
		// Null matches no registered entry, so every registered Dismissable, such as a TimedHint,
		// is closed.
		PopupRegistry.getInstance(context).dismissOthers(null);
		setState(state);
		// setState does not store the state, so only showAt records it in this field.
		this.state = state;
		shownListener.onShown();
	}
	public void setOnShownListener(OnPopupShownListener listener) {
		this.shownListener = listener;
	}

	public void setState(ScanState state) {
		// A dismiss still pending from an earlier failure state would close this one.
		handler.removeMessages(0);
		switch (state) {

		case GESTURE_INIT:
			// The scan_fail image and progress bar are not touched here and keep whatever an
			// earlier state left.
			resultIcon.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			statusIcon.setVisibility(View.VISIBLE);
			messageText.setText(R.string.scan_move_hand);
			messageText.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.ic_scan_arrow);
			buttonBar.setVisibility(View.GONE);
			break;
		case FACE_INIT:
			resultIcon.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			messageText.setText(R.string.face_position);
			messageText.setVisibility(View.VISIBLE);
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.ic_face_button);
			buttonBar.setVisibility(View.GONE);

			break;
		case DECODE_CARD_FAIL:
			// Both buttons are hidden, so in this state only the delayed DismissHandler message or
			// an outside dismiss closes the popup.
			buttonBar.setVisibility(View.VISIBLE);
			// The failure image is not cached by findViews, so each state looks it up again.
			ImageView error = (ImageView) contentView
					.findViewById(R.id.scan_fail);
			error.setVisibility(View.VISIBLE);
			resultIcon.setVisibility(View.GONE);
			messageText.setVisibility(View.GONE);
			statusIcon.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);

			cancelButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			detailText.setText(R.string.scan_card_detail_fail);

			// Message 0 makes DismissHandler close the popup after 3000 ms. A second failure
			// within that time restarts the wait.
			handler.sendEmptyMessageDelayed(0, 3000);
			break;
		case DECODE_QRCODE_FAIL:
			// Same layout as the card failure except for the detail text, and the same 3000 ms
			// automatic close.
			buttonBar.setVisibility(View.VISIBLE);
			ImageView error2 = (ImageView) contentView
					.findViewById(R.id.scan_fail);
			error2.setVisibility(View.VISIBLE);
			resultIcon.setVisibility(View.GONE);
			messageText.setVisibility(View.GONE);
			statusIcon.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);

			cancelButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			detailText.setText(R.string.scan_qrcode_detail_fail);
			handler.sendEmptyMessageDelayed(0, 3000);
			break;
		case DECODING_CARD:
			// No dismiss message is queued here, and removeMessages above cancels one queued by an
			// earlier failure, so the popup stays until dismissed.
			buttonBar.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			ImageView error3 = (ImageView) contentView
					.findViewById(R.id.scan_fail);
			error3.setVisibility(View.GONE);
			resultIcon.setVisibility(View.GONE);
			messageText.setVisibility(View.GONE);
			statusIcon.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			detailText.setText(R.string.scan_card_detail);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The popup must be created with a CameraActivity as its context, or this cast throws.
		CameraActivity activity = (CameraActivity) context;
		switch (v.getId()) {
		case R.id.popup_ok:
			// OK switches the activity back to the normal scene, creates the ModuleSwitcher if
			// needed, selects its default mode and re-enables the scene button.
			activity.setScene(SceneType.NORMAL);
			if (activity.moduleSwitcher == null) {
				activity.moduleSwitcher = new ModuleSwitcher(context);
			}
			activity.moduleSwitcher.mode = SceneType.NORMAL;
			activity.moduleSwitcher.selectDefaultMode();
			activity.sceneButton.setEnabled(true);
			break;

		default:
			break;
		}
		// Each click, whether OK or cancel, closes the popup.
		dismiss();
	}

}
