package com.valrafen.common;

import com.valrafen.weibo.sdk.android.api.FriendsTimelineAPI;

class FriendsFetchThread extends Thread {
	     FriendsFetchThread() {
	     }

	     @Override
	     public void run() {
	          // Set before the request so fetchCachedData cannot start a second fetch. The
	          // listener clears it on error.
	          WeiboLoginManager.fetching = true;
	          (new FriendsTimelineAPI(WeiboLoginManager.accessToken)).getFriendsTimeline(Long.parseLong(WeiboLoginManager.uid), 200, 0, true, new FriendsFetchListener(this));
	     }
	}
