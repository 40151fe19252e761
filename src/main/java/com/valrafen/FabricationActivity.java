/*
 * Lets the user pick a picture from the gallery or take one with the camera, optionally crops it,
 * and hands the resulting file path to PublishActivity. Each source starts with
 * startActivityForResult using request code 1 (camera), 2 (gallery) or 3 (crop), and
 * onActivityResult sends successful results to handleResult. The fields imageUri and picPath carry
 * state between these calls. The camera paths set imageUri before launching, and buildCropIntent
 * sets picPath to the crop output before the crop starts. A content URI becomes a file path
 * through the MediaStore DATA column, and AppUtils.cropEnabled decides whether that path goes to
 * the cropper or straight to publishing.
 */
package com.valrafen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.brarara.gallery3d.app.CropImage;
import com.brarara.util.MessageHelper;
import com.valrafen.common.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class FabricationActivity extends Activity implements OnClickListener {
	private ImageView cameraButton, galleryButton;
	/**
	 * Content URI of the image to resolve, set before a camera launch or taken from a returned
	 * intent.
	 */
	private Uri imageUri;
	/**
	 * File path passed to PublishActivity; while a crop runs it holds the crop's target file.
	 */
	private String picPath;
	private Intent startIntent;

	/**
	 * Builds an explicit crop request with a 3:4 aspect and 480x640 output, which matches that
	 * ratio (480/640 = 3/4), scaling up smaller images and writing the result to targetPath.
	 */
	private Intent buildCropIntent(String path, String targetPath) {
		Uri from = Uri.fromFile(new File(path));
		Uri to = Uri.fromFile(new File(targetPath));
		Intent intent = new Intent(this, CropImage.class);
		intent.setDataAndType(from, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 640);
		intent.putExtra("output", to);
		// Recorded here so the request-code-3 result can publish the cropped file without the
		// cropper returning its path.
		picPath = targetPath;
		return intent;
	}

	private void initViews() {
		cameraButton = (ImageView) findViewById(R.id.fabrication_camera);
		galleryButton = (ImageView) findViewById(R.id.fabrication_picture);

		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);

		startIntent = getIntent();
	}

	private void cropImage(String path) {
		// Keeps only the name after the last '/', so /sdcard/DCIM/a.jpg becomes
		// AppUtils.pictureDir + a.jpg; a path with no '/' gives index -1 + 1 = 0 and is used
		// whole.
		String targetPath = AppUtils.pictureDir + path.substring(path.lastIndexOf("/") + 1);
		Intent intent = buildCropIntent(path, targetPath);
		startActivityForResult(intent, 3);
	}

	/**
	 * Returns true only after PublishActivity was started, which tells onActivityResult to skip
	 * the superclass call.
	 */
	private boolean handleResult(int requestCode, Intent data) {
		// A gallery result with no intent or no URI shows the pick-failure message and stops here.
		if (requestCode == 2) {
			if (data == null) {
				// 选择图片失败
				MessageHelper.getInstance().show(getString(R.string.fabrication_pick_fail),
						Gravity.BOTTOM, 0, 20, getBaseContext());
				return false;
			}

			imageUri = data.getData();
			if (imageUri == null) {
				// 选择图片失败
				MessageHelper.getInstance().show(getString(R.string.fabrication_pick_fail),
						Gravity.BOTTOM, 0, 20, getBaseContext());
				return false;
			}
		}
		// The crop result publishes the picPath recorded by buildCropIntent.
		if (requestCode == 3) {
			if (picPath != null) {
				// 开始做图、发表图片
				Intent intent = new Intent();
				intent.putExtra("picPath", picPath);
				intent.setClass(this, PublishActivity.class);
				startActivity(intent);
				return true;
			} else {
				// 剪切图片失败
				MessageHelper.getInstance().show(getString(R.string.fabrication_crop_fail),
						Gravity.BOTTOM, 0, 20, getBaseContext());
			}
		} else {
			// Camera results may carry no intent because the capture wrote to the EXTRA_OUTPUT
			// URI, so imageUri keeps its pre-launch value unless a URI comes back.
			if (data != null && data.getData() != null) {
				imageUri = data.getData();
			}
		}

		// Resolves the URI to a file path by reading the DATA column of the cursor's first row.
		if (imageUri != null) {
			String[] projection = { Images.Media.DATA };
			Cursor cursor = managedQuery(imageUri, projection, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor
						.getColumnIndexOrThrow(projection[0]);
				cursor.moveToFirst();
				picPath = cursor.getString(columnIndex);

				// With cropping on, the path goes to the cropper and this returns false;
				// publishing happens later when request code 3 returns.
				if (AppUtils.cropEnabled && picPath != null) {
					cropImage(picPath);
				} else {
					if (picPath != null) {
						// 开始做图、发表图片
						Intent intent = new Intent();
						intent.putExtra("picPath", picPath);
						intent.setClass(this, PublishActivity.class);
						startActivity(intent);
						return true;
					} else {
						MessageHelper.getInstance().show(
								getString(R.string.fabrication_picture_fail),
								Gravity.BOTTOM, 0, 20, getBaseContext());
					}
				}
			}
		}

		return false;
	}

	private void openCamera() {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			// An empty MediaStore row gives the capture a destination URI, kept in imageUri for
			// the result.
			imageUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("filter_show", "filter_show_all");
			startActivityForResult(intent, 1);
		} else {
			// SD卡未插入
			MessageHelper.getInstance().show(getString(R.string.publish_camare_fail),
					Gravity.BOTTOM, 0, 20, getBaseContext());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results never reach handleResult.
		if (resultCode == RESULT_OK) {
			if (handleResult(requestCode, data)) {
				return;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fabrication_picture:
			try {
				MobclickAgent.onEvent(this, "fabrication_picture");

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// Tries a specific gallery component first; if starting it throws, the catch falls
				// back to a generic image GET_CONTENT picker with the same request code.
				intent.setComponent(new ComponentName("com.brarara.camera",
						"com.brarara.gallery3d.app.Gallery"));
				intent.putExtra("filter_show", "filter_show_all");
				startActivityForResult(intent, 2);
			} catch (Exception e) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.fabrication_camera:
			try {
				MobclickAgent.onEvent(this, "fabrication_camera");

				Intent intent = new Intent();
				ContentValues values = new ContentValues();
				// The row is inserted before launch so imageUri is already set when request code 1
				// returns.
				imageUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.putExtra("filter_show", "filter_show_all");
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.setComponent(new ComponentName("com.brarara.camera",
						"com.brarara.camera.CameraActivity"));
				intent.putExtra("filter_show", "filter_show_all");
				startActivityForResult(intent, 1);

			} catch (Exception e) {
				// If the dedicated camera cannot start, retries with the system capture intent,
				// which first requires mounted external storage.
				openCamera();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fabrication);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
