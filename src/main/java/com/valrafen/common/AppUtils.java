/*
 * Static helpers shared across the app: storage folders built from the external storage root,
 * bitmap decoding, network and permission checks, and JSON calls to the server through HttpHelper.
 * The server calls post a UTF-8 JSON body and read a reply whose status key is "statues". Most of
 * them report back by sending an android Message to the caller's Handler, with what 0 for success
 * or -1 for failure and the text under "result". login fills the shared UserSession fields, and
 * updateBinding and follow then send UserSession.userId, so login has to succeed first. pictureDir
 * and soundDir hang off appDir, and createDirs rebuilds them.
 */
package com.valrafen.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brarara.camera.StorageUtils;
import com.brarara.util.ConfigUtils;
import com.valrafen.R;
import com.valrafen.info.AccountInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
	/**
	 * Starts as true but is overwritten by the static block below, which runs after these fields
	 * are set in textual order, so sdkVersion is already filled in when it is read.
	 */
	public static boolean isHoneycombOrLater = true;
	public static int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Worked out once at class load from the external storage root. Changing appDir later only
     * moves pictureDir and soundDir once createDirs runs.
     */
    public static String appDir = Environment.getExternalStorageDirectory()+"/ValraFen/";
    public static String pictureDir = appDir+"Picture/";
    public static String soundDir = appDir+"Sound/";
	
	static{
        // For example, SDK 10 gives false and SDK 11 or higher gives true.
        if(AppUtils.sdkVersion >= Build.VERSION_CODES.HONEYCOMB)
            isHoneycombOrLater = true;
        else{
            isHoneycombOrLater = false;
        }
	}
	
    /**
     * Returns the width and height, in pixels, of the default display as getMetrics reports them
     * for this activity's window manager.
     */
    public static Point getScreenSize(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Returns "CMNET", "CMWAP", "WIFI", or null. It is null when there is no active network or
     * when the active type is neither mobile nor Wi-Fi.
     */
    public static String getNetworkType(Context context){
        String result = null;
        ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if (networkinfo == null) {
            Log.v("NOAPN", "------------->NOAPN");
        } else {
            int networktype = networkinfo.getType();
            if(networktype == ConnectivityManager.TYPE_MOBILE){  
                // String.valueOf turns a null extra info into the text "null", so toLowerCase
                // cannot throw. Any APN other than "cmnet", including a missing one, is reported
                // as CMWAP.
                final String apn = String.valueOf(networkinfo.getExtraInfo()).toLowerCase();
                if (apn.equals("cmnet")) {  
                    result = "CMNET";  
                    Log.v("cmnet", "this is ---->CMNET");
                } else{  
                    result = "CMWAP";    
                    Log.v("cmwap", "this is-------->CMWAP");
                }  
            }else if(networktype == ConnectivityManager.TYPE_WIFI){  
                result = "WIFI";  
                Log.v("wifi", "this is ----->WIFI");
            }
        }
        return result;

    }



    /**
     * Decodes in two passes: first it reads only the image size, then it decodes the pixels with a
     * sample size picked so the result is no larger than about maxWidth by maxHeight. Returns null
     * if the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path,int maxWidth,int maxHeight){   
        BitmapFactory.Options options=new BitmapFactory.Options();  
        // With bounds-only decoding, outWidth and outHeight are filled and no pixel memory is
        // allocated. The return value of this first decodeFile call is ignored.
        options.inJustDecodeBounds = true;  
        BitmapFactory.decodeFile(path,options);   
        int width = options.outWidth;   
        int height = options.outHeight;   
        options.inJustDecodeBounds = false;   
        // RGB_565 uses two bytes per pixel and has no alpha, so transparency is lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;   
        options.inPreferQualityOverSpeed=true; 
        // If this stays 0 the image is decoded at full size, because BitmapFactory treats values
        // of 1 or less as 1.
        int inSampleSize=0;
        
        // Both branches compute the same thing. For a 4000x3000 file with a 1000x1000 limit, the
        // ratios are 4 and 3, so the sample size is 4. An 800x600 file gives 0 and 0 and is
        // decoded unscaled. maxWidth and maxHeight must be non-zero, or the int division throws
        // ArithmeticException.
        if(width>height){   
            int widthRatio = (int)Math.ceil(width/maxWidth);   
            int heightRatio = (int)Math.ceil(height/maxHeight);    
            if(widthRatio>1||heightRatio>1)   
                inSampleSize = widthRatio>heightRatio?widthRatio:heightRatio;   
        } else{   
            int widthRatio = (int)Math.ceil(width/maxWidth);   
            int heightRatio = (int)Math.ceil(height/maxHeight);  
            if(widthRatio>1||heightRatio>1)   
                inSampleSize = widthRatio>heightRatio?widthRatio:heightRatio;   
        }   
        options.inSampleSize = inSampleSize;   
        return BitmapFactory.decodeFile(path,options);   
    }   
    
    /**
     * Rebuilds the folder paths from the current appDir, then creates Picture, Sound and header
     * under it. mkdirs also creates missing parent folders, and its result is not checked.
     */
    public static void createDirs() {
        pictureDir = appDir+"Picture/";
        soundDir = appDir+"Sound/";
        File mPictureFile = new File(pictureDir);
        if(!mPictureFile.exists())
            mPictureFile.mkdirs();
        mPictureFile = new File(soundDir);
        if(!mPictureFile.exists())
            mPictureFile.mkdirs();
        mPictureFile = new File(appDir+"header/");
        if(!mPictureFile.exists())
            mPictureFile.mkdirs();
    }
    
    /**
     * Logs in with a third-party account and sends the handler a message for each outcome. Success
     * is what 0 with a localized text. A server refusal is what -1 with the server's "msg". An
     * exception is what -1 with a fixed network-error text. The Bundle also carries the account
     * type.
     */
    public static void login(AccountInfo account,Handler mHandler,Context context) {
        final String url = ApiUrls.loginUrl;
        JSONObject param = new JSONObject();
        try {
            param.put("type", account.type);
            param.put("account", account.account);
            param.put("Nick", account.nickname);
            param.put("Sex", account.sex);
            param.put("pwd", "123456");//初始密码
            // The two identifiers are sent only as a pair. If either one is missing, both are sent
            // as the literal text "null".
            if(null != UserSession.imei&&null != UserSession.imsi){
                param.put("imsi", UserSession.imsi);
                param.put("imei",UserSession.imei);
            }else{
                param.put("imsi", "null");
                param.put("imei", "null");
            }

            ByteArrayEntity entity = new ByteArrayEntity(param.toString().getBytes("utf-8"));
            final String loginResult = HttpHelper.request(entity, url);
            JSONObject result = new JSONObject(loginResult);
            // getString throws JSONException when a key is missing. That lands in the catch below,
            // so a malformed reply is reported as a network error.
            if("success".equals(result.getString("statues"))){
                UserSession.userId = result.getString("userid");
                UserSession.sex = result.getString("sex");
                UserSession.nickName = result.getString("nick");
                String headerUrl = result.getString("headerurl");
                // The avatar URL is stored only if it is a real, non-default URL. Otherwise the
                // earlier UserSession.avatarUrl is left as it was, not cleared.
                if(null != headerUrl && !headerUrl.equals("null")&& (! headerUrl.endsWith("default.jpg"))){
                    UserSession.avatarUrl = headerUrl;
                }
                UserSession.logo = result.getString("logo");
                UserSession.fansNum = result.getString("fsnum");

                Bundle bundle = new Bundle();
                StringBuffer sb = new StringBuffer();
                Message msg = new Message();
                // The success text comes from the app's resources, not from the server reply.
                sb.append(context.getString(R.string.social_login_success));
                msg.what = 0;
                bundle.putCharSequence("result", sb.toString());
                bundle.putInt("type", account.type);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }else{
                Bundle bundle = new Bundle();
                StringBuffer sb = new StringBuffer();
                Message msg = new Message();
                sb.append(result.getString("msg"));
                msg.what = -1;
                bundle.putCharSequence("result", sb.toString());
                bundle.putInt("type", account.type);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle bundle = new Bundle();
            StringBuffer sb = new StringBuffer();
            Message msg = new Message();
            sb.append("网络出错");
            msg.what = -1;
            bundle.putCharSequence("result", sb.toString());
            bundle.putInt("type", account.type);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * Binds the account to the logged-in user, or unbinds it, using the isdelete text passed
     * through unchanged. It sends UserSession.userId, so login must have filled it. Both the
     * success and the refusal messages carry the server's "msg".
     */
    public static void updateBinding(AccountInfo account, Handler mHandler,String isdelete) {
        final String url = ApiUrls.bindAccountUrl;
        JSONObject param = new JSONObject();
            try {
                param.put("type", account.type);
                param.put("account", account.account);
                param.put("userid", UserSession.userId);
                param.put("isdelete", isdelete);
                ByteArrayEntity entity = new ByteArrayEntity(param.toString().getBytes("utf-8"));

                final String loginResult = HttpHelper.request(entity, url);
                JSONObject result = new JSONObject(loginResult);
                if("success".equals(result.getString("statues"))){
                    Bundle bundle = new Bundle();
                    StringBuffer sb = new StringBuffer();
                    Message msg = new Message();
                    sb.append(result.getString("msg"));
                    msg.what = 0;
                    bundle.putCharSequence("result", sb.toString());
                    bundle.putInt("type", account.type);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }else{
                    Bundle bundle = new Bundle();
                    StringBuffer sb = new StringBuffer();
                    Message msg = new Message();
                    sb.append(result.getString("msg"));
                    msg.what = -1;
                    bundle.putCharSequence("result", sb.toString());
                    bundle.putInt("type", account.type);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                Bundle bundle = new Bundle();
                StringBuffer sb = new StringBuffer();
                Message msg = new Message();
                // report at most the first 30 characters of the error
                int count = e.toString().length();
                // For example, a 45-character exception text is cut to its first 30 characters,
                // while a 20-character one is sent whole.
                if(count > 30){
                    count = 30;
                }
                sb.append(e.toString().substring(0,count));
                msg.what = -1;
                bundle.putCharSequence("result", sb.toString());
                bundle.putInt("type", account.type);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        
    }
    
    /**
     * Posts the client info to noticeUrl, with data sent under the key "clientWidth". A message
     * (what 17, "statues" 0, "result" set to the server msg) is sent only on success. Failures
     * send nothing and are only printed.
     */
    public static void sendClientInfo(String op,String userID,String data,String channelID,Handler handler) {
        try
        {
        JSONObject param = new JSONObject();
        param.put("type", op);
        param.put("userId", userID);
        param.put("clientWidth", data);
        param.put("channelId", channelID);
        ByteArrayEntity entity = new ByteArrayEntity(param.toString().getBytes("utf-8"));
        final String result =  HttpHelper.request(entity, ApiUrls.noticeUrl);
        JSONObject object = new JSONObject(result);
        if ("success".equals(object.getString("statues")) && object.getString("msg") != null) {
            Bundle bundle = new Bundle();
            Message message = new Message();
            message.what = 17;
            bundle.putInt("statues", 0);
            
            bundle.putString("result", object.getString("msg"));
            message.setData(bundle);
            handler.sendMessage(message);
        }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 转换URL
     * @param query
     * @param params
     */
    public static void parseQuery(String query, Map  params) {
        String[] pairs;
        // Splits on '&' and then on '='. Both parts are URL-decoded with the platform default
        // charset from file.encoding. A pair without '=' stores a null value, and text after a
        // second '=' is dropped, so "x=y=z" gives x mapped to "y".
        if (query == null) return;
        pairs = query.split("[&]");
        for (String pair : pairs) {
            String[] param = pair.split("[=]");
            String key = null;
            String value = null;
            try {
                if(param.length>0)
                key = URLDecoder.decode(param[0], System.getProperty("file.encoding"));
                if(param.length>1)
                value = URLDecoder.decode(param[1], System.getProperty("file.encoding"));
            } catch (Exception e) {
                value = null;
            }

            // a repeated key collects its values in a list
            if (params.containsKey(key)) {
                Object obj = params.get(key);
                // Values end up as either String or List<String>. For example, "a=1&a=2" gives a
                // mapped to ["1","2"], so callers must check the type they read.
                if (obj instanceof List<?>) {
                    List<String> values = (List<String>) obj;
                    values.add(value);

                } else if (obj instanceof String) {
                    List<String> values = new ArrayList<String>();
                    values.add((String) obj);
                    values.add(value);

                    params.put(key, values);
                }
            } else {
                params.put(key, value);
            }
        }
    }

    /**
     * 批量查询是否已是好友
     * @param mDatas
     * @param dataType
     */
    public static void checkFriends(ArrayList mDatas, int dataType){
        // Sends every account id with the data type, then reads a reply keyed by account. "0"
        // marks the account not a friend, "-1" removes it from the list, and any other state is
        // stored with isFriend set to true. Accounts missing from the reply are left unchanged.
        // Any failure is swallowed, which can leave the list partly updated.
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("type",String.valueOf(dataType));
            JSONArray jsArray = new JSONArray();
            for (AccountInfo accountInfo : (ArrayList<AccountInfo>) mDatas) {
                jsArray.put(accountInfo.account);
            }
            jsonParam.put("data", jsArray);
            ByteArrayEntity entity = new ByteArrayEntity(jsonParam.toString().getBytes("utf-8"));
            String result = HttpHelper.request(entity, ApiUrls.checkFriendsUrl);
            JSONObject jo = new JSONObject(result);
            // Removing through the iterator avoids ConcurrentModificationException while the list
            // is being walked.
            Iterator<AccountInfo> iterator = ((ArrayList<AccountInfo>) mDatas).iterator();
            while (iterator.hasNext()) {
                AccountInfo accountInfo = iterator.next();
                // opt returns null for a missing key. toString makes a numeric reply value such as
                // 0 compare equal to "0".
                if(null != jo.opt(accountInfo.account)){
                    String state = jo.get(accountInfo.account).toString();
                    if("0".equals(state)){
                        accountInfo.isFriend = false;
                    }else if("-1".equals(state)){
                        iterator.remove();
                    }else{
                        accountInfo.status = state;
                        accountInfo.isFriend = true;
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Deletes everything inside dir but leaves dir itself in place. Returns true when dir could be
     * listed, whatever the individual deletes did. For a plain file, listFiles returns null, so
     * the recursive call does nothing.
     */
    public static boolean deleteDir(File dir){
        boolean success = false;
        File[] list = dir.listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isDirectory()) {
                    // The subfolder is emptied first, because File.delete removes only empty
                    // folders.
                    deleteDir(file);
                    try {
                        file.delete();
                    } catch (Exception e) {
                    }
                }else{
                    if (file.exists()) { // 判断文件是否存在
                        deleteDir(file);
                        try {
                            file.delete();
                        } catch (Exception e) {
                        }                   }
                }
            }
            success = true;
        }
        return success;
    }
    
    /**
     * Asks the server to follow the given user on behalf of UserSession.userId. Returns true only
     * when the reply status is "success". Exceptions are printed and give false.
     */
    public static boolean follow(String otherid){
        boolean success = false;
        JSONObject jo = new JSONObject();
        try {
            jo.put("userid", UserSession.userId);
            jo.put("operattype", 1);
            jo.put("otherid", otherid);
            jo.put("type",0);
            jo.put("boolok",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = new StringEntity(jo.toString());
            String result = HttpHelper.request(entity, ApiUrls.operateUrl);
            JSONObject jsonResult = new JSONObject(result);
            if("success".equals(jsonResult.getString("statues"))){
                success = true;
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
    
    public static String removeIllegalChars(String str) {
        // The condition rereads str.length() as the string shrinks. Since replace removes every
        // occurrence, passes after the first change nothing: "a:b/c?" becomes "abc". A null str
        // throws NullPointerException.
        for(int i = 0; i < str.length(); i++){
            str = str.replace("\\", "");
            str = str.replace(":", "");
            str = str.replace("/", "");
            str = str.replace("*", "");
            str = str.replace("?", "");
            str = str.replace("<", "");
            str = str.replace(">", "");
            str = str.replace("|", "");
            str = str.replace("http://","");
        }
        return str;
    }
    
    /**
     * Refreshes the stored share switch from the server, but at most once every how_long_key days.
     * The first call always queries, because a missing last_time_key defaults to the current time.
     * With howLong 1, the wait is 86,400,000 ms. All failures are silently ignored.
     */
    public static void updateShareSwitch(Context context){
        boolean isBool = false ;
        
        String channelid = ConfigUtils.getString(context, "channelid");
        String projectid = ConfigUtils.getString(context, "projectid");
        long nowLong = System.currentTimeMillis();

        // read share switch and last time
        SharedPreferences sharedPreferences=context.getSharedPreferences("liangba", Context.MODE_PRIVATE);
        long lastDuration=sharedPreferences.getLong("last_time_key",nowLong);
        int howLong=sharedPreferences.getInt("how_long_key", 1);

        try{

            // Writes 1 back when the value read is 1, so the key exists in storage after the first
            // call.
            if(howLong==1){
                // set default
                sharedPreferences.edit().putInt("how_long_key", howLong).commit();
            }

            // query the server at most once per howLong days
            if(lastDuration==nowLong || ((nowLong-lastDuration)>=(howLong*24*60*60*1000))){

                // The time is stamped before the request, so a failed request still waits a full
                // period before the next try.
                sharedPreferences.edit().putLong("last_time_key",nowLong).commit();

                final String url = ApiUrls.route("http://op.example/interface/getsharestatu.aspx?channelId="+channelid+"&projectId="+projectid);
                final String r=HttpHelper.request(null, url);
                JSONObject object = new JSONObject(r);
                String data=object.getString("data");
                if ("0".equals(object.getString("statusCode")) && data != null) {
                    // The switch turns off only for "false", ignoring case and surrounding spaces.
                    // " FALSE " gives false, while "true" or "1" gives true.
                    isBool=!data.trim().equalsIgnoreCase("false");

                    sharedPreferences.edit().putBoolean("liangba_share_switch_key", isBool).commit();

                }
            }
        }
        catch (Exception e) {
        }
    }
    
    /** 判断存储卡是否可用 */
    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts, so read-only storage returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
    
    /**
     * Prefers appDir's location on the primary external storage when it is mounted and the
     * StorageUtils checks pass. Otherwise it falls back to the first path from
     * StorageUtils.getSdCardPaths plus "/ValraFen/", and returns null if there is no such path.
     */
    public static String getStoragePath(Context context){

        String externalStoragePath = null;
        String[] SDCardPaths = StorageUtils.getSdCardPaths(context);
        if (SDCardPaths != null && SDCardPaths.length >= 1) {
            externalStoragePath=SDCardPaths[0]+"/ValraFen/";
        }

        boolean isExternalStorage=false;
        try{
            String internalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            long internalFreeRoomWithBytes=StorageUtils.getAvailableBytes(internalStoragePath);
            // An exception here leaves isExternalStorage false, which selects the fallback path.
            isExternalStorage=(internalFreeRoomWithBytes>0) && StorageUtils.isStorageAvailable();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        String storagePath=null;
        if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) && isExternalStorage)
            storagePath=Environment.getExternalStorageDirectory()+"/ValraFen/";
        else{
            storagePath=externalStoragePath;
        }

        return storagePath;
    }

    /** true if the text contains the Unicode replacement character */
    public static boolean containsReplacementChar(String text){
        // Scans the whole text even after a match. A null text throws NullPointerException.
        boolean result = false;
        for (int i = 0; i < text.length(); i++){
            if (text.charAt(i) == '\uFFFD')
                result = true;
        }
        return result;
    }
    
    public static long getAvailableSize(Context context){
        long freeSdSize=0;

        if (!Environment.getExternalStorageState().equals(Environment. MEDIA_MOUNTED)) {
            freeSdSize = 0;
        } else {
            // StatFs reads the file system that holds appDir. Multiplying the two longs, for
            // example 1,000,000 blocks of 4096 bytes, gives 4,096,000,000 bytes without int
            // overflow.
            StatFs stat = new StatFs(AppUtils.appDir);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            freeSdSize = availableBlocks * blockSize;
        }

        return freeSdSize;
    }


    /** Pictures are cropped (by the editor's CropImage) before they are published or set as avatar. */
    public static boolean cropEnabled = true;
    /** The folder of the kept images (ImageLoader's files). */
    public static String cachePath = pictureDir;
    /**
     * Defaults to 1.0. getScreenDensity reads the live value from the resources rather than this
     * field.
     */
    public static float screenDensity = 1.0f;

    /**
     * Ignores the context and returns the current pictureDir. Unlike cachePath, which keeps the
     * value from class load, this follows changes made by createDirs.
     */
    public static String getCachePath(Context context){
        return pictureDir;
    }

    /** Forgets the images kept in memory, as after the folder of kept images was emptied. */
    public static void clearCache(){
        // Locks the shared map so the clear does not interleave with other code that synchronizes
        // on the same object.
        synchronized (ImageLoader.memory) {
            ImageLoader.memory.clear();
        }
    }

    public static float getScreenDensity(Context context){
        // For example, 2.0 means two pixels per density-independent pixel.
        return context.getResources().getDisplayMetrics().density;
    }

    public static boolean isEmpty(String text){
        // True for both null and "".
        return TextUtils.isEmpty(text);
    }

    /** How many of the permissions that publishing needs (storage, microphone) are granted. */
    public static int getPermissionState(Context context){
        // Returns 0, 1 or 2. For example, with storage granted and the microphone denied, the
        // result is 1.
        int state = 0;
        if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            state++;
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
            state++;
        return state;
    }

    /** Sorts a list of AccountInfo by nickname; order 0 ascending, other descending. */
    public static void sortList(ArrayList list, int order){
        // Sorts in place. The list must hold only AccountInfo, or the comparator fails with a
        // ClassCastException.
        Collections.sort((ArrayList<AccountInfo>) list, new NicknameComparator(order));
    }

}
