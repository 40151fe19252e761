/*
 * Static helpers for the camera UI: building a frame-effect list item from an image stream,
 * extracting a zip archive into a folder, checking network connectivity and creating a directory.
 * The helpers share no state. Each reports failure through its return value, except unzipFile,
 * which logs and rethrows I/O errors.
 */
package com.brarara.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarara.camera.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UiUtils {
	
	/**
	 * 创建效果列表项视图,只用到ImageView 和TextView
	 * 
	 * @param path
	 *            效果名称,用作视图的标签
	 * @param name
	 *            显示文字,为空时显示默认文字
	 * @param assetImageSource
	 *            ImageView的显示图片数据流
	 * @param activity
	 * @param listener
	 * @return 图片读取失败时返回null
	 */
	public static View createFrameView(String path, String name,
			InputStream assetImageSource, Activity activity,
			View.OnClickListener listener) {
		Bitmap bitmap = null;
		try {
			// Equal source and target densities decode the image at its native size, so the matrix
			// below alone sets the final size.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			opt.inTargetDensity = metrics.densityDpi;
			opt.inDensity = metrics.densityDpi;
			opt.inSampleSize = 1;
			opt.inScaled = true;
			Bitmap decoded = BitmapFactory.decodeStream(assetImageSource,
					null, opt);
			// The caller's stream is closed here after decoding.
			assetImageSource.close();
			if (decoded == null) {
				return null;
			}

			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// 图片高度按屏幕短边缩放
			double displayWidth = 100.0 * (width > height ? height
					: width);
			// The target height is the screen's short side times 100/720, truncated: on a
			// 1080x1920 screen, 108000/720 = 150 pixels, so a 300-pixel-high image scales by 0.5,
			// and its width scales by the same factor.
			int iDisplayWidth = (int) (displayWidth / 720.0);
			float scaleWithInt = (float) iDisplayWidth
					/ (float) decoded.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWithInt, scaleWithInt);

			bitmap = Bitmap.createBitmap(decoded, 0, 0,
					decoded.getWidth(), decoded.getHeight(), matrix,
					false);

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			return null;
		}

		View view = LayoutInflater.from(activity).inflate(
				R.layout.gy_effects_frame_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.icon);
		TextView text = (TextView) view.findViewById(R.id.text);

		if (!TextUtils.isEmpty(name)) {
			text.setText(name);
		} else {
			text.setText(R.string.camera_frame);
		}

		image.setImageBitmap(bitmap);
		// tag_value keeps the raw name; effect_value_tag, set below, holds where the full-size
		// frame lives.
		view.setTag(R.id.tag_value, path);
		// A name containing thing_ maps to a frame_ file, looked up case-insensitively in the big
		// assets folder and otherwise placed under EffectSwitcher.frameDownloadPath; other names
		// only swap smallframe_ for frame_. E.g. thing_a.png gives big/frame_a.png if listed, else
		// frameDownloadPath/frame_a.png.
		if (path.contains("thing_")) {
			// 从big 文件夹中获取正式框
			String nameString = path.replace("thing_", "frame_");
			boolean inBigAssets = false;
			try {
				String[] files = activity.getAssets().list("big");
				for (String item : files) {
					if (item.equalsIgnoreCase(nameString)) {
						inBigAssets = true;
						break;
					}
				}

			} catch (IOException e) {
				// A failed asset listing counts as not found, so the download path is used.
				e.printStackTrace();
			}

			if (inBigAssets) {
				view.setTag(R.id.effect_value_tag,
						"big/" + path.replace("thing_", "frame_"));
			} else {

				view.setTag(R.id.effect_value_tag,
						EffectSwitcher.frameDownloadPath + File.separator
								+ path.replace("thing_", "frame_"));
			}
		} else {
			view.setTag(R.id.effect_value_tag,
					path.replace("smallframe_", "frame_"));
		}

		image.setTag(R.id.effect_thum_tag, path);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);

		view.setOnClickListener(listener);

		return view;
	}

	/**
	 * Extracts every entry into sDestPath, creating it and the entries' folders if needed, and
	 * deletes the zip only after all entries succeed; errors are logged, stop extraction and are
	 * thrown to the caller.
	 */
	public static void unzipFile(String sZipPathFile, String sDestPath) throws IOException {
		File file = new File(sDestPath);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		try {
			File unzipFile = new File(sZipPathFile);
			ZipFile zipFile = new ZipFile(unzipFile);
			Enumeration<?> em = zipFile.entries();
			while (em.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) em.nextElement();
				InputStream in = zipFile.getInputStream(entry);
				String entryPath = sDestPath + File.separator + entry.getName();
				File desFile = new File(entryPath);
				// 跳过会写到目标目录之外的条目
				if (!desFile.getCanonicalPath().startsWith(
						new File(sDestPath).getCanonicalPath() + File.separator)) {
					// The separator added in the check keeps a sibling folder such as dest2 from
					// passing as inside dest; the entry's stream is closed before the entry is
					// skipped.
					in.close();
					continue;
				}
				// Any existing file at the path is removed first, even for directory and xml
				// entries, which are then not written again.
				if (desFile.exists()) {
					desFile.delete();
				}
				// Directory entries are skipped because mkdirs below creates parent folders; any
				// name containing xml anywhere, e.g. layout.xml or xmlicon.png, is not extracted.
				if (entry.isDirectory() || entry.getName().contains("xml")) {
					continue;
				}

				desFile.getParentFile().mkdirs();
				desFile.createNewFile();
				int n;
				byte buf[] = new byte[1024 * 4];
				FileOutputStream out = new FileOutputStream(desFile);
				BufferedOutputStream bufferedOut = new BufferedOutputStream(out,
						1024 * 4);
				while ((n = in.read(buf, 0, 1024 * 4)) != -1) {
					bufferedOut.write(buf, 0, n);
				}
				bufferedOut.flush();
				bufferedOut.close();
				in.close();
				// Zero-length outputs are deleted, so empty entries leave no file.
				if (desFile.length() <= 0) {
					desFile.delete();
				}
			}
			unzipFile.delete();
		} catch (ZipException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 调用此方法判断当前网络是否可用;
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// Returns true only for an active network that is available, connected and in
				// state CONNECTED; a missing service or any exception gives false.
				if (info != null && info.isAvailable() && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean makeDirectory(String dirPath) {
		boolean res = false;
		try {
			File dirFile = new File(dirPath);
			if (!dirFile.isDirectory()) {
				res = dirFile.mkdirs();
				// If mkdirs fails, whatever is at the path, such as a plain file, is deleted and
				// creation is tried once more.
				if (!res) {
					dirFile.delete();
					res = dirFile.mkdirs();
				}
			} else {
				// An existing directory counts as success; an exception leaves the result false.
				res = true;
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return res;
	}

}
