package com.valrafen.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.valrafen.R;

/**
 * The share menu of the picture detail and the titled page: friend, message and the two
 * services. The caller's listener gets the click. A touch outside closes it.
 */
public class SharePopupWindow extends android.widget.PopupWindow {

	public SharePopupWindow(Activity activity, View.OnClickListener listener) {
		super(activity.getLayoutInflater().inflate(R.layout.share_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		getContentView().findViewById(R.id.popup_menu_share_qq).setOnClickListener(listener);
		getContentView().findViewById(R.id.popup_menu_share_message).setOnClickListener(listener);
		getContentView().findViewById(R.id.popup_menu_share_sina).setOnClickListener(listener);
		getContentView().findViewById(R.id.popup_menu_share_tencent).setOnClickListener(listener);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
