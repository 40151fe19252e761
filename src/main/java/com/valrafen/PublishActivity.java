/*
 * Builds a post from one picture plus either typed text or a recorded voice clip, then uploads it
 * with the session's user id and coordinates. It can also share the picture through two external
 * share managers. The picture path comes from the launching intent, either a "picPath" extra or a
 * shared stream, and may first pass through a crop screen whose result replaces the preview.
 * Touches on the recording panel drive a press-to-record, slide-up-to-cancel flow. In it, a
 * once-per-second countdown runnable and a 300 ms amplitude poller share the main-thread mHandler
 * until stop() removes both. The rotate buttons add up the total turn in Orientation, which is
 * applied to a fresh decode at publish time, and the handlers created in init receive the share,
 * binding, countdown and upload callbacks.
 */
package com.valrafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarara.gallery3d.app.CropImage;
import com.brarara.util.AppSettings;
import com.brarara.util.VersionUtils;
import com.brarara.util.MessageHelper;
import com.valrafen.info.UpdateChecker;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.AppUtils;
import com.valrafen.common.LocationUploadManager;
import com.valrafen.common.UserSession;
import com.valrafen.common.WeiboLoginManager;
import com.valrafen.common.WeiboManager;
import com.valrafen.widget.SlidButtonView;
import com.valrafen.widget.VoiceRecorder;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;

import org.json.JSONObject;

public class PublishActivity extends Activity implements View.OnClickListener {

    	/**
    	 * Delay in milliseconds between the countdown ticks that SoundLevelUpdater posts.
    	 */
    	public static int THREAD_TIME = 1000;
    	public boolean mSound = false;
    	/**
    	 * Recording state for the touch handler: 1 means idle and ready for a press, 2 means a
    	 * press started recording and the next release will stop it.
    	 */
    	int flag = 1;
    	private TextView mPublish_btn;
    	private TextView mCancel_btn;
    	private ImageView mBitmap;
    	/**
    	 * Static and shared: getCropImageIntent overwrites it with the crop output path before the
    	 * crop runs, and publishing reads it to decode and upload the image.
    	 */
    	public static String picPath;
    	Dialog exitDialog; 
    	private View exitDialogView;
    	private long startSound;
    	private long endSound;
    	String audioPath,voiceName;
    	private TextView Address;
    	boolean isShosrt = false;
    	VoiceRecorder mSensor;
    	
    	TextView mSound_text,mSound_textView,time_textview;
    	ImageButton mClose_btn;//录音菜单
    	ImageButton mSound_btn;//麦克风按钮
    	RelativeLayout mSound_bg_btn,mSound_bg,mProgressBar_layout;
    	ImageView mPlaysound_bg;
    	private ImageView mSound_back,mlaba;
    	Handler mHandler = new Handler();//麦克风监听
    	Runnable mRunnable = new SoundLevelUpdater(this);//麦克风线程
    	Runnable mPollTask = new AmplitudePoller(this);
    	Handler Timehandler;//录音倒计时
    	private Thread Timethread;//录音倒计时线程
    	/**
    	 * Seconds left. It is reset to 60 whenever a recording ends or the panel opens, and
    	 * compared with 58 on release to reject clips that are too short.
    	 */
    	int Soundtime = 60;//时间
    	private EditText mEditText;
    	private boolean isStartTherad = false;
    	/**
    	 * Set by pauseSound so the next play click resumes from the paused position instead of
    	 * restarting through startSound.
    	 */
    	private boolean pauseing = false;
    	/**
    	 * Delay in milliseconds between amplitude reads by AmplitudePoller, and also the delay
    	 * before the first read.
    	 */
    	private static final int POLL_INTERVAL = 300;
    	
    	private SlidButtonView picture_btn;
    	
    	Button sina_share_btn;
    	Button tencent_share_btn;
    	
    	private ImageView Rotate_Left;
    	private ImageView Rotate_Right;

    	
    	boolean isSinaShare = false;
    	boolean isTencentShare = false;
    	private boolean mpublish = false;
    	private Handler SinaHandler;
    	private Handler TencentHandler;
    	private Handler BindingHandler;
    	private String GYurl = ApiUrls.route("http://app.example/xz.asp");
    	private MediaPlayer mPlayer = new MediaPlayer();
    	private Thread mthread;
    	
