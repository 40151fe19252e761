/*
 * Share screen for the Sina target. onCreate reads the photoid and type extras and builds the
 * photo URL from them. It shows the cached copy of that image if it is on disk, and pre-fills the
 * text box with a share prefix tracked by ShareTextWatcher. shareToSina posts photoid, userid and
 * sharetype 1 to shareUrl, with the reply going to shareHandler. A separate SinaShareHandler is
 * kept in the package-visible successHandler.
 */
package com.valrafen;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.AppUtils;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.ImageLoader;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaShareActivity extends Activity{
	
	EditText contentEdit;

	TextView countView;

	private ImageView photoView;
	
	private ImageButton backButton;
	
	private TextView shareButton;
	
	private ProgressBar progressBar;
	
	String photoId;
	String imagePath;
	private int shareType;
	
	
	Handler successHandler;
	
	private Handler shareHandler;
	
	RelativeLayout layout;
	
	 private ImageLoader imageLoader = new ImageLoader();
	
	/**
	 * Built with the ids of the text box and the counter view; it is attached to contentEdit in
	 * onCreate.
	 */
	TextWatcher textWatcher = new ShareTextWatcher(this, R.id.edit_text, R.id.tips);
	
	Drawable placeholder = null;
	
	
	public void shareToSina(){
		
		JSONObject infoJSON = new JSONObject();
		
		try {
			infoJSON.put("photoid", photoId);
			infoJSON.put("userid", UserSession.userId);
			// sharetype 1 marks this target; the Tencent screen sends 2 to the same shareUrl.
			infoJSON.put("sharetype", 1);
	
			
			String content = infoJSON.toString();
			
			new HttpRequestTask(ApiUrls.shareUrl, content, shareHandler);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sina_share);
		
		Bundle bundle = getIntent().getExtras();
		// The intent's extras must carry photoid and type; type becomes part of the image URL
		// below.
		photoId = bundle.getString("photoid");
		shareType = bundle.getInt("type");
		backButton = (ImageButton)findViewById(R.id.back_button);
		shareButton = (TextView)findViewById(R.id.share);
		
		layout = (RelativeLayout)findViewById(R.id.mr_layout);
		
		progressBar = (ProgressBar)findViewById(R.id.loading_progress);
		
		successHandler = new SinaShareHandler(this);
		
		shareHandler = new ShareHandler(this);
		
		backButton.setOnClickListener(new CloseClickListener(this));
		
		shareButton.setOnClickListener(new SinaShareClickListener(this));
		
		contentEdit = (EditText)findViewById(R.id.edit_text);
		
		countView = (TextView)findViewById(R.id.tips);
		
		photoView = (ImageView)findViewById(R.id.photo_view);
		
		contentEdit.addTextChangedListener(textWatcher);
		
		// The watcher is attached before this call, so setting the prefix fires it and the counter
		// starts from the prefix length.
		contentEdit.setText(getString(R.string.sina_share_address_prefix));
		
		// Moves the cursor to the end so that typing appends after the prefix.
		contentEdit.setSelection(contentEdit.length());
		
		// Example: photoid "42" with type 2 gives photoUrlPrefix + "42&type=2"; the same string is
		// the key for the cache path.
		imagePath = ApiUrls.photoUrlPrefix + photoId + "&type=" + shareType;
		
		
		File file = new File(ImageLoader.getCachePath(imagePath));
		
		if(file.exists()){
			// Decodes the cached file with the sampling arguments 100 and 150 instead of at full
			// size.
			photoView.setImageBitmap(AppUtils.decodeSampledBitmap(ImageLoader.getCachePath(imagePath), 100, 150));
			
		}else{
			// With no cached file, no image is shown; only a network-error toast appears and no
			// download is started here.
			MessageHelper.getInstance().show(getString(R.string.network_error), Gravity.BOTTOM, 0, 20, getBaseContext());
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
