/*
 * Singleton that runs the Weibo login flow and keeps the session in static fields and the
 * com_weibo_sdk_android preferences. login and loginAndPublish store the context and result
 * handler. They then reuse a stored token and user, request the profile, or start authorization.
 * Progress texts go through messageHandler, and outcomes go through resultHandler with a bundle
 * holding result and type 1. fetchCachedData uses the fetching flag so that a friends fetch starts
 * only when none is marked running.
 */
package com.valrafen.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.c.a.a.a_2;
import com.c.a.a.b_2;
import com.valrafen.R;
import com.valrafen.info.AccountInfo;
import com.valrafen.weibo.sdk.android.api.StatusesAPI;
import com.valrafen.weibo.sdk.android.api.UserAPI;
import com.valrafen.weibo.sdk.android.api.UserInfoAPI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLoginManager {
	public static a_2 accessToken;
	public static FriendInfo currentUser;
	/**
	 * When this list is null or empty, fetchCachedData starts a fetch.
	 */
	public static ArrayList userCache;
	static String cachedJson;
	/**
	 * Starts empty. loadUser may set it to null when no uid is stored.
	 */
	static String uid="";
	public static WeiboLoginManager instance=null;
	
	public static WeiboLoginManager getInstance(){
		// The constructor also assigns instance, so a manager built directly replaces the one
		// returned here.
		if( instance==null)
			instance=new WeiboLoginManager();
		return instance;
	}
	private b_2 mWeibo;
	/**
	 * Stores accessToken.b() under token and accessToken.d() under expiresTime, the keys that
	 * loadToken reads back.
	 */
	public static void saveToken(Context context,a_2 accessToken){
		Editor editor=context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
		editor.putString("token", accessToken.b());
		editor.putLong("expiresTime", accessToken.d());
		editor.commit();
	}
	/**
	 * Saves the current static uid next to the user JSON, so uid must be set before this call for
	 * loadUser to restore it.
	 */
	public static void saveUser(Context context,String user){
		Editor editor=context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
		editor.putString("userInf", user);
		editor.putString("uid",uid);
		editor.commit();
	}
	public static boolean checkLogin(Context context){
		// Reloads the token from preferences on every call. When accessToken.a() is true, it
		// restores currentUser if absent and may start the friends fetch.
		accessToken=loadToken(context);
		boolean flag=accessToken.a();
		if(flag){
			if(currentUser==null)
				currentUser=loadUser(context);
			fetchCachedData();
		}
	return flag;
	}
	/**
	 * Reads eight fields. A missing key or an id that is not a number throws JSONException, and
	 * the whole result becomes null rather than a partly filled object.
	 */
	public static FriendInfo parseUser(String userInf){
		FriendInfo friendInf=new FriendInfo();
		try {
			JSONObject user=new JSONObject(userInf);
			friendInf.id=user.getInt("id");
			friendInf.idStr=user.getString("idstr");
			friendInf.screenName=user.getString("screen_name");
			friendInf.name=user.getString("name");
			friendInf.profileImageUrl=user.getString("profile_image_url");
			friendInf.gender=user.getString("gender");
			friendInf.followersCount=user.getString("followers_count");
			friendInf.friendsCount=user.getString("friends_count");
		} catch (JSONException e) {
			e.printStackTrace();
			friendInf=null;
		}
		return friendInf;
	}
	/**
	 * Removes every stored key and the in-memory user and cache. accessToken and uid keep their
	 * values.
	 */
	public static void clearSession(Context context){
		Editor editor=context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
		editor.clear();
		editor.commit();
		editor=context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
		editor.clear();
		editor.commit();
		currentUser=null;
		if(userCache!=null)
			userCache.clear();
	}
	/**
	 * 从SharedPreferences读取Token 信息
	 * @return Token 对象
	 */
	public static a_2 loadToken(Context context){
	    a_2 token = new a_2();
	    SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
	    // Missing keys yield an empty string and 0, which are passed to the token as they are.
	    token.c(pref.getString("token", ""));
	    token.a(pref.getLong("expiresTime", 0));
	    return token;
	}
	public static FriendInfo loadUser(Context context){
	    SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
	    String userInf= pref.getString("userInf", null);
	    // uid is read before the null check, so it changes even when no user JSON is stored, and
	    // it may become null.
	    uid=pref.getString("uid", null);
	   if(userInf==null)
	    	return null;
	    return parseUser(userInf);
	}
	private void sendMessage(String msg){
		// messageHandler is created with the manager, so its messages run on the looper of the
		// thread that built it.
		Message message=messageHandler.obtainMessage(0,msg);
		messageHandler.sendMessage(message);
	}
	/**
	 * Set by fetchCachedData and cleared by FriendsFetchListener when the request fails.
	 */
	static boolean fetching=false;
	/**
	 * Starts a fetch only when none is marked running, the uid is known and the cache is missing
	 * or empty. The mark is set here, so a second call cannot start a second fetch; the listener
	 * clears it on error.
	 */
	static void fetchCachedData(){
		if(!fetching&&uid!=null&&uid.length()>0&&(cachedJson==null||userCache==null||userCache.size()==0)){
			fetching=true;
			new FriendsFetchThread().start();
		}
	}
	
	void requestProfile(){
		// The uid result goes to UserIdCallback. The progress text is posted after the request is
		// issued.
		new UserAPI(accessToken).getUid(new UserIdCallback(this));
		sendMessage(context.getString(R.string.gettingUidInf));
	}
	
	void requestUserProfile(){
		sendMessage(context.getString(R.string.gettingProfileInf));
		UserInfoAPI mUserInfoAPI=new UserInfoAPI(accessToken);
		// uid must hold a numeric id here, or Long.parseLong throws NumberFormatException.
		mUserInfoAPI.getUserInfo(Long.parseLong(uid), new UserInfoListener(this));
	}
	
	String userInfoJson="";
	Handler statusHandler=new StatusHandler(this);
	Handler ownResultHandler=new ResultHandler(this);
	/**
	 * Requires currentUser. It publishes the id string as the account with type 1 and also
	 * triggers the friends fetch.
	 */
	void publishUser(){
		AccountInfo info=new AccountInfo();
		info.account=WeiboLoginManager.currentUser.idStr;
		info.type=1;
		fetchCachedData();
		new PublishThread(this, info).start();
	}
	ProgressDialog progressDialog;
	/**
	 * statues becomes the message what, for example -1 from UserInfoListener on a profile error.
	 * resultHandler must already be set by login or loginAndPublish.
	 */
	void sendResult(int statues,String msg){
		dismissProgress();
		Bundle data=new Bundle();
		Message message=new Message();
		message.what=statues;
		data.putCharSequence("result", msg);
		data.putInt("type", 1);
		message.setData(data);
		resultHandler.sendMessage(message);
	}
	
	final void dismissProgress(){
		if(progressDialog!=null)
			progressDialog.dismiss();
	}
	Handler resultHandler;
	
	Handler messageHandler=new MessageHandler(this);
	Context context;
	WeiboLoginManager() {
		// Registers itself as the singleton and builds mWeibo with b_2.a from the app key, the
		// routed redirect address and the comma-separated scope list.
		instance=this;
		mWeibo = b_2.a("YOUR_WEIBO_APP_KEY", ApiUrls.route("http://t.example/sinaweibo_login.aspx"),
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
	}
	public void login(Context pcontext,Handler result){
		UserSession.publishOnLogin=false;
		context=pcontext;
		resultHandler=result;
		progressDialog=new ProgressDialog(context);
		if(checkLogin(context)){
			// checkLogin loads the user only when none is in memory, so it is loaded again here to
			// take the stored user in place of any older one.
			currentUser=loadUser(context);
			if(currentUser!=null){
				sendMessage(context.getString(R.string.publishingUser));
				sendUserInfo();
			}
			else{
				requestProfile();
			}
		}
		else{
			// When checkLogin is false, authorization starts and AuthListener continues the flow.
			mWeibo.a(context, new AuthListener(this));
		}
	}
	public void loginAndPublish(Context pcontext,Handler result){
		// Same flow as login, except that the flag makes UserInfoListener publish, and a stored
		// user is published instead of sent.
		UserSession.publishOnLogin=true;
		context=pcontext;
		resultHandler=result;
		progressDialog=new ProgressDialog(context);
		if(checkLogin(context)){
			currentUser=loadUser(context);
			if(currentUser!=null){
				sendMessage(context.getString(R.string.publishingUser));
				publishUser();
			}
			else{
				requestProfile();
			}
		}
		else{
			mWeibo.a(context, new AuthListener(this));
		}
	}
	
	public void updateStatus(String text,String account,Handler resultHandler) {
		StatusesAPI api = new StatusesAPI(accessToken);
		// Passes "0.0" for both coordinates. The caller's handler hears back only on success.
		api.update(text, "0.0", "0.0", new StatusUpdateListener(this,resultHandler,account));
	}

	public void uploadPicture(String text,String url,Handler resultHandler){
		// Uses the latitude and longitude held in UserSession, converted with String.valueOf.
		new StatusesAPI(accessToken).upload(text, url, String.valueOf(UserSession.latitude), String.valueOf(UserSession.longitude), new UploadListener(this,resultHandler));
	}

	
	boolean startTask(String code){
		new AccessTokenFetcher(this,code).start();
		return false;
	}

	/**
	 * Requires currentUser. Gender "m" maps to 男, and any other value, null included, maps to 女.
	 */
	void sendUserInfo(){
		AccountInfo info=new AccountInfo();
		info.account=currentUser.idStr;
		info.nickname=currentUser.screenName;
		info.sex="m".equals(currentUser.gender)?"男":"女";
		info.type=1;
		new SendThread(this, info).start();
		fetchCachedData();
	}
	public void logout(Context pcontext,Handler resultHandler){
		// currentUser.idStr is read before clearSession sets currentUser to null, so this order
		// must be kept. The unbind runs on UnbindThread with the caller's handler.
		context=pcontext;
		 AccountInfo info=new AccountInfo();
		 info.type=1;
		 info.account=currentUser.idStr;
		 clearSession(context);
		 new ProfileCallback(this, resultHandler);
		 new UnbindThread(this, info, resultHandler).start();
	}
}
