package com.valrafen.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrafen.friendlist.InviteAdapter;

import java.io.Serializable;

public class AppConfig implements Serializable{
    public static boolean isLoggedIn;
    public static String userId = "0";
    public static String userName,headerUrl, signature,followerCount,sex;
    public static int loginMode = 0;
    public static String phone = "13800000000";
    public static String remark="";
    public static boolean bindingPhone = false ; 
    public static double latitude=0.00,longitude=0.00;
    public static String address="";
    public static boolean profileOpen = true;

    public static String imsi="null",imei="null";
    public static boolean debugMode,testMode;
    public static String city="null";

    public static boolean isFirstRun;
    public static long cacheLimit = 1000000L;

    public static String[][] pairTable = new String[2][2];

    
    public static void loadSettings(Context context) {
        SharedPreferences sharedPreferences=context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            AppConfig.isLoggedIn=sharedPreferences.getBoolean("IsorNoLogin", false);
            AppConfig.loginMode=sharedPreferences.getInt("LOGIN_MODE", 0);
            // a stored third-party login whose session is no longer valid counts as logged out
            if(AppConfig.isLoggedIn && AppConfig.loginMode == 1 
                    && !WeiboLoginManager.checkLogin(context)){
                AppConfig.isLoggedIn = false;
                AppConfig.loginMode = 0;
            }else if(AppConfig.isLoggedIn && AppConfig.loginMode == 2 
                    && !WeiboManager.getInstance().ensureAuthorized(context)){
                AppConfig.isLoggedIn = false;
                AppConfig.loginMode = 0;
            }else{
                AppConfig.userId=sharedPreferences.getString("ID", "0");
                AppConfig.headerUrl=sharedPreferences.getString("uriheader", "null");
                AppConfig.userName=sharedPreferences.getString("UserName", "");
                AppConfig.signature=sharedPreferences.getString("QianMing", "");
                AppConfig.followerCount=sharedPreferences.getString("Follower", "");
                AppConfig.profileOpen=sharedPreferences.getBoolean("IsorNoOpen", false);
                AppConfig.sex=sharedPreferences.getString("SEX", "");
                AppConfig.bindingPhone=sharedPreferences.getBoolean("BindingPhone", false);
                AppConfig.phone=sharedPreferences.getString("PHONE", "");
            }
    }
    
    public static void setLoginState(boolean loggedIn,int loginMode){
        AppConfig.loginMode=loginMode;
        AppConfig.isLoggedIn=loggedIn;
    }
    
    public static void saveSettings(Context context) {
        SharedPreferences sharedPreferences=context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("IsorNoLogin", isLoggedIn);
        editor.putString("ID", userId);
        editor.putString("uriheader", headerUrl);
        editor.putString("UserName", userName);
        editor.putString("QianMing", signature);
        editor.putString("Follower", followerCount);
        editor.putBoolean("IsorNoOpen", profileOpen);
        editor.putString("SEX", sex);
        editor.putBoolean("BindingPhone", bindingPhone);
        editor.putInt("LOGIN_MODE", loginMode);
        editor.putString("PHONE", phone);
        editor.putBoolean("IsFirsIn", isFirstRun);
        editor.commit();
        
        SharedPreferences sharedPreferences2=context.getSharedPreferences("UserIsFirsIn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2=sharedPreferences.edit();
        editor2.putBoolean("IsFirsIn", isFirstRun);
        editor2.commit();
    }
    
    public static void clearSettings(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        
        if(AppConfig.loginMode == 1){
            WeiboLoginManager.clearSession(context);
        }
        if(AppConfig.loginMode == 2){
            WeiboManager.getInstance().logout(context);
        }
        
        InviteAdapter.clearInvited(context);//清除已邀请的列表
        context.getCacheDir().delete();//清除缓存
    }
}