		JSONObject getJson;
		/**
		 * Preview bitmap shown in mBitmap. Publishing is refused while it is null, and each rotate
		 * click replaces it with a rotated copy.
		 */
		private Bitmap RotateBitmap;
		/**
		 * Total preview rotation in degrees, kept between -270 and 270 by the modulo in the rotate
		 * handlers and reapplied to the upload image.
		 */
		private int Orientation = 0;
		int rotate = 0;
		private Handler updateLiangBaHandler  = null;
		private PowerManager.WakeLock wakeLock;
    /**
     * The title-less window and publish layout are set and the screen density and app directories
     * are prepared before init(), so the views and folders exist when init reads the media path.
     * The update check runs last and only when enabled in settings.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	MobclickAgent.c(this);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	this.setContentView(R.layout.publish_activity);
	AppUtils.screenDensity = AppUtils.getScreenDensity(getBaseContext());
	AppUtils.createDirs();
	
	init();
	//检测版本更新
	if(AppSettings.checkUpdateEnabled)
		checkUpdate();

}
	/**
	 * Returns bmp rotated by the angle parsed from the string, with filtering on. A null, empty or
	 * "0" angle returns the same bitmap, and a null bitmap returns null. For example, "90" on a
	 * 480x210 image yields a 210x480 copy.
	 */
	private Bitmap BitmapRotate(Bitmap bmp, String angle) {
		    if (bmp != null) {
		        Bitmap returnBmp = null;
		        int degree = 0;
		        if (angle != null && !"".equals(angle)) {
		            degree = Integer.parseInt(angle);
		        }
		        if (degree != 0) {
		        	Matrix matrix = new Matrix();
		            int w = bmp.getWidth();
		            int h = bmp.getHeight();
		            matrix.setRotate(degree);
		            returnBmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
		            bmp = returnBmp;
		        }
		    }
		    return bmp;
	}
	
