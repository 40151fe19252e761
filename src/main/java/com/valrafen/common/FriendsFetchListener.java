/*
 * Receives the result of the friends timeline request started by FriendsFetchThread. On success it
 * stores the raw response and starts a CacheThread; on error it clears the fetch mark.
 */
package com.valrafen.common;

import com.c.a.a.a.h;
import com.c.a.a.j;

class FriendsFetchListener implements h {
	     final FriendsFetchThread owner;

	     FriendsFetchListener(FriendsFetchThread thread) {
	          this.owner = thread;
	     }

	     @Override
	     public void a(j error) {
	          error.printStackTrace();
	          // Clearing the mark lets the next fetchCachedData call start a new fetch.
	          WeiboLoginManager.fetching = false;
	     }

	     @Override
	     public void a(String response) {
	          WeiboLoginManager.cachedJson = response;
	          (new CacheThread(this)).start();
	     }
	}
