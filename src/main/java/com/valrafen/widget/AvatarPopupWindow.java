package com.valrafen.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.valrafen.R;

/**
 * Offers the camera or the gallery for a new avatar; the caller's listener gets the click. A touch
 * outside closes it.
 */
public class AvatarPopupWindow extends android.widget.PopupWindow {

	public AvatarPopupWindow(Activity activity, View.OnClickListener listener) {
		super(activity.getLayoutInflater().inflate(R.layout.popup_avatar, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		getContentView().findViewById(R.id.popup_menu_avatar_camera).setOnClickListener(listener);
		getContentView().findViewById(R.id.popup_menu_avatar_gallery).setOnClickListener(listener);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
