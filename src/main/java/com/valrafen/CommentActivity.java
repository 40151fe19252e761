/*
 * Shows a photo's comment page in a WebView, loaded from ApiUrls.commentUrl with the photo id,
 * whose scripts see a WebAppInterface as "android". A bar below lets the user send text or
 * press-to-talk voice comments. In voice mode, onTouchEvent drives a two-state cycle in flag: a
 * press starts VoiceRecorder, a one-second TimeThread and a volume poll on mHandler. The release
 * stops them and then discards the file, rejects a take that is too short, or hands the file to
 * progressbar_handler for upload. Voice playback through player ends by calling the page's
 * endvoice() script. The inner runnables read package-private fields such as isShosrt and mSensor
 * directly.
 */
package com.valrafen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.AppUtils;
import com.valrafen.common.UserSession;
import com.valrafen.widget.VoiceRecorder;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
public class CommentActivity extends Activity implements OnCompletionListener,
		OnPreparedListener {
	ImageView mSound_btn;
	private ImageView chatting_mode_btn;
	RelativeLayout mlaba;
	RelativeLayout mBottom;
	private Button mSen_btn;
	TextView mRcd_btn;
	private ImageView mBlak_btn;
	private ImageView mLaba_amp;
	EditText mSen_Msg;
	private ImageView img1;
	private ImageView sc_img1;
	private ImageView volume;
	WebView webview;
	/**
	 * startVoiceT comes from SystemClock.currentThreadTimeMillis, which counts the UI thread's
	 * running time, and it names the recording file.
	 */
	private long startVoiceT, endVoiceT;
	String audioPath;// 录音存来的位置
	String Picture_id;
	private String Picture_User_id;
	VoiceRecorder mSensor; // 录音
	RelativeLayout mprogressBar;
	boolean vocie_btn = false; // false显示键盘 true 显示音频
	/**
	 * True from a press that starts recording until its release; TimeThread keeps ticking only
	 * while it is true.
	 */
	boolean isShosrt = false; // 是否录音过短
	/**
	 * 1 means idle and ready for a press; 2 means a recording is running and waiting for its
	 * release.
	 */
	int flag = 1;
	Handler mHandler = new Handler();
	private RelativeLayout mrl_bottm;
	RelativeLayout progressbar;
	ImageView No_network;
	/**
	 * Starts at 60 and is reset to 60 after every release; on release, a value above 58 marks the
	 * take as too short.
	 */
	int soundtime = 60;
	String voiceName;
	/**
	 * Delay in milliseconds before the first volume reading and between later readings.
	 */
	private static final int POLL_INTERVAL = 300;
	MediaPlayer player;
	JSONObject getJson;
	int type = 0;
	Handler progressbar_handler;
	// 处理录音过程消息
	Runnable mRunnable = new VoiceTickRunnable(this);
	// 音量处理
	Runnable mPollTask = new VolumePollRunnable(this);
	/**
	 * Sleep in milliseconds between TimeThread ticks, read again on every pass of its loop.
	 */
	public static int THREAD_TIME = 1000;
	private Thread Timethread;
	Handler Timehandler;
	private Runnable mSleepTask = new SleepRunnable(this);

	private void init() {
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// The intent must carry extras with picture_id and Picture_User_id; getExtras returns null
		// when there are none, and the next line would then throw.
		Bundle bundle = getIntent().getExtras();
		Picture_id = bundle.getString("picture_id");
		Picture_User_id = bundle.getString("Picture_User_id");
		webview.loadUrl(ApiUrls.commentUrl + "?photoid=" + Picture_id);
		webview.setWebViewClient(new webviewClient());
		webview.setWebChromeClient(new chromeClient());
		webview.addJavascriptInterface(new WebAppInterface(this), "android");
		mSen_btn = (Button) findViewById(R.id.walk_ee_send_bt);
		mRcd_btn = (TextView) findViewById(R.id.walk_rcd_btn);
		mSound_btn = (ImageView) findViewById(R.id.chatting_mode_btn);
		mBottom = (RelativeLayout) findViewById(R.id.chatting_bottom_container);
		mlaba = (RelativeLayout) findViewById(R.id.mic_image);
		chatting_mode_btn = (ImageView) findViewById(R.id.chatting_mode_btn);
		mLaba_amp = (ImageView) findViewById(R.id.mic_img2);
		mSen_Msg = (EditText) findViewById(R.id.walk_ee_send_msg);
		mrl_bottm = (RelativeLayout) findViewById(R.id.bottom_rl);
		progressbar = (RelativeLayout) findViewById(R.id.walk_rl_voice);
		No_network = (ImageView) findViewById(R.id.no_network);
		mprogressBar = (RelativeLayout) findViewById(R.id.comment_rl_progress);
		// The input bar is hidden for logged-out users and for the photo's own author, yet the
		// listeners below are still attached. A logged-in session needs a non-null userId here.
		if (!UserSession.isLogin) {
			mrl_bottm.setVisibility(View.GONE);
			MessageHelper.getInstance().show(getString(R.string.text_no_login), Gravity.BOTTOM, 0,
					20, getBaseContext());
		} else if (UserSession.userId.equals(Picture_User_id)) {
			mrl_bottm.setVisibility(View.GONE);
			MessageHelper.getInstance().show(getString(R.string.text_no_comment_myself),
					Gravity.BOTTOM, 0, 20, getBaseContext());
		}
		mSensor = new VoiceRecorder();
		mSound_btn.setOnClickListener(new CommentVoiceToggleListener(this));

		mSen_btn.setOnClickListener(new CommentSendListener(this));
		mRcd_btn.setOnTouchListener(new RecordTouchListener(this));
		mBlak_btn = (ImageView) findViewById(R.id.walk_back_btn);
		mBlak_btn.setOnClickListener(new CloseClickListener(this));
		// Both handlers are created last, after every view they may touch has been looked up.
		progressbar_handler = new CommentVoiceHandler(this);
		Timehandler = new CommentResultHandler(this);
	}

	private void start(String name) {
		// mRunnable runs at once and starts a fresh TimeThread; the volume poll first fires
		// POLL_INTERVAL ms later and then re-posts itself.
		mSensor.start(name);
		mHandler.postDelayed(mRunnable, 0);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	final void stop() {
		// All three tasks are removed before the recorder stops, so no later poll reads from it,
		// and the meter resets to its lowest image.
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		mLaba_amp.setImageResource(R.drawable.amp1);
	}

	// 接收音量数据
	private void updateDisplay(double signalEMA) {
		// The level is truncated to int: 0–1 shows amp1, 2–4 shows amp2, and anything else shows
		// amp3. For example, 4.9 becomes 4 and shows amp2, while 12.0 falls to the default.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			mLaba_amp.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
		case 4:
			mLaba_amp.setImageResource(R.drawable.amp2);
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			mLaba_amp.setImageResource(R.drawable.amp3);
			break;
		default:
			mLaba_amp.setImageResource(R.drawable.amp3);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Playback stops when the screen leaves the foreground, which also tells the page its
		// voice ended.
		stopPlayer();
	}

	public void stopPlayer() {
		try {
			// Only an existing player is stopped, released and cleared, so a second call does
			// nothing and endvoice() runs once per player; exceptions here are ignored.
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
				webview.loadUrl("javascript:endvoice()");
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts as soon as the player reports it is prepared.
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		webview.loadUrl("javascript:endvoice()");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no external storage directory, every touch is refused before any recording logic
		// runs; the same check repeats on a press.
		if (!Environment.getExternalStorageDirectory().exists()) {
			MessageHelper.getInstance().show(getString(R.string.text_sdcard_Unistalled),
					Gravity.BOTTOM, 0, 20, getBaseContext());
			return false;
		} else {
			if (vocie_btn) {

				System.out.println("1");
				// The button's top-left corner in window coordinates is the boundary. A press must
				// land below and to the right of it, and a release above its top edge counts as a
				// cancel.
				int[] location = new int[2];
				mRcd_btn.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标，含通知栏
				int btn_rc_Y = location[1];
				int btn_rc_X = location[0];
				// A press only counts while flag is 1 and the upload progress bar is not showing,
				// so a new take cannot start mid-recording or mid-upload.
				if ((event.getAction() == MotionEvent.ACTION_DOWN)
						&& (flag == 1)) {
					if (!Environment.getExternalStorageDirectory().exists()) {
						MessageHelper.getInstance().show(
								getString(R.string.text_sdcard_Unistalled),
								Gravity.BOTTOM, 0, 20, getBaseContext());
						return false;
					}
					System.out.println("2");
					if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X
							&& progressbar.getVisibility() != View.VISIBLE) {// 判断手势按下的位置是否是语音录制按钮的范围内
						// 可用空间不足时不录音
						if (AppUtils.getAvailableSize(getBaseContext()) <= UserSession.minFreeSpace) {
							// Reached when AppUtils.getAvailableSize is at or below
							// UserSession.minFreeSpace; the press is refused and no recording
							// starts.
							MessageHelper.getInstance().show(
									getString(R.string.text_hint_not_memory),
									Gravity.BOTTOM, 0, 20, getBaseContext());
							return false;
						}
						System.out.println("3");
						mRcd_btn.setBackgroundResource(R.drawable.voice_rcd_hint_rcding);
						mlaba.setVisibility(View.VISIBLE);
						if (!isShosrt)
							isShosrt = true;
						startVoiceT = SystemClock.currentThreadTimeMillis();
						// The file name is the start time plus .3gp. The same name later locates
						// the file under AppUtils.soundDir for deletion or upload.
						voiceName = startVoiceT + ".3gp";
						start(voiceName);
						// Setting flag to 2 arms the release branch below.
						flag = 2;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& flag == 2) {
					// Clearing isShosrt lets the running TimeThread leave its loop after its
					// current sleep.
					isShosrt = false;

					System.out.println("4");
					mRcd_btn.setBackgroundResource(R.drawable.button_press_voice);
					stop();
					// Cancel: the partial recording is deleted and every field returns to its idle
					// value.
					if (event.getY() < btn_rc_Y) {// 判断手势按下的位置是否是语音录制按钮的范围内
						MessageHelper.getInstance().show(getString(R.string.voice_cancel),
								Gravity.BOTTOM, 0, 20, getBaseContext());
						mlaba.setVisibility(View.GONE);
						flag = 1;
						isShosrt = false;
						soundtime = 60;
						File file = new File(AppUtils.soundDir
								+ voiceName);
						if (file.exists())
							file.delete();

					} else {
						mlaba.setVisibility(View.GONE);
						flag = 1;
						isShosrt = false;
						// A soundtime above 58 (59 or 60) means the take is too short: audioPath
						// is cleared and nothing is uploaded.
						if (soundtime > 58) {
							soundtime = 60;
							MessageHelper.getInstance().show(getString(R.string.voice_rcd_too_short),
									Gravity.BOTTOM, 0, 20, getBaseContext());
							audioPath = "";
							return super.onTouchEvent(event);
						} else {
							// 音频上传
							soundtime = 60;
							// type and audioPath are set before message 3 reaches
							// progressbar_handler, which is told to upload the file.
							type = 1;
							mlaba.setVisibility(View.GONE);
							progressbar.setVisibility(View.VISIBLE);
							audioPath = AppUtils.soundDir
									+ voiceName;
							progressbar_handler
									.sendEmptyMessage(3);// 通知上传音频文件
						}

					}
				}
			}

			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity directly; the key event still goes to the superclass
			// afterwards.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each call replaces Timethread, and TimeThread exits once it no longer matches this field, so
	 * an older thread stops when a new recording begins.
	 */
	public Thread startthread() {
		Timethread = new TimeThread(this);
		return Timethread;
	}

	public class webviewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The spinner appears at every page start. When no network type is found, the error
			// image replaces the WebView.
			mprogressBar.setVisibility(View.VISIBLE);
			if (AppUtils.getNetworkType(getBaseContext()) == null) {
				No_network.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
				MessageHelper.getInstance().show(getString(R.string.network_state),
						Gravity.BOTTOM, 0, 20, getBaseContext());
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mprogressBar.setVisibility(View.GONE);
			// The WebView is shown again only when a network type is present, so the error image
			// stays after an offline load.
			if (AppUtils.getNetworkType(getBaseContext()) != null) {
				webview.setVisibility(View.VISIBLE);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the app handled the link, so taps on links inside
			// the comment page never navigate it.
			return true;
		}

	}

	/** Starts the countdown thread of a recording. */
	class VoiceTickRunnable implements Runnable {
		final CommentActivity activity;

		VoiceTickRunnable(CommentActivity activity) {
			this.activity = activity;
		}

		public void run() {
			activity.startthread().start();
		}
	}

	/** Shows the input level every POLL_INTERVAL ms until stop() removes it. */
	class VolumePollRunnable implements Runnable {
		final CommentActivity activity;

		VolumePollRunnable(CommentActivity activity) {
			this.activity = activity;
		}

		public void run() {
			activity.updateDisplay(activity.mSensor.getVolume());
			activity.mHandler.postDelayed(this, POLL_INTERVAL);
		}
	}

	/** Posted by nothing; stop() removes it with the other tasks. */
	class SleepRunnable implements Runnable {
		final CommentActivity activity;

		SleepRunnable(CommentActivity activity) {
			this.activity = activity;
		}

		public void run() {
		}
	}

	/** Sends Timehandler one tick (what 1) a second while its own hold lasts. */
	class TimeThread extends Thread {
		final CommentActivity activity;

		TimeThread(CommentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The check after the sleep keeps a release during the sleep from sending one extra
			// tick; an interrupt ends the thread at once.
			while (activity.isShosrt && activity.Timethread == this) {
				try {
					sleep(THREAD_TIME);
				} catch (InterruptedException e) {
					return;
				}
				if (activity.isShosrt && activity.Timethread == this) {
					activity.Timehandler.sendEmptyMessage(1);
				}
			}
		}
	}

	class chromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}
}
