/*
 * Runs when an avatar finishes loading. It finds the row's ImageView by its tag, which
 * InviteAdapter sets to the avatar URL, and shows the drawable, or the default photo when the
 * drawable is null. When no view carries that tag any more, nothing changes.
 */
package com.valrafen.friendlist;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brarara.camera.R;
import com.valrafen.common.ImageCallback;

class ImageLoadCallback implements ImageCallback {
	final InviteAdapter adapter;

	ImageLoadCallback(InviteAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(Drawable drawable, String imgTag) {
		ImageView imgView = (ImageView) this.adapter.listView
				.findViewWithTag(imgTag);
		if (imgView != null)
			if (drawable != null)
				imgView.setImageDrawable(drawable);
			else
				imgView.setImageResource(R.drawable.xz_photo);
	}
}
