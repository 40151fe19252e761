/*
 * Edits the signed-in user's profile (nickname, signature text, sex and avatar), starting from the
 * static UserSession fields. Tapping the avatar opens AvatarPopupWindow. Image results come back
 * as request 1 (camera), request 2 (a picked image URI) or request 3 (crop), are resolved to a
 * file path through the media store, and are previewed in photoView, with the path kept in
 * imagePath. Submit sends the text fields as JSON through HttpRequestTask to infoHandler. When
 * imagePath is set, it also uploads a compressed JPEG through FileUploadManager to avatarHandler.
 * Both handlers are built in onCreate, after initViews.
 */
package com.valrafen;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarara.gallery3d.app.CropImage;
import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.AppUtils;
import com.valrafen.common.FileUploadManager;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.ImageLoader;
import com.valrafen.common.UserSession;
import com.valrafen.widget.AvatarPopupWindow;
import com.valrafen.widget.SlidButtonView;
import com.valrafen.widget.SwitchListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualActivity extends Activity implements View.OnClickListener, SwitchListener {
	
	private LinearLayout passwordLayout;
	private TextView cancelButton;
	private TextView submitButton;
	private ImageView avatarView;
	private EditText nickEdit;
	private EditText contentEdit;
	private ImageLoader asyncImageLoader = new ImageLoader();
	/**
	 * Preview of the chosen or current avatar; avatarView is only the tap target that opens the
	 * picker popup.
	 */
	ImageView photoView;
	/**
	 * Media store entry the camera writes into. A result URI from another picker replaces it, and
	 * handleImageResult queries it for the file path.
	 */
	Uri imageUri;
	JSONObject jsonData;
	String nickText;
	String contentText;
	private Handler infoHandler;
	private Handler avatarHandler;
	/**
	 * Its visibility doubles as a busy flag, and submit is ignored while it is shown.
	 */
	RelativeLayout progressLayout;
	AvatarPopupWindow popupWindow;
	/**
	 * sexSwitch reports to this separate listener, not to this activity's own onToggle.
	 */
	private SwitchListener switchListener = new SexSwitchListener(this);
	private SlidButtonView sexSwitch;
	/**
	 * Path of the chosen avatar file. Once a crop starts it holds the crop output path, and none
	 * again if the crop is cancelled. A non-empty value makes submit upload an avatar.
	 */
	String imagePath;

	/**
	 * Left empty on purpose: the sex value is read straight from sexSwitch.isChecked when
	 * submitting.
	 */
	@Override
	public void onToggle(boolean isSwitchOn) {
	}


	
	/**
	 * 初始化页面视图
	 */
	private void initViews(){
		passwordLayout = (LinearLayout)findViewById(R.id.ac_individual_password_layout);
		cancelButton = (TextView)findViewById(R.id.ac_individual_cancel);
		submitButton = (TextView)findViewById(R.id.ac_individual_submit);
		avatarView = (ImageView)findViewById(R.id.ac_individual_avatest);
		nickEdit = (EditText)findViewById(R.id.ac_individual_nike);
		contentEdit = (EditText)findViewById(R.id.ac_individual_content);
		photoView = (ImageView)findViewById(R.id.ac_individual_avator);
		sexSwitch = (SlidButtonView)findViewById(R.id.ac_individual_sex);
		progressLayout = (RelativeLayout)findViewById(R.id.ac_individual_progress);
		sexSwitch.setSwitchListener(switchListener);
		passwordLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		nickEdit.setText(UserSession.nickName);
		// Places the cursor after the prefilled nickname.
		nickEdit.setSelection(nickEdit.length()) ;
		// A stored logo equal to the hint text counts as no signature. The field is left empty
		// with only the hint, so the hint text is not sent back as content on submit.
		if (UserSession.logo.equals(getString(R.string.individual_hint))) {
			contentEdit.setText("");
			contentEdit.setHint(getString(R.string.individual_hint));
		} else {
			contentEdit.setText(UserSession.logo);
		}
		contentEdit.setSelection(contentEdit.length()) ;
		// Only loginType 0 offers the password change. INVISIBLE hides the row but keeps its space
		// in the layout.
		if(UserSession.loginType != 0){
			passwordLayout.setVisibility(View.INVISIBLE);
		}
		
		// Male shows as checked with offset 74; any other sex value, including an empty one, shows
		// unchecked with offset 0.
		if(UserSession.sex.equals(getString(R.string.male))){
			sexSwitch.setChecked(true, 74);
		} else {
			sexSwitch.setChecked(false, 0);
		}
		
		if(UserSession.avatarUrl!=null){
			// A null return means nothing cached yet, so the placeholder shows for now;
			// AvatarLoadCallback is handed the later load.
			Drawable cachedImage = asyncImageLoader.loadImage(UserSession.avatarUrl, this,true, new AvatarLoadCallback(this));
			if(cachedImage == null){
            	photoView.setImageResource(R.drawable.local_bg_publish_photo_default_avator);
            }else{
            	photoView.setImageDrawable(cachedImage);
            }
		}else{
			// Users with no avatar URL get a different default image than the loading placeholder.
			photoView.setImageDrawable(getResources().getDrawable(R.drawable.btn_defult_photo));
		}
	}

	/**
	 * Takes a picture with the camera into a new media store entry.
	 */
	final void takePhoto() {
		// The camera needs external storage for its output; otherwise only a message is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			// Inserting empty values creates a fresh image row. Its URI goes out as EXTRA_OUTPUT
			// so the camera writes there, and handleImageResult falls back to this URI when the
			// result carries no data.
			imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 1);
		} else {
			MessageHelper.getInstance().show(getString(R.string.sdcard_unavailable), Gravity.BOTTOM,  0, 20,  getBaseContext());
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Request 11; a result code of 11 from this screen makes onActivityResult close this
			// activity too.
			case R.id.ac_individual_password_layout:
				Intent intent = new Intent();	
				intent.setClass(IndividualActivity.this, AlterPsw.class);
				startActivityForResult(intent,11);
				break;
				
			case R.id.ac_individual_cancel:
				finish();
				break;
				
			case R.id.ac_individual_avatest:
				// A new popup is built on every tap, and its buttons report to popupClickListener.
				popupWindow = new AvatarPopupWindow(this, popupClickListener);
				popupWindow.showAtLocation((View) findViewById(R.id.rl_personal_center), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
				
			case R.id.ac_individual_submit:
				// Guards against a second submit while the progress layer is still showing.
				if(progressLayout.getVisibility()!=View.VISIBLE){
					progressLayout.setVisibility(View.VISIBLE);
					// The text fields are sent first. The avatar branch below runs whether or not
					// submitInfo accepted the nickname.
					submitInfo(); 
					// With no image chosen there is nothing more to wait for, so the progress
					// layer is hidden at once; otherwise it stays visible after this returns.
					if(imagePath == "" || imagePath == null){
						progressLayout.setVisibility(View.INVISIBLE);
					} else {
						// Decoded downsampled toward 90x90 and re-encoded as JPEG at quality 60.
						// The bitmap is recycled once its bytes are in the stream.
						Bitmap bitmap = AppUtils.decodeSampledBitmap(imagePath,
								90, 90);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
						bitmap.recycle();
						final byte[] bitmapData = baos.toByteArray();
						// The instance is not kept; the upload result reaches avatarHandler.
						new FileUploadManager(ApiUrls.uploadUrl, UserSession.userId , bitmapData, avatarHandler);
					}
				}
			default:
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled or failed crop (request 3) clears imagePath, because createCropIntent had
		// already pointed it at an output file that was never written.
		if (resultCode == Activity.RESULT_OK) {
			handleImageResult(requestCode, intent);
		} else if (requestCode == 3) {
			imagePath = null;
		}
		
		// Checked apart from the request code: result 11 from the password screen is passed on to
		// this screen's caller, and this screen closes.
		if(resultCode == 11){
			setResult(11);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Builds a square crop request: aspect 1:1, output 100x100, scaled up if needed, written to
	 * destPath. It also sets imagePath, so call it only when the crop is really launched.
	 */
	private Intent createCropIntent(String srcPath, String destPath) {
		Uri srcUri = Uri.fromFile(new File(srcPath));
        Uri destUri = Uri.fromFile(new File(destPath));
        Intent intent = new Intent(this, CropImage.class);
        intent.setDataAndType(srcUri, "image/*");

        // Crop mode
        intent.putExtra("crop", "true");

     	intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        
        // Set aspect ratio
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("output", destUri);

		imagePath = destPath;
		
        return intent;
	}
	
	
	private void handleImageResult(int requestCode, Intent data) {
		// A request 2 result must carry an image URI; without one, a message is shown and nothing
		// changes.
		if (requestCode == 2) {
			if (data == null) {
				MessageHelper.getInstance().show(getString(R.string.failed_to_get_image), Gravity.BOTTOM,  0, 20,  getBaseContext());
				return;
			}
			imageUri = data.getData();
			if(imageUri == null){
				MessageHelper.getInstance().show(getString(R.string.failed_to_get_image), Gravity.BOTTOM,  0, 20,  getBaseContext());
				return;
			}
		}
		// Request 3 returns from the crop, whose output file is already in imagePath.
		if (requestCode == 3) {
			if (imagePath != null) {
				Bitmap bitmap = AppUtils.decodeSampledBitmap(imagePath,
						90, 90);
				photoView.setImageBitmap(bitmap);
			} else {
				MessageHelper.getInstance().show(getString(R.string.failed_to_read_image), Gravity.BOTTOM,  0, 20,  getBaseContext());
			}
		} else {
			// Requests 1 and 2 both land here. The result URI is used when present; otherwise the
			// camera's imageUri is used.
			if (data != null && data.getData() != null) {
				imageUri = data.getData();
			}
			String[] proj = { MediaStore.Images.Media.DATA };
			// Reads the DATA column to turn the content URI into a file path for decoding and
			// cropping.
			Cursor cursor = managedQuery(imageUri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(proj[0]);
				cursor.moveToFirst();
				imagePath = cursor.getString(column_index);
				// With cropping on, the preview waits for the crop result; otherwise the picked
				// file is previewed at once.
				if(AppUtils.cropEnabled && imagePath != null){
					startCrop(imagePath);
				} else{
					if (imagePath != null) {
						Bitmap bitmap = AppUtils.decodeSampledBitmap(imagePath,
								90, 90);
						photoView.setImageBitmap(bitmap);
					} else {
						MessageHelper.getInstance().show(getString(R.string.failed_to_read_image), Gravity.BOTTOM,  0, 20,  getBaseContext());
					}
				}
			}
		}
	}
	
	
	/**
	 * Example: source "/x/DCIM/a.jpg" gives the destination pictureDir + "a.jpg". No separator is
	 * added, so pictureDir must end with one.
	 */
	private void startCrop(String imagePath) {
		// Request 3 routes the crop result back to handleImageResult.
		startActivityForResult(
				createCropIntent(imagePath, AppUtils.pictureDir + imagePath.substring(imagePath
						.lastIndexOf("/") + 1)), 3);
	}
	
	
	
	
	/**
	 * Sends content, sex, nick and userid as a JSON body to the profile URL, with the reply going
	 * to infoHandler. It returns at once.
	 */
	public void submitInfo(){
		String url = null;
		try {
			url = new URL(ApiUrls.profileUrl).toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		contentText = contentEdit.getText().toString();
		nickText = nickEdit.getText().toString();
		// UserSession.sex is updated before the nickname check, so even a rejected submit changes
		// the session's sex.
		if(sexSwitch.isChecked){
			UserSession.sex = getString(R.string.male);
		} else {
			UserSession.sex = getString(R.string.female);
		}
		// A nickname of only whitespace is rejected with a message and no request. A non-blank one
		// is sent untrimmed.
		if(nickText.trim().equals("")){
			MessageHelper.getInstance().show(getString(R.string.nickname_cant_empty), Gravity.BOTTOM,  0, 20,  getBaseContext());
		} else {
			JSONObject userInfo = new JSONObject();
			try {
				userInfo.put("content", contentText);
				userInfo.put("sex", UserSession.sex);
				userInfo.put("nick", nickText);
				userInfo.put("userid", UserSession.userId);
				String jsonBody = userInfo.toString();
				new HttpRequestTask(url, jsonBody, infoHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives the AvatarPopupWindow button clicks.
	 */
	private View.OnClickListener popupClickListener = new AvatarPickerListener(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		com.umeng.analytics.MobclickAgent.c(this);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.individual_info);
		initViews();
		// Created after initViews. Clicks that use them can only arrive once onCreate has
		// returned.
		infoHandler = new IndividualSaveHandler(this);
		avatarHandler = new IndividualHandler(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	
}
