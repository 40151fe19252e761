package com.valrafen.common;

/**
 * A user of the first sign-in service, as WeiboLoginManager.parseUser reads it from the service's JSON.
 */
public class FriendInfo {
	public int id;
	public String idStr, screenName, name, profileImageUrl, gender, followersCount, friendsCount;
}
