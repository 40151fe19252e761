/*
 * Holds the state that every effect panel shares and the code that fills it: XML label maps, the
 * list of tile views and the selection highlight. EffectLoadTask, started by loadItemsAsync,
 * creates itemViews, parses builtInMap from the subclass's list file and may call loadFrameFiles.
 * loadFrameFiles deletes unpaired downloaded files, then appends a tile for each thumbnail that
 * has a matching frame. Click listeners read the panel back through these fields. The subclass's
 * changed flag makes the next load reparse builtInMap, and the scene map too when loadFrameFiles
 * runs and the scene list exists.
 */
package com.brarara.camera.effect;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.brarara.camera.CameraActivity;
import com.brarara.camera.R;
import com.brarara.camera.ui.EffectSwitcher;
import com.brarara.camera.ui.MoreScenePopupWindow;
import com.brarara.camera.ui.UiUtils;
import com.brarara.gallery3d.common.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Shared state and loading for effect panels. Subclasses supply names, asset paths, handler
 * message codes and the list-changed flag.
 */
public abstract class EffectPanel {
	
	protected Context context;
	protected Handler handler;
	protected EffectSwitcher switcher;
	protected CameraActivity activity;
	/**
	 * Package-private so EffectLoadTask can replace it; maps a bundled thumbnail's file name to
	 * the text passed to createFrameView and returned by resolvePath.
	 */
	HashMap<String, String> builtInMap;
	
	/**
	 * Null until the first load; EffectLoadTask replaces the whole list on each rebuild, and
	 * loadFrameFiles appends to it.
	 */
	protected List<View> itemViews;
	protected OnClickListener clickListener;
	private HashMap<String, String> sceneMap;
	
	public EffectPanel(Context context, Handler handler, EffectSwitcher switcher) {
		this.context = context;
		// The context must be a CameraActivity, or this cast throws.
		this.activity = (CameraActivity)context;
		this.handler = handler;
		this.switcher = switcher;
	}
	
	public abstract OnClickListener getClickListener();
	
	public abstract String resolvePath(final String filePath);

	/**
	 * Each item start tag adds its first attribute's value as the key and its text as the value.
	 * For example, an item whose first attribute is 'smallframe_a.png' and whose text is 'Sea'
	 * maps 'smallframe_a.png' to 'Sea'. A later duplicate key replaces the earlier one. On a parse
	 * or read error, the entries read so far are returned.
	 */
	public HashMap<String, String> parseSceneMap(final InputStream inputStream) {
		HashMap<String, String> sceneMap = new HashMap<String, String>();
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					if (name.equalsIgnoreCase("item")) {
						String key = parser.getAttributeValue(0);
						// nextText leaves the parser on the item's end tag, so the next() below
						// moves past it.
						String value = parser.nextText();
						sceneMap.put(key, value);
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sceneMap;
	}

	public void clearSelectionExcept(final View cv) {
		if (itemViews != null) {
			for (View view : itemViews) {
				if (cv == view) {
					continue;
				}
				// Removing the text background is what un-highlights a tile; cv keeps its own.
				view.findViewById(R.id.text).setBackgroundDrawable(null);
			}
		}
	}

	public abstract void setListChanged(final boolean changed);
	
	public abstract String getSceneName();
	
	public abstract boolean isListChanged();
	
	public abstract String getListFile();
	
	public abstract String getBigDir();

	public abstract int getLoadedWhat();

	public abstract int getDoneWhat();
	
	public void loadFrameFiles() throws FileNotFoundException {
		File frameSourceDir = new File(MoreScenePopupWindow.frameDir);
		if (frameSourceDir.exists() && frameSourceDir.isDirectory()) {
			File[] prevFiles = frameSourceDir.listFiles();
			for (File prevFile : prevFiles) {
				if (prevFile.isDirectory()) {
					continue;
				}
				// The name from the last 'frame_' on pairs the files: 'smallframe_a.png' and
				// 'frame_a.png' both give 'frame_a.png'.
				String fileName = prevFile.getName().substring(prevFile.getName().lastIndexOf("frame_"));
				File localThumbnailFile = new File(MoreScenePopupWindow.frameDir + File.separator + "small" + fileName);
				File localFrameFile = new File(MoreScenePopupWindow.frameDir + File.separator + fileName);
				// If only one file of the pair exists, it is deleted and reported as removed, so
				// no lone frame or thumbnail stays in the directory.
				if (!localFrameFile.exists() || !localThumbnailFile.exists()) {
					if (localFrameFile.exists()) {
						localFrameFile.delete();
						FileUtil.notifyFileDeleted(context, localFrameFile.getAbsolutePath());
					}
					if (localThumbnailFile.exists()) {
						localThumbnailFile.delete();
						FileUtil.notifyFileDeleted(context, localThumbnailFile.getAbsolutePath());
					}
				}
			}
		}

		File sourceDir = new File(MoreScenePopupWindow.frameDir);
		if (!sourceDir.isDirectory()) {
			sourceDir.mkdirs();
		}
		if (new File(MoreScenePopupWindow.sceneListPath).exists()) {
			if (sceneMap == null || isListChanged()) {
				FileInputStream fileInputStream = new FileInputStream(MoreScenePopupWindow.sceneListPath);
				sceneMap = parseSceneMap(fileInputStream);
			}
		}
		File[] sourceFiles = sourceDir.listFiles();
		// itemViews must already exist; EffectLoadTask creates it before calling this.
		for (int i = 0; i < sourceFiles.length; i++) {
			File tempFile = sourceFiles[i];
			if (!tempFile.isDirectory()) {
				String fileName = tempFile.getName().substring(tempFile.getName().lastIndexOf("frame_"));
				File localFrameFile = new File(MoreScenePopupWindow.frameDir + File.separator + fileName);
				File localThumbnailFile = new File(MoreScenePopupWindow.frameDir + File.separator
						+ "small" + fileName);
				// Only thumbnails whose frame also exists become items; the label is looked up
				// by thumbnail name.
				if (tempFile.getName().equalsIgnoreCase(localThumbnailFile.getName())) {
					if (localFrameFile.exists()) {
						FileInputStream inputStream = new FileInputStream(localThumbnailFile);
						String label = null;
						if (sceneMap != null) {
							label = sceneMap.get(localThumbnailFile.getName());
						}
						View selectedView = UiUtils.createFrameView(localThumbnailFile.getAbsolutePath(),
								label, inputStream, activity, getClickListener());
						if (selectedView != null) {
							itemViews.add(selectedView);
						}
					}
				}
			}
		}
	}
	
	protected boolean showDownloadTile(){
		return true;
	}
	/**
	 * Each call starts a new thread; EffectLoadTask locks this panel, so overlapping calls run one
	 * after another.
	 */
	public void loadItemsAsync() {
		new Thread(new EffectLoadTask(this)).start();
	}
	
	public List<View> getItemViews() {
		return itemViews;
	}
	
	public HashMap<String, String> getBuiltInMap() {
		return builtInMap;
	}

	public HashMap<String, String> getSceneMap() {
		return sceneMap;
	}
}
