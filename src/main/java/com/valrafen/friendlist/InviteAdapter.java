/*
 * List adapter for the invite screen. Each row shows a nickname, an avatar and a status button
 * that reads as invited or not invited, or shows an arrow for users marked available. Invited
 * accounts are stored in the SharedPreferences file "com_friends_invite_user", with the account
 * string as both key and value. Avatars come from ImageLoader, and ImageLoadCallback fills in rows
 * whose images arrive later. Taps go to InviteClickListener, which uses the presenter's data
 * source and this handler.
 */
package com.valrafen.friendlist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarara.camera.R;
import com.valrafen.common.ImageLoader;
import com.valrafen.info.AccountInfo;
import com.valrafen.info.ViewHolder;

public class InviteAdapter extends BaseListAdapter {
	ListView listView;
	Context context;
	private boolean imageLoading = false;
	Handler handler;

	private ImageLoader imageLoader = new ImageLoader();

	InviteListController presenter;

	public InviteAdapter(ListView listView, Context context, int appBgResId,
			int msgBgResId, InviteListController presenter, Handler handler) {
		super(listView, context, appBgResId, msgBgResId, presenter);
		this.listView = listView;
		this.context = context;
		this.presenter = presenter;
		this.handler = handler;
	}

	/**
	 * Removes every stored invite mark, so all rows show the invite text again on their next bind.
	 */
	static public void clearInvited(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"com_friends_invite_user", Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Stores mobile under its own key. A key that is already present is left alone, so repeat
	 * calls write nothing.
	 */
	static public void markInvited(Context context, String mobile) {
		SharedPreferences sp = context.getSharedPreferences(
				"com_friends_invite_user", Context.MODE_APPEND);
		if (!sp.contains(mobile)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(mobile, mobile);
			editor.commit();
		}
	}

	/**
	 * True only when the stored value equals mobile, which is what markInvited writes.
	 */
	static public boolean isInvited(Context context, String mobile) {
		SharedPreferences sp = context.getSharedPreferences(
				"com_friends_invite_user", Context.MODE_APPEND);
		String stored = sp.getString(mobile, null);
		if (stored != null && stored.equals(mobile)) {
			return true;
		}

		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation casts context to Activity, so the adapter needs an Activity context. Recycled
		// rows reuse their ViewHolder from the view tag.
		if (convertView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.friend_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AccountInfo item = (AccountInfo) this.getItem(position);

		TextView nicknameView = holder.getNameView();
		TextView statusView = holder.getStatusView();
		// The invite text is set first. For available rows it is then cleared and replaced by the
		// arrow background, so available takes precedence over invited.
		if (isInvited(context, item.account)) {
			statusView.setText(context
					.getString(R.string.you_have_invited));
		} else
			statusView.setText(context
					.getString(R.string.you_invite));

		if (item.available) {
			statusView.setVisibility(View.VISIBLE);
			statusView.setBackgroundResource(R.drawable.star_person_arrow_down);
			statusView.setText("");
		} else
			statusView.setBackgroundColor(0xff2e7dd1);
		// A new listener is bound on every call, so a recycled view acts on the item it now shows,
		// not the one it showed before.
		statusView.setOnClickListener(new InviteClickListener(this, item));
		ImageView iconView = holder.getAvatarView();
		// The tag must equal the URL that ImageLoadCallback searches for, and it is set before
		// loadImage so that a late callback finds this view.
		iconView.setTag(item.avatarUrl);
		Drawable cachedImage = this.imageLoader.loadImage(item.avatarUrl, isBusy(),
				this.imageLoading, new ImageLoadCallback(this));
		// When loadImage returns null, the default photo is shown until the callback replaces it.
		if (cachedImage == null)
			iconView.setImageResource(R.drawable.xz_photo);
		else {
			iconView.setImageDrawable(cachedImage);
		}

		nicknameView.setText(item.nickname);
		return convertView;
	}
}
