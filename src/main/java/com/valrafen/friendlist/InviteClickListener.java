/*
 * Handles a tap on a row's status button. For an available user it calls checkUser with the
 * userId. Otherwise, on the first tap only, it records the account as invited in preferences and
 * on the item, sends the invite, and changes the button text. The item's invited flag stops later
 * taps from sending again.
 */
package com.valrafen.friendlist;

import android.view.View;
import android.widget.TextView;

import com.brarara.camera.R;
import com.valrafen.info.AccountInfo;

class InviteClickListener implements View.OnClickListener {
	final InviteAdapter adapter;
	private final AccountInfo item;

	InviteClickListener(InviteAdapter adapter,
			AccountInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (this.item.available)
			this.adapter.presenter.dataSource.checkUser(this.item.userId,
					this.adapter.handler);
		else if (!this.item.invited) {
			InviteAdapter.markInvited(this.adapter.context, this.item.account);
			this.item.invited = true;
			this.adapter.presenter.dataSource.sendInvite(this.item.account,
					this.adapter.handler);

			((TextView) v).setText(this.adapter.context
					.getString(R.string.you_have_invited));
		}
	}
}