	/**
	 * Refreshes the share toggles on each resume: tag 0 marks a button as on and tag 1 as off,
	 * which onClick reads with getTag().equals(1). A button is switched on here only when its
	 * manager reports an existing authorization and the user is signed in, so coming back from a
	 * login or binding screen can turn it on.
	 */
	@Override
	protected void onResume() {
		if(WeiboLoginManager.checkLogin(getBaseContext())&& UserSession.isLogin){
			sina_share_btn.setBackgroundResource(R.drawable.yhj_share_sina_item);
			isSinaShare=true;
			sina_share_btn.setTag(0);
		}else{
			sina_share_btn.setTag(1);
		}
		
		if(WeiboManager.getInstance().ensureAuthorized(getBaseContext())&& UserSession.isLogin){
			tencent_share_btn.setBackgroundResource(R.drawable.yhj_share_tencent_item);
			isTencentShare=true;
			tencent_share_btn.setTag(0);
		}else{
			tencent_share_btn.setTag(1);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Stops any clip playback and restores the play icon so audio does not continue once the
	 * screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		if (mPlayer!=null) {
			mPlaysound_bg.setBackgroundResource(R.drawable.playbtn);
			stopSound();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Starts an UpdateChecker only when VersionUtils.getVersion returns false and the stored
	 * day-of-month differs from today's. The default 0 never matches Calendar.DATE, which runs 1
	 * to 31, so the first call checks. With 14 stored, a call on the 14th skips, while one on the
	 * 15th stores 15 and starts the thread. The date is committed before the thread starts.
	 */
	private void checkUpdate() {
		if(!VersionUtils.getVersion(getApplicationContext())){
			SharedPreferences sp = getSharedPreferences("checkupdateforliangba",MODE_PRIVATE);
			int lastDate=sp.getInt("lastcheckupdatetime", 0);
			int currentDate =Calendar.getInstance().get(Calendar.DATE);
			if(currentDate!=lastDate){
				SharedPreferences.Editor editor = sp.edit();
	            editor.putInt("lastcheckupdatetime", currentDate);
	            editor.commit();
				updateLiangBaHandler=new UpdateCheckHandler(this);
				UpdateChecker updateThread= new UpdateChecker(updateLiangBaHandler,getApplicationContext());
				updateThread.start();
			}
		}
		
	}	
    /** 剪切图片 */
    private void doCropPhoto(String camerPath) {
        // The crop output is named after the source file's last path segment inside
        // AppUtils.pictureDir, so /sdcard/DCIM/a.jpg becomes pictureDir + a.jpg. Request code 3 is
        // the one onActivityResult waits for.
        try {
            // 启动gallery去剪切这个图片
             String crop_path = AppUtils.pictureDir+camerPath.substring(camerPath.lastIndexOf("/") + 1);
            startActivityForResult(getCropImageIntent(camerPath,crop_path), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds an explicit intent for the bundled CropImage screen with a 3:4 crop box scaled to
     * 480x640, writing to crop_path. As a side effect it stores crop_path in picPath, which
     * getMediaPath then returns as the image path.
     */
    private Intent getCropImageIntent(String camerPath,String crop_path) {
        Uri imageUri = Uri.fromFile(new File(camerPath));
        Uri outputUri = Uri.fromFile(new File(crop_path));
        Intent intent = new Intent(this, CropImage.class);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
       intent.putExtra("scaleUpIfNeeded",true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 640);
        intent.putExtra("output", outputUri);
        this.picPath=crop_path;
        return intent;
    }  
    
	private String getMediaPath() throws UnsupportedEncodingException {
		Intent intent = getIntent();
		Bundle b;
		String path = intent.getStringExtra("picPath");
		if (Intent.ACTION_SEND.equals(intent.getAction())) { //处理从系统分享图片的情况
			b = intent.getExtras();

			Parcelable p = b.getParcelable(Intent.EXTRA_STREAM);
			if (p != null) {
				Uri uri = (Uri) p;
				// Decoding turns escapes such as %20 back into characters, so the stripped file
				// URI becomes a filesystem path.
				String sharedPath = URLDecoder.decode(uri.toString(), "UTF-8");
				if (sharedPath.startsWith("file://")) {
					sharedPath = sharedPath.substring(7);
				} else if (sharedPath.startsWith("content://")) {
					Cursor c = null;
					try {
						c = getContentResolver().query(uri, null, null, null, null);
						if (c != null) {
							if (c.moveToFirst()) {
							    path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
							}
						}
						c.close();
					} catch (Exception ee) {
						if (c != null) {
							try {
								c.close();
							} catch (Exception closeError) {
								// 关闭失败时忽略
							}
						}
					}
					// For a content URI the result comes from the query, and stays the "picPath"
					// extra when the cursor has no row or the query fails.
					sharedPath = path;
				}
				// A shared path that resolves into this app's own data directory becomes null, so
				// that file is neither cropped, shown nor uploaded.
				if (sharedPath != null && isPrivateDataPath(sharedPath)) {
					sharedPath = null;
				}
				if(sharedPath!=null&&AppUtils.cropEnabled){
                    doCropPhoto(sharedPath);
                    // The crop runs asynchronously. picPath already holds its output path, which
                    // onActivityResult decodes when the crop succeeds.
                    sharedPath = this.picPath;
				}
				return sharedPath;
			}
		} else {
			// init skips its own decode when cropping is enabled, so for a non-shared image the
			// 480x210 preview is decoded here and rotated by the current Orientation.
			if(AppUtils.cropEnabled){
		    RotateBitmap = AppUtils.decodeSampledBitmap(path, 480,210);
			RotateBitmap = BitmapRotate(RotateBitmap, String.valueOf(Orientation));
			}
		}
		return path;
	}	
	/**
	 * Compares canonical paths, which resolve ".." segments and symbolic links, against the app's
	 * data directory. With dataDir /data/data/pkg, both /data/data/pkg/files/x.jpg and
	 * /data/data/pkg itself return true. /data/data/pkg2/x.jpg returns false because the prefix
	 * check includes the separator. If either path cannot be resolved the result is true, so the
	 * path is dropped.
	 */
	private boolean isPrivateDataPath(String filePath) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}
	/**
	 * Binds the views and click listeners and creates the four handlers before any flow can use
	 * them, then shows the stored address or blank padding. The image path is resolved next.
	 * Without cropping the preview is decoded here; otherwise getMediaPath or onActivityResult
	 * supplies it.
	 */
	private void init() {
		
	    mSound_btn=(ImageButton) findViewById(R.id.mSound_btn);
	    mEditText=(EditText)findViewById(R.id.mEditText);
	    mSound_textView=(TextView) findViewById(R.id.mSound_textView);
	    mSound_text=(TextView) findViewById(R.id.mSound_text);
	    mSound_bg_btn=(RelativeLayout) findViewById(R.id.mSound_bg_btn);
	    mPlaysound_bg=(ImageView) findViewById(R.id.mPlaysound_bg);
	    mClose_btn=(ImageButton) findViewById(R.id.mClose_btn);
	    mSound_bg=(RelativeLayout) findViewById(R.id.mSound_bg);
	    mSound_back=(ImageView) findViewById(R.id.mSound_back);
	    mlaba=(ImageView) findViewById(R.id.mlaba);
	    mCancel_btn =(TextView)findViewById(R.id.mCancel_btn);
	    time_textview=(TextView) findViewById(R.id.time_textview);
	    Address=(TextView) findViewById(R.id.Address);
	    mBitmap = (ImageView) findViewById(R.id.mBitmap);
	    mPublish_btn=(TextView) findViewById(R.id.mPublish_btn);
	    mProgressBar_layout=(RelativeLayout) findViewById(R.id.mProgressBar_layout);
	    
	    sina_share_btn=(Button)findViewById(R.id.sina_share_btn);
	    tencent_share_btn=(Button)findViewById(R.id.tencent_share_btn);
	    Rotate_Left=(ImageView) findViewById(R.id.rotate_left);
	    Rotate_Right=(ImageView) findViewById(R.id.rotate_right);
	    
	    sina_share_btn.setOnClickListener(this);
	    tencent_share_btn.setOnClickListener(this);
	    mPublish_btn.setOnClickListener(this);
	    mPlaysound_bg.setOnClickListener(this);
	    mCancel_btn.setOnClickListener(this);
	    mClose_btn.setOnClickListener(this);
	    mSound_btn.setOnClickListener(this);
	    mSound_back.setOnClickListener(this);
	    Rotate_Left.setOnClickListener(this);
	    Rotate_Right.setOnClickListener(this);
	    mSensor = new VoiceRecorder();
	    Timehandler=new PublishCountdownHandler(this);
	    SinaHandler = new PublishProgressHandler(this);
	    TencentHandler = new PublishErrorHandler(this);
	    BindingHandler= new PublishShareHandler(this);
	    
	    if(UserSession.address==null||AppUtils.isEmpty(UserSession.address)){
	    	Address.setText("        ");
	    }else{
	    	Address.setText(UserSession.address);
	    }
	    try {
			picPath = getMediaPath();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	    if(!AppUtils.cropEnabled){
	    RotateBitmap = AppUtils.decodeSampledBitmap(picPath, 480,210);
	    RotateBitmap = BitmapRotate(RotateBitmap, String.valueOf(Orientation));
	    }
	    // With no preview there is nothing to publish. The permission message appears only when
	    // AppUtils.getPermissionState is at or below UserSession.permissionThreshold.
	    if(RotateBitmap!=null){
	    mBitmap.setImageBitmap(RotateBitmap);
	    }else if(AppUtils.getPermissionState(getBaseContext())<=UserSession.permissionThreshold){
		MessageHelper.getInstance().show(getString(R.string.simple_message_permission),1, 0, 20, getBaseContext());
	    }
	}

	/**
	 * The crop started by doCropPhoto (request 3) has written picPath: its preview is decoded now.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a cancelled crop, leaves the earlier preview in place, even
		// if it is null.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			RotateBitmap = AppUtils.decodeSampledBitmap(picPath, 480,210);
			if (RotateBitmap != null) {
				mBitmap.setImageBitmap(RotateBitmap);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 监听Android系统的返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    // Back first closes an open recording panel and restores the share buttons and text box.
	    // Only when the panel is already hidden does it close the screen.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { 
	    	if(mSound_bg.getVisibility()==View.VISIBLE){
	    		mSound_bg.setVisibility(View.GONE);
	    		sina_share_btn.setVisibility(View.VISIBLE);
	    		tencent_share_btn.setVisibility(View.VISIBLE);
	    		mEditText.setVisibility(View.VISIBLE);
	    	}else{
	    	finish();
	    	}
	    }
	    return false;
	} 
	

	/**
	 * Implements press-to-record on mSound_textView while the recording panel is open. A press
	 * inside the view with flag 1 starts recording to a file named after the start time plus
	 * ".3gp" and sets flag 2, and the next release stops it. Releasing above the view's top edge
	 * cancels and deletes the file. Otherwise the clip is kept only if Soundtime has fallen below
	 * 58, and it becomes audioPath with the playback controls shown.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
    // Every touch is ignored, with a message, while the external storage directory is missing.
    if(!Environment.getExternalStorageDirectory().exists()){
		MessageHelper.getInstance().show(getString(R.string.simple_message_check_sdcard),Gravity.BOTTOM, 0, 20, getBaseContext());
		return false;
	    }
		
		if(mSound){
			int[] location = new int[2];    

			mSound_textView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标  
			int x = location[0];  
			int y = location[1];  
		if(event.getAction()==MotionEvent.ACTION_DOWN&&flag==1&&mSound_bg.getVisibility()==View.VISIBLE){
			if(!Environment.getExternalStorageDirectory().exists()){
				MessageHelper.getInstance().show(getString(R.string.simple_message_check_sdcard),Gravity.BOTTOM, 0, 20, getBaseContext());
				return false;
			}
			
			// The hit test is strict. For a view at (100, 500) sized 200x80, a press at (150, 520)
			// starts recording, but one at exactly x = 100 does not.
			if(event.getX()>x&&event.getY()>y&&event.getX()<x+mSound_textView.getWidth()&&event.getY()<y+mSound_textView.getHeight()){
				// Recording starts only when the permission state is above the session threshold;
				// otherwise a message is shown and flag stays 1.
				if(AppUtils.getPermissionState(getBaseContext())>UserSession.permissionThreshold){
					mSound_textView.setBackgroundResource(R.drawable.publish_button_pressed);
				}else{
					MessageHelper.getInstance().show(getString(R.string.simple_message_permission),Toast.LENGTH_LONG, 0, 20, getBaseContext());
					return false;
				}
				startSound= SystemClock.currentThreadTimeMillis(); //获取开始时间   

				flag=2;
				voiceName=startSound+".3gp";
                start(voiceName);
			}
			
		}else if(event.getAction()==MotionEvent.ACTION_UP&&flag==2&&mSound_bg.getVisibility()==View.VISIBLE){
			mSound_textView.setBackgroundResource(R.drawable.publish_button_normal);
			isShosrt = false;
			  // stop() runs first, so the recorder and both runnables are stopped before the file
			  // is deleted or kept.
			  stop();
			// Sliding the finger above the top edge of mSound_textView before releasing cancels:
			// the clip is deleted and the counter goes back to 60.
			if(event.getY()<y){//取消录音稍微向上拉就行
				Soundtime=60;
				flag=1;
				File file=  new File(AppUtils.soundDir+voiceName);
				if(file.exists()){
					file.delete();
				}
		    time_textview.setText("60");
			}else{
				flag=1;
				// With Soundtime counting down from 60, a value of 57 or lower keeps the clip. At
				// 58, 59 or 60 the too-short prompt shows and the clip is not attached.
				if(Soundtime<58){
					Soundtime=60;
					mSound_btn.setVisibility(View.GONE);
					mSound_bg.setVisibility(View.GONE);
					mSound_text.setVisibility(View.VISIBLE);
					mSound_bg_btn.setVisibility(View.VISIBLE);
					mPlaysound_bg.setVisibility(View.VISIBLE);
					mClose_btn.setVisibility(View.VISIBLE);
					sina_share_btn.setVisibility(View.VISIBLE);
		    		tencent_share_btn.setVisibility(View.VISIBLE);
					audioPath=AppUtils.soundDir+voiceName;
					mProgressBar_layout.setVisibility(View.VISIBLE);
					mProgressBar_layout.setVisibility(View.GONE);
					// The typed text is cleared because a kept clip replaces it as the post body.
					mEditText.setText("");
				}else{
					Soundtime=60;
					time_textview.setText("60");
					MessageHelper.getInstance().show(getString(R.string.feeds_reply_language_time_prompt), Gravity.BOTTOM, 0, 20, getBaseContext());
				}
				
			}
			isShosrt = false;
	}
	}
  return true;
  }

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// Each click turns the current preview another 90 degrees clockwise and adds 90 to
		// Orientation modulo 360, so 270 becomes 0.
		case R.id.rotate_left://旋转角度
			
			if(RotateBitmap!=null){
				Orientation=(Orientation+90)%360;
				Matrix matrix = new Matrix();
				int width = RotateBitmap.getWidth();
				int height = RotateBitmap.getHeight();
				matrix.setRotate(90);
				RotateBitmap = Bitmap.createBitmap(RotateBitmap, 0, 0, width, height, matrix, true);
				mBitmap.setImageBitmap(RotateBitmap);
			}
			break;
			
		case R.id.rotate_right:
			 if(RotateBitmap!=null){
		        // Java's % keeps the sign of the left operand, so from 0 this gives -90, -180,
		        // -270, then -360 % 360 = 0. matrix.setRotate takes these negative values directly
		        // when publishing.
		        Orientation=(Orientation-90)%360;
				Matrix matrix = new Matrix();
				int width = RotateBitmap.getWidth();
				int height = RotateBitmap.getHeight();
				matrix.setRotate(-90);
				RotateBitmap = Bitmap.createBitmap(RotateBitmap, 0, 0, width, height, matrix, true);
				mBitmap.setImageBitmap(RotateBitmap);
			 }
			break;
		
		// Share toggles only react while the recording panel is closed. When signed out, the login
		// screen opens. Tag 1 (off) turns sharing on if already authorized, or else starts the
		// login flow, whose result goes to BindingHandler. Tag 0 (on) turns sharing off.
		case R.id.sina_share_btn://新浪微博
			if(mSound_bg.getVisibility()!=View.VISIBLE){
				if(UserSession.isLogin){
			    if(sina_share_btn.getTag().equals(1)){
			    	if(WeiboLoginManager.checkLogin(getBaseContext())){
			    		sina_share_btn.setBackgroundResource(R.drawable.yhj_share_sina_item);
			    		isSinaShare=true;
			    		sina_share_btn.setTag(0);
			    	}else{
			    		WeiboLoginManager.getInstance().loginAndPublish(PublishActivity.this, BindingHandler);
			    	}
			    }else{
			    	sina_share_btn.setBackgroundResource(R.drawable.yhj_share_sina_item_el);
		    		isSinaShare=false;
		    		sina_share_btn.setTag(1);
			    }
				}else{
					Intent intent = new Intent(PublishActivity.this,LoginActivity.class);
					intent.putExtra("from",PublishActivity.class.getName());
					startActivity(intent);
					MessageHelper.getInstance().show(getString(R.string.simple_message_must_login), Gravity.BOTTOM, 0, 20, getBaseContext());
				}
			}
			break;
			
		// Same toggle rules as the other share button, using WeiboManager's authorization check
		// and relogin flow.
		case R.id.tencent_share_btn://腾讯微博
			if(mSound_bg.getVisibility()!=View.VISIBLE){
				if(UserSession.isLogin){
				if(tencent_share_btn.getTag().equals(1)){
					if(WeiboManager.getInstance().ensureAuthorized(getBaseContext())){
						tencent_share_btn.setBackgroundResource(R.drawable.yhj_share_tencent_item);
			    		isTencentShare=true;
			    		tencent_share_btn.setTag(0);
			    	}else{
			    		//前往绑定
			    		WeiboManager.getInstance().relogin(this, BindingHandler);
			    	}
			    }else{ 
			    	tencent_share_btn.setBackgroundResource(R.drawable.yhj_share_tencent_item_el);
		    		isTencentShare=false;
		    		tencent_share_btn.setTag(1);
			    }
				}else{
					Intent intent = new Intent(PublishActivity.this,LoginActivity.class);
					intent.putExtra("from",PublishActivity.class.getName());
					startActivity(intent);
					MessageHelper.getInstance().show(getString(R.string.simple_message_must_login), Gravity.BOTTOM, 0, 20, getBaseContext());
				}
			}
			break;
			
		case R.id.mPublish_btn://发布
			// A visible progress layout marks a publish in progress, so repeated clicks are
			// ignored until it is hidden. A null preview only shows the picture-required message.
			if(mProgressBar_layout.getVisibility()!=View.VISIBLE&&RotateBitmap!=null){
				if(UserSession.isLogin){
					MobclickAgent.onEvent(this, "public");
					mProgressBar_layout.setVisibility(View.VISIBLE);
					// Share uploads start before the main upload, with the share text plus GYurl,
					// and each reports to its own handler.
					if(isSinaShare){
							WeiboLoginManager.getInstance().uploadPicture(getString(R.string.share_content)+GYurl, picPath,SinaHandler);
					}
					
					if(isTencentShare){
						WeiboManager.getInstance().publishTencent(getBaseContext(),getString(R.string.share_content)+GYurl, picPath, TencentHandler);
					}
					   double latitude = UserSession.latitude;
					   double longitude = UserSession.longitude;
					  // The upload image is decoded again from picPath at 480x800 rather than
					  // reusing the smaller 480x210 preview, then turned by Orientation.
					  Bitmap bitmap = AppUtils.decodeSampledBitmap(picPath, 480,800);
				    if(picPath==null||picPath.equals("")){
					  MessageHelper.getInstance().show(getString(R.string.feeds_publish_nothing),Gravity.BOTTOM, 0, 20, getBaseContext());
					  mProgressBar_layout.setVisibility(View.GONE);
					  return;
				}
				Matrix matrix = new Matrix();
			    int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				matrix.setRotate(Orientation);
				// The width and height passed to the upload are those of the decoded bitmap before
				// this rotation.
				Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				byte[] imagebyte = null;
				byte[] voicebyte = null;
				try {

				   	ByteArrayOutputStream baos = new ByteArrayOutputStream();
			        // JPEG quality 60. The rotated bitmap is recycled right after compression
			        // because only the bytes are needed from here on.
			        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			        rotatedBitmap.recycle();
			        imagebyte = baos.toByteArray();

			        FileInputStream fis;
                    // cid tells the upload which body follows: 1 for the recorded clip's bytes, 0
                    // for the UTF-8 bytes of the typed text.
                    int cid=0;

					    if (audioPath!=null&&audioPath!="") {
					    	cid =1;
						fis = new FileInputStream(audioPath);
						voicebyte = new byte[fis.available()];
						fis.read(voicebyte);
						fis.close();
					} else {
						voicebyte = mEditText.getText().toString()
								.getBytes("utf-8");
					}
		        // The upload starts when LocationUploadManager is constructed with the endpoint,
		        // user id, coordinates, body and image bytes. It is also handed Timehandler, the
		        // same handler that receives countdown ticks.
		        new LocationUploadManager(ApiUrls.publishUrl, String.valueOf(UserSession.userId), longitude, latitude, cid, imagebyte, voicebyte, Timehandler, width, height);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					MessageHelper.getInstance().show(getString(R.string.feeds_publish_too_long),
							Gravity.BOTTOM, 0, 20, getBaseContext());
					mProgressBar_layout.setVisibility(View.GONE);
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
				}else{
					Intent intent = new Intent(PublishActivity.this,LoginActivity.class);
					intent.putExtra("from",PublishActivity.class.getName());
					startActivity(intent);
				}
			}else{
				  if(RotateBitmap==null){
					  MessageHelper.getInstance().show(getString(R.string.picture_not_null),Gravity.BOTTOM, 0, 20, getBaseContext());
				  }
			}
			break;
		
		// Cancelling is blocked while a publish is in progress.
		case R.id.mCancel_btn:
			if(mProgressBar_layout.getVisibility()!=View.VISIBLE){
				this.finish();
			}
			
			break;	
		
		// Opens the recording panel with a fresh 60-second counter and sets mSound, which enables
		// the recording logic in onTouchEvent. Text entry and the share buttons stay hidden
		// meanwhile.
		case R.id.mSound_btn://录音
			if(mSound_bg.getVisibility()!=View.VISIBLE){
				mSound_textView.setVisibility(View.VISIBLE);
				mEditText.setVisibility(View.GONE);
				mSound_bg.setVisibility(View.VISIBLE);
				time_textview.setText("60");
				Soundtime=60;
				mSound = true;
				sina_share_btn.setVisibility(View.GONE);
	    		tencent_share_btn.setVisibility(View.GONE);
			}
			
			break;
	
		// Discards the recorded clip: playback stops, the file is deleted and audioPath becomes
		// empty, so publishing falls back to the typed text.
		case R.id.mClose_btn://关闭录音界面
			 mSound_bg_btn.setVisibility(View.GONE);
			 mSound_text.setVisibility(View.GONE);
			 mClose_btn.setVisibility(View.GONE);
			 mSound_btn.setImageResource(R.drawable.btn_sound);
			 mSound_btn.setVisibility(View.VISIBLE);
			 mEditText.setVisibility(View.VISIBLE);
			 mPlaysound_bg.setBackgroundResource(R.drawable.playbtn);
			 if (mPlayer!=null) {
				stopSound();
			 }
			 File file= new File(audioPath);
			 if(file.exists()){
				 file.delete();
			 }
			 audioPath="";
			break;
			
		// Closes the panel without touching any recorded clip.
		case R.id.mSound_back:
			mSound_bg.setVisibility(View.GONE);
			mSound_btn.setImageResource(R.drawable.btn_sound);
			mSound_btn.setVisibility(View.VISIBLE);
			mEditText.setVisibility(View.VISIBLE);
			sina_share_btn.setVisibility(View.VISIBLE);
    		tencent_share_btn.setVisibility(View.VISIBLE);
			break;
		
		// The play button cycles three states. While playing it pauses, while paused it resumes
		// from the same position, and otherwise startSound plays audioPath from the beginning.
		case R.id.mPlaysound_bg:
			if(mPlayer.isPlaying()){
				pauseSound();
				mPlaysound_bg.setBackgroundResource(R.drawable.playbtn);
			}else if(pauseing){
				mPlaysound_bg.setBackgroundResource(R.drawable.soundpalybtn);
				mPlayer.start();
                pauseing=false;
			}else{
				try {
					this.startSound();
				mPlaysound_bg.setBackgroundResource(R.drawable.soundpalybtn);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		
		default:
			break;
		
		} 
		
}


	
	/**
	 * reset() returns the player to the idle state MediaPlayer requires before setDataSource, so
	 * the same player can replay the clip after a stop or completion. prepare() is synchronous and
	 * throws IOException for an unreadable file, which the caller logs. The completion listener
	 * restores the play icon.
	 */
	public void startSound() throws IOException{

        mPlayer.reset();
		mPlayer.setDataSource(audioPath);
		mPlayer.prepare();
		mPlayer.start();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mPlaysound_bg.setBackgroundResource(R.drawable.playbtn);

			}
		});

	} 
	public void pauseSound(){
		mPlayer.pause();
		pauseing=true;
	} 
	/**
	 * Stops playback. The next play goes through startSound, whose reset makes the player usable
	 * again.
	 */
	public void stopSound(){
		mPlayer.stop();
	} 
	
    		    class SoundLevelUpdater implements Runnable {

    				private PublishActivity pubactivity;  
    				public SoundLevelUpdater(PublishActivity pubactivity1){
    					pubactivity = pubactivity1;
    				}
    		    	/**
    		    	 * Runs only while the recording panel is visible and reposts itself every
    		    	 * second. Each run sends Timehandler a tick (what 1), which counts down and at 0
    		    	 * stops the recorder and keeps the clip.
    		    	 */
    		    	public void run() {
    		    		if(mSound_bg.getVisibility()==View.VISIBLE){
    		    			Timehandler.sendEmptyMessage(1);
    		    			// Once Soundtime is 1 or less, the last tick is still sent but no
    		    			// further run is scheduled.
    		    			if(Soundtime>1){
    		        			mHandler.postDelayed(this, THREAD_TIME);
    		    			}
    		    		}
    		    	}
    		    }
    			/**
    			 * Reads the recorder's volume every POLL_INTERVAL ms and shows it as a level icon
    			 * through updateDisplay. It reschedules itself until stop() removes it or isShosrt
    			 * is true.
    			 */
    			class AmplitudePoller implements Runnable {
      			private PublishActivity pubactvity;

				public AmplitudePoller(PublishActivity pubactvity1){
					pubactvity = pubactvity1;
				}

    			public void run() {
    				double amp = mSensor.getVolume();
                    updateDisplay(amp);
    				if(!isShosrt)
    				mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    			}
    		}

    /**
     * Cancel-button listener for the dialog built in showExitDialog; it only dismisses the dialog.
     */
    class ExitDialogDismissListener implements View.OnClickListener{
    	private PublishActivity pubactvity;

		public ExitDialogDismissListener(PublishActivity pubactvity1){
			pubactvity = pubactvity1;
		}

		@Override
		public void onClick(View v) {
			exitDialog.dismiss();
			
		}
		
	}
	
	/**
	 * Confirm-button listener. It keeps the URL given to showExitDialog and dismisses the dialog
	 * on click.
	 */
	class ExitDialogConfirmListener implements View.OnClickListener{
		
		private String stringUrl="";	
		private PublishActivity pubactivity;
		public ExitDialogConfirmListener(PublishActivity pub,String stringUrl){
			pubactivity = pub;
			this.stringUrl=stringUrl;
		}
		
		@Override
		public void onClick(View v) {
			exitDialog.dismiss();
		}
		
	}
	/**
	 * Builds a transparent-styled dialog from the notification layout with the tab title, wires
	 * both buttons, and shifts it by -60 on y from its default position before showing. exitDialog
	 * is kept in a field because both listeners dismiss it through that field.
	 */
	public void showExitDialog(String url) {

		exitDialog = new Dialog(this,R.style.DialogTransparent);
		LayoutInflater layoutInflater = getLayoutInflater();
		exitDialogView = layoutInflater.inflate(R.layout.noticfication_dialog, null);
		TextView exitDialogTitle = (TextView)exitDialogView.findViewById(R.id.exit_dialog_title);
		exitDialogTitle.setText(R.string.tab_yhj);
		
		View dialogDismiss = exitDialogView.findViewById(R.id.exit_dialog_concel);
		dialogDismiss.setOnClickListener(new ExitDialogDismissListener(this));
		View confirmExit = exitDialogView.findViewById(R.id.exit_dialog_reset);
		confirmExit.setOnClickListener(new ExitDialogConfirmListener(this,url));
		
		exitDialog.setContentView(exitDialogView);
		WindowManager.LayoutParams ll = exitDialog.getWindow().getAttributes();
		ll.x = 0;
		ll.y = -60;
		exitDialog.onWindowAttributesChanged(ll);

		exitDialog.show();
	}
	  
		/**
		 * Shows the message in either case and returns true only when isSuccess is exactly
		 * "success"; a null isSuccess throws.
		 */
		public boolean Message(String isSuccess,String message){
			 if(isSuccess.equals("success")){
		         MessageHelper.getInstance().show(message, Gravity.BOTTOM, 0, 20, getBaseContext());
		         return true;
			 }else{
		    	 MessageHelper.getInstance().show(message,Gravity.BOTTOM, 0, 20, getBaseContext());
				return false;}
		}
		
		   /**
		    * Posts the countdown at once, starts the recorder writing the named file, and
		    * schedules the first amplitude read after POLL_INTERVAL, so the counter and level icon
		    * run alongside the recording.
		    */
		   private void start(String name) {  
		    	mHandler.postDelayed(mRunnable, 0);  
		        mSensor.start(name);  
		        mHandler.postDelayed(mPollTask, POLL_INTERVAL);  	        
		    }  

		    /**
		     * Removes both runnables first, so no tick or amplitude read runs against a stopped
		     * recorder, then resets the level icon to idle.
		     */
		    final void stop() {  
		        mHandler.removeCallbacks(mRunnable);  
		        mHandler.removeCallbacks(mPollTask);  
		        mSensor.stop();
		        mlaba.setImageResource(R.drawable.sound_hint_chat_idle);
		    }

		    /**
		     * Truncates the amplitude to an int and picks one of four icons: 0 to 1 gives level 1,
		     * 2 to 3 level 2, 4 to 6 level 3, and anything else, including negatives and values
		     * above 11, level 4. For example, 5.8 becomes 5 and shows level 3.
		     */
		    private void updateDisplay(double signalEMA) {  
		        switch ((int) signalEMA) {  
		            case 0:  
		            case 1:  
		            	mlaba.setImageResource(R.drawable.sound_hint_chat_1);
		                break;  
		            case 2:  
		            case 3:  
		            	mlaba.setImageResource(R.drawable.sound_hint_chat_2);
		                break;  
		            case 4:  
		            case 5:  
		            case 6:  
		            	mlaba.setImageResource(R.drawable.sound_hint_chat_3);
		                break;  
		            case 7:  
		            case 8:  
		            case 9:  
		            case 10:  
		            case 11:  
		             default:  
		            	 mlaba.setImageResource(R.drawable.sound_hint_chat_4);
		                break;  
		        }  
		    }  
		    
		
}
