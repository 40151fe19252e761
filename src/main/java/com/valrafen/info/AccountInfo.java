package com.valrafen.info;

/**
 * One account of a friend list or of a sign-in: type 0 own account, 1 and 2 the two sign-in services.
 */
public class AccountInfo {
	public int type;
	public String account;
	public String nickname;
	public String sex;
	public String userId;
	public String status;
	public String avatarUrl;
	public boolean isFriend;
	public boolean invited;
	public boolean available;
}
