/*
 * A camera chooser button that opens a menu with one icon for each entry in icons when clicked.
 * Picking an icon collapses the menu, updates the button's own image and notifies the listener.
 * The menu is inflated into the parent on the first show only. While the menu is open, a touch
 * listener on the inflated view collapses it on any touch. When AppFlags allows view animation,
 * the menu grows from a shrunken pose beside the button while the button fades out, and hide plays
 * the reverse; otherwise visibility is simply toggled.
 */
package com.brarara.camera.ui;

import android.animation.Animator.AnimatorListener;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarara.camera.R;
import com.brarara.gallery3d.app.Logger;
import com.brarara.gallery3d.common.AppFlags;

public class CameraSwitcher extends RotateImageView implements
		OnClickListener, OnTouchListener {
	/**
	 * Drawable ids whose array positions are the camera indexes given to the listener. They must
	 * be set through setIcons before the first click, because createLayout and setCurrentIndex
	 * read them.
	 */
	private int[] icons;
	private int iconSize;

	private int currentIndex;

	private CameraSwitcherListener listener;

	private Drawable shadowDrawable;

	private boolean expanded;

	View menuLayout;
	
	private View inflatedView;
	/**
	 * True from menu creation until positionHidden has placed the menu in its collapsed pose, so
	 * the first show animation starts from that pose.
	 */
	private boolean needsInit;

	// translation of the collapsed menu towards this button
	private float offsetX = 0, offsetY = 0;
	private AnimatorListener hideListener;
	private AnimatorListener showListener;

	public CameraSwitcher(Context context) {
		super(context);
		init(context);
	}

	public CameraSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		Resources res = context.getResources();
		iconSize = res.getDimensionPixelSize(R.dimen.small_icon_size);
		setOnClickListener(this);
		shadowDrawable = res.getDrawable(R.drawable.shadow_switch);
	}

	/**
	 * The menu is always hidden first. The index is applied and reported only when it differs from
	 * the current one and a listener is set; otherwise the image stays unchanged.
	 */
	final void select(int index) {
		hide();
		if (index != currentIndex && listener != null) {
			setCurrentIndex(index);
			listener.onCameraSelected(index);
		}
	}

	private void createLayout() {
		// Because a root is passed, LayoutInflater attaches the menu to the parent and returns
		// that parent, so inflatedView is the parent group and later touch listeners cover it all.
		inflatedView = LayoutInflater.from(getContext()).inflate(
				R.layout.cameraswitcher_menu,
				(ViewGroup) getParent());

		menuLayout = inflatedView.findViewById(R.id.camera_switcher);
		menuLayout.setVisibility(View.INVISIBLE);
		needsInit = true;
		// Icons are added last to first, so for icons {A, B} child 0 shows B. Each click listener
		// still carries the original array index i.
		for (int i = icons.length - 1; i >= 0; i--) {
			ImageView view = new RotateImageView(getContext());
			view.setImageResource(icons[i]);
			view.setBackgroundResource(R.drawable.ic_menu_bg_norm);
			view.setOnClickListener(new SwitcherClickListener(this, i));
			// The accessibility text is chosen by drawable id. Any other id gets no content
			// description.
			switch (icons[i]) {
			case R.drawable.ic_menu_camera_face:
				view.setContentDescription(getContext().getResources().getString(R.string.accessibility_switch_to_secondary_camera));
				break;
			case R.drawable.ic_menu_camera_rear:
				view.setContentDescription(getContext().getResources().getString(R.string.accessibility_switch_to_primary_camera));
				break;
			case R.drawable.ic_menu_camera_photo:
				view.setContentDescription(getContext().getResources().getString(R.string.accessibility_switch_to_photo_mode));
				break;
			case R.drawable.ic_menu_camera_movie:
				view.setContentDescription(getContext().getResources().getString(R.string.accessibility_switch_to_video_mode));
				break;
			}
			((LinearLayout) menuLayout).addView(view,
					new LinearLayout.LayoutParams(iconSize, iconSize));
		}
	}

	private void hide() {
		expanded = false;
		setVisibility(View.VISIBLE);
		if (menuLayout != null) {
			if (!hideAnimated())
				menuLayout.setVisibility(View.INVISIBLE);
		}
		// Removing the listener lets touches on the parent pass through again once the menu is
		// collapsed.
		inflatedView.setOnTouchListener(null);
	}

	private void show() {
		expanded = true;
		if (menuLayout == null) {
			createLayout();
		}
		menuLayout.setVisibility(View.VISIBLE);
		// Without animation the button is hidden at once. With animation the button fades through
		// its own animator and showListener instead.
		if (!showAnimated())
			setVisibility(View.INVISIBLE);
		inflatedView.setOnTouchListener(this);
	}

	/**
	 * Example with an 80x80 button: portrait gives offsets (-40, 80) and landscape gives (80, 40).
	 * Integer division truncates, so a width of 81 still gives -40.
	 */
	private void computeHiddenOffset() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			offsetX = -getWidth() / 2;
			offsetY = getHeight();
		} else {
			offsetX = getWidth();
			offsetY = getHeight() / 2;
		}
	}

	private void positionHidden() {
		if (AppFlags.SUPPORTS_VIEW_ANIMATION == false)
			return;
		computeHiddenOffset();
		// The 0.3 scale and these offsets match the end pose of hideAnimated, so show and hide
		// meet at the same pose.
		menuLayout.setScaleX(0.3f);
		menuLayout.setScaleY(0.3f);
		menuLayout.setTranslationX(offsetX);
		menuLayout.setTranslationY(offsetY);
		needsInit = false;
	}

	private boolean hideAnimated() {
		if (AppFlags.SUPPORTS_VIEW_ANIMATION == false)
			return false;
		if (hideListener == null)
			hideListener = new SwitcherAnimatorListener(this);
		menuLayout.animate().alpha(0).scaleX(0.3f).scaleY(0.3f)
				.translationX(offsetX).translationY(offsetY).setDuration(200)
				.setListener(hideListener);
		animate().alpha(1).setDuration(200).setListener(null);
		return true;
	}

	private boolean showAnimated() {
		if (AppFlags.SUPPORTS_VIEW_ANIMATION == false) {
			return false;
		}
		// The offsets are computed only on the first show after the menu is created. Later shows
		// and hides reuse them.
		if (needsInit)
			positionHidden();
		if (showListener == null)
			showListener = new ShowAnimatorListener(this);
		menuLayout.animate().alpha(1).scaleX(1).scaleY(1).translationX(0)
				.translationY(0).setDuration(200).setListener(null);
		animate().alpha(0).setDuration(200).setListener(showListener);
		return true;
	}

	/**
	 * index must lie within icons, or the array read throws.
	 */
	public void setCurrentIndex(int index) {
		currentIndex = index;
		setImageResource(icons[index]);
	}

	public void setListener(CameraSwitcherListener listener) {
		this.listener = listener;
	}

	public void setIcons(int[] icons) {
		this.icons = icons;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isTouchInside(MotionEvent e) {
		Logger.e("CAM_Switcher", "MotionEvent=" + e.getAction());
		// When the menu is collapsed, the && short-circuits before menuLayout is read. Otherwise
		// the event coordinates are compared with the menu's bounds in its parent, with the right
		// and bottom edges excluded.
		return isExpanded() && e.getX() >= menuLayout.getLeft()
				&& e.getX() < menuLayout.getRight()
				&& e.getY() >= menuLayout.getTop()
				&& e.getY() < menuLayout.getBottom();
	}

	public void collapse() {
		if (isExpanded())
			hide();
	}

	@Override
	public void onClick(View v) {
		// listener must be set before the first click, because it is called without a null check.
		show();
		listener.onSwitcherOpened();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The shadow is drawn after super, so it sits on top of the icon with the same bounds.
		// This needs an image to be set on the button.
		shadowDrawable.setBounds(getDrawable().getBounds());
		shadowDrawable.draw(canvas);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the parent is consumed while the menu is open and collapses it.
		collapse();
		return true;
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		super.setOrientation(orientation, animation);
		// menuLayout stays null until the first show. Its children all come from createLayout as
		// RotateImageView, so the cast holds.
		ViewGroup group = (ViewGroup) menuLayout;
		if (group != null) {
			for (int i = 0; i < group.getChildCount(); i++) {
				RotateImageView view = (RotateImageView) group.getChildAt(i);
				view.setOrientation(orientation, animation);
			}
		}
	}
}
