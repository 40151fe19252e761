/*
 * Caches the name, avatar and status views of one list row. Each getter looks its view up by id on
 * first use and returns the stored view afterwards, so InviteAdapter skips repeated findViewById
 * calls on recycled rows.
 */
package com.valrafen.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarara.camera.R;

public class ViewHolder {
	private View itemView;
	private TextView nameView;
	private ImageView avatarView;
	private TextView statusView;

	public ViewHolder(View itemView) {
		this.itemView = itemView;
	}

	public TextView getNameView() {
		if (nameView == null)
			nameView = (TextView) this.itemView
					.findViewById(R.id.item_nikenamee);
		return nameView;
	}

	public ImageView getAvatarView() {
		if (avatarView == null)
			avatarView = (ImageView) this.itemView
					.findViewById(R.id.item_header_icon);
		return avatarView;
	}

	public TextView getStatusView() {
		if (statusView == null)
			statusView = (TextView) this.itemView
					.findViewById(R.id.item_is_invite);
		return statusView;
	}
}
