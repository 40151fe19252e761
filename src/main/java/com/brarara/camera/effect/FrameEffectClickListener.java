/*
 * Handles taps on frame tiles by each view's string tag. A 'thing' tag names a frame that is
 * looked up as 'frame' in the 'big' assets, then in the download directory, and otherwise fetched
 * from the frame server. Other tags clear the frame or hand 'download' to the callback. A
 * thumbnail path selects a saved frame, and the list is reloaded when its files are gone. Errors
 * are printed and the tap is ignored.
 */
package com.brarara.camera.effect;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.brarara.camera.CameraPrefs;
import com.brarara.camera.R;
import com.brarara.camera.ui.EffectSwitcher;
import com.brarara.camera.ui.SceneSurfaceView;
import com.brarara.camera.ui.UiUtils;
import com.brarara.util.MessageHelper;

import java.io.File;
import java.io.IOException;

public class FrameEffectClickListener implements OnClickListener {

	final FrameEffectPanel panel;

	public FrameEffectClickListener(FrameEffectPanel framePanel) {
		this.panel = framePanel;
	}

	@Override
	public void onClick(View cv) {
		try {
			if (cv.getTag(R.id.tag_value) != null) {
				TextView text = (TextView) cv.findViewById(R.id.text);
				String tag = (String) cv.getTag(R.id.tag_value);
				// The tests run in order, so a tag containing both 'thing' and 'no' takes this
				// branch.
				if (tag.contains("thing")) {
					try {
						// For 'thing_3.png' this gives 'frame_3.png'; replace changes every
						// occurrence of 'thing' in the tag.
						String fileName = tag.replace("thing", "frame");
						boolean exist = false;
						// Keeps scanning after a match; the result is the same as stopping there.
						for (String path : panel.activity.getAssets()
								.list("big")) {
							if (fileName.equalsIgnoreCase(path)) {
								exist = true;
							}
						}
						if (exist) {
							panel.selectView(cv);
							String path = tag.replace("thing", "frame");
							text.setBackgroundResource(R.drawable.frame_load_bg);
							panel.switcher.getCallback().selectScene(
									"big/" + path, text.getText().toString());
						} else {
							String path = tag.replace("thing", "frame");
							File file = new File(EffectSwitcher.frameDownloadPath
									+ File.separator + path);
							// A downloaded full frame is passed with its absolute download path,
							// while an asset match above uses the relative 'big/' path.
							if (file.isFile()) {
								panel.selectView(cv);
								text.setBackgroundResource(R.drawable.frame_load_bg);
								panel.switcher.getCallback()
										.selectScene(EffectSwitcher.frameDownloadPath
												+ File.separator + path,
												text.getText().toString());
							} else {
								// The network check only decides the highlight; downloadScene is
								// called either way.
								if (UiUtils.isNetworkAvailable(panel.context)) {
									text.setBackgroundResource(R.drawable.frame_load_bg);
									panel.clearSelectionExcept(cv);
								}
								panel.switcher.downloadScene(EffectSwitcher.frameServerUrl+ File.separator + path,
										EffectSwitcher.frameDownloadPath, path,
										text.getText().toString());
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (tag.contains("no")) {
					panel.selectView(cv);
					text.setBackgroundResource(R.drawable.frame_load_bg);
					panel.switcher.getCallback().selectScene("", text.getText().toString());
				} else if (tag.contains("download")) {
					panel.switcher.getCallback().selectScene("download", text.getText().toString());
				} else {
					// A tag with no '/' makes substring(-1) throw, which the outer catch absorbs.
					String fileName = tag.substring(tag.lastIndexOf("/"));
					if (fileName.contains("smallframe")) {
						// The full frame sits beside its thumbnail: '/d/smallframe_a.png' pairs
						// with '/d/frame_a.png'.
						File frameFile = new File(tag.replace("smallframe_", "frame_"));
						File thumbnailFile = new File(tag);
						if (frameFile.exists() && thumbnailFile.exists()) {
							panel.selectView(cv);
							text.setBackgroundResource(R.drawable.frame_load_bg);
							String path = tag.replace("smallframe_", "frame_");
							panel.switcher.getCallback().selectScene(path, text.getText().toString());
						} else {
							MessageHelper.getInstance().show(R.string.loadfail, panel.context);
							// Marks the list stale and reloads it so that the rebuilt list
							// reflects the missing files.
							panel.setListChanged(true);
							panel.loadItemsAsync();
							String value = CameraPrefs.getString(panel.context, "pref_camera_scene_frame", null);
							// The saved preference is removed and the scene view cleared only when
							// the stored frame is this one.
							if (value != null && value.equalsIgnoreCase(tag.replace("smallframe_", "frame_"))) {
								CameraPrefs.remove(panel.context, "pref_camera_scene_frame");
								SceneSurfaceView surface = (SceneSurfaceView) panel.activity
										.findViewById(R.id.scene_view);
								surface.clearScene();
								panel.activity.sceneNameView.setText("");
								panel.activity.sceneNameView.setVisibility(View.GONE);
								panel.activity.sceneApplied = false;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
