/*
 * Runs the friends timeline request on its own thread, reporting to a FriendsFetchListener.
 */
package com.valrafen.common;

import com.valrafen.weibo.sdk.android.api.FriendsTimelineAPI;

class FriendsFetchThread extends Thread {
	     FriendsFetchThread() {
	     }

	     @Override
	     public void run() {
	          (new FriendsTimelineAPI(WeiboLoginManager.accessToken)).getFriendsTimeline(Long.parseLong(WeiboLoginManager.uid), 200, 0, true, new FriendsFetchListener(this));
	     }
	}
