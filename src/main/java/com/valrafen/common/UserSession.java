/*
 * Holds the signed-in user's state in static fields shared across the app and copies it to and
 * from the "UserInfo" preferences. Until loadSession runs, the fields keep their initial values,
 * such as userId "0". loadSession restores the login flag and type, then either drops a
 * third-party login that its service no longer accepts or reads back the profile fields. save
 * writes the fields back and also mirrors showGuide into "UserIsFirsIn". clearLogin wipes
 * "UserInfo" and ends the service session of the current login type.
 */
package com.valrafen.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrafen.friendlist.InviteAdapter;

import java.io.Serializable;

/**
 * All state is static, so serializing an instance carries none of it.
 */
public class UserSession implements Serializable{
    public static boolean isLogin;
    /**
     * "0" is the logged-out default; ApiUrls.buildUrl adds this value to page queries as
     * lookuserid.
     */
    public static String userId = "0";
    public static String nickName,avatarUrl, logo,fansNum,sex;
    /**
     * loadSession and clearLogin treat 0 as no service login, 1 as WeiboLoginManager and 2 as
     * WeiboManager.
     */
    public static int loginType = 0;
    public static String phone = "13800000000";
    public static String remark="";
    public static boolean phoneBound = false ; 
    public static double latitude=0.00,longitude=0.00;
    public static String address="";
    public static boolean profileOpen = true;

    public static String imsi="null",imei="null";
    public static boolean debugMode,testMode;
    public static String city="null";

    public static boolean showGuide;
    public static long minFreeSpace = 1000000L;

    public static String[][] pairTable = new String[2][2];

    public static String versionName;
    public static boolean sinaBlogBound, tencentBlogBound;
    /** true when a third-party sign-in binds the account instead of logging in with it */
    public static boolean publishOnLogin;
    public static int permissionThreshold;

    
    public static void loadSession(Context context) {
        SharedPreferences sharedPreferences=context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            UserSession.isLogin=sharedPreferences.getBoolean("IsorNoLogin", false);
            UserSession.loginType=sharedPreferences.getInt("LOGIN_MODE", 0);
            // a stored third-party login whose session is no longer valid counts as logged out
            if(UserSession.isLogin && UserSession.loginType == 1 
                    && !WeiboLoginManager.checkLogin(context)){
                // For example, stored IsorNoLogin true with LOGIN_MODE 1 and checkLogin false
                // gives isLogin false and loginType 0, leaves userId and the other profile fields
                // as they were, and does not rewrite the preferences.
                UserSession.isLogin = false;
                UserSession.loginType = 0;
            }else if(UserSession.isLogin && UserSession.loginType == 2 
                    && !WeiboManager.getInstance().ensureAuthorized(context)){
                UserSession.isLogin = false;
                UserSession.loginType = 0;
            }else{
                // This branch also runs when the stored flag is false, so the profile fields are
                // read back for a logged-out user too.
                UserSession.userId=sharedPreferences.getString("ID", "0");
                UserSession.avatarUrl=sharedPreferences.getString("uriheader", "null");
                UserSession.nickName=sharedPreferences.getString("UserName", "");
                UserSession.logo=sharedPreferences.getString("QianMing", "");
                UserSession.fansNum=sharedPreferences.getString("Follower", "");
                // A missing key gives false here, unlike the field's initial true.
                UserSession.profileOpen=sharedPreferences.getBoolean("IsorNoOpen", false);
                UserSession.sex=sharedPreferences.getString("SEX", "");
                UserSession.phoneBound=sharedPreferences.getBoolean("BindingPhone", false);
                UserSession.phone=sharedPreferences.getString("PHONE", "");
            }
    }
    
    /**
     * Only sets the fields; nothing is stored until save runs.
     */
    public static void setLogin(boolean loggedIn,int loginMode){
        UserSession.loginType=loginMode;
        UserSession.isLogin=loggedIn;
    }
    
    /**
     * Fields that are not put here, such as remark, address and the coordinates, are not stored
     * and start from their initial values on the next launch.
     */
    public static void save(Context context) {
        SharedPreferences sharedPreferences=context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("IsorNoLogin", isLogin);
        editor.putString("ID", userId);
        editor.putString("uriheader", avatarUrl);
        editor.putString("UserName", nickName);
        editor.putString("QianMing", logo);
        editor.putString("Follower", fansNum);
        editor.putBoolean("IsorNoOpen", profileOpen);
        editor.putString("SEX", sex);
        editor.putBoolean("BindingPhone", phoneBound);
        editor.putInt("LOGIN_MODE", loginType);
        editor.putString("PHONE", phone);
        editor.putBoolean("IsFirsIn", showGuide);
        editor.commit();
        
        // showGuide is written under "IsFirsIn" in both files; loadSession reads it from neither.
        SharedPreferences firstStartPrefs=context.getSharedPreferences("UserIsFirsIn", Context.MODE_PRIVATE);
        SharedPreferences.Editor firstStartEditor=firstStartPrefs.edit();
        firstStartEditor.putBoolean("IsFirsIn", showGuide);
        firstStartEditor.commit();
    }
    
    public static void clearLogin(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This clears only the stored copy; the static fields, loginType included, keep their
        // values, and the service checks below depend on that.
        editor.clear();
        editor.commit();
        
        if(UserSession.loginType == 1){
            WeiboLoginManager.clearSession(context);
        }
        if(UserSession.loginType == 2){
            WeiboManager.getInstance().logout(context);
        }
        
        InviteAdapter.clearInvited(context);//清除已邀请的列表
        context.getCacheDir().delete();//清除缓存
    }
}
