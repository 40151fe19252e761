/*
 * Copies the FriendInfo records in WeiboLoginManager.userCache into AccountInfo rows and returns
 * them all as one sorted page. User checks start a FollowUserThread, and invites are posted as a
 * status update through WeiboLoginManager.
 */
package com.valrafen.friendlist;

import android.content.Context;
import android.os.Handler;

import com.valrafen.common.AppUtils;
import com.valrafen.common.FriendInfo;
import com.valrafen.common.WeiboLoginManager;
import com.valrafen.info.AccountInfo;

import java.util.ArrayList;
import com.valrafen.common.ApiUrls;

public class FriendsProvider implements DataProvider {
	Context context;

	public FriendsProvider(Context context) {
		this.context = context;
	}

	/**
	 * Ignores start and max. Every cached user is copied, with both account and nickname taken
	 * from screenName, and total equals the number copied.
	 */
	@Override
	public PageResult loadFriends(int start, int max, ResultListener listener) {
		ArrayList friends = new ArrayList(30);
		PageResult Paper = new PageResult();
		for (int i = 0; i < WeiboLoginManager.userCache.size(); i++) {
			FriendInfo ui = (FriendInfo) WeiboLoginManager.userCache.get(i);
			AccountInfo ai = new AccountInfo();
			ai.account = ui.screenName;
			ai.nickname = ui.screenName;
			// Any gender other than "m", null included, is shown as female.
			ai.sex = "m".equals(ui.gender) ? "男" : "女";
			ai.avatarUrl = ui.profileImageUrl;

			friends.add(ai);
		}

		AppUtils.sortList(friends, 0);
		Paper.total = friends.size();
		Paper.items = friends;
		return Paper;
	}

	@Override
	public boolean checkUser(String gyuserid, Handler handler) {
		new FollowUserThread(this, handler, gyuserid).start();
		return false;
	}

	@Override
	public boolean sendInvite(String account, Handler handler) {
		// The text mentions the account with @ and ends with the download link from ApiUrls.route.
		// handler is passed on to updateStatus, and false is returned at once.
		String message = "对 @" + account + " 说：HI，跟我一起靓吧社区吧 ！超多美女哦。APP下载地址:"
				+ ApiUrls.route("http://www.apphost.example/xza.asp?id=140") + " ";
		WeiboLoginManager.getInstance().updateStatus(message, account, handler);
		return false;
	}
}
