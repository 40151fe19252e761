package com.valrafen.friendlist;

import android.os.Handler;

/**
 * Where an invite list gets its people from, and how it invites them or adds them as friends.
 */
public interface DataProvider {
	/** Up to max people from position start; runs off the UI thread. */
	PageResult loadFriends(int start, int max, ResultListener listener);

	/** Adds a person who already uses the app as a friend; the handler gets what 1. */
	boolean checkUser(String id, Handler handler);

	boolean sendInvite(String account, Handler handler);
}
