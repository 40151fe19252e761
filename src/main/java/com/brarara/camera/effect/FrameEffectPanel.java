/*
 * Configures the shared effect panel for frames. Bundled 'thing' thumbnails come from 'little' and
 * full frames from the 'big' assets. It uses the scene list path from EffectSwitcher, handler
 * codes 0 and 1, and the static frame list-changed flag. It keeps the base loadFrameFiles, so
 * downloaded frames are listed, and its selectView resets the color-print choice.
 */
package com.brarara.camera.effect;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.brarara.camera.ui.EffectSwitcher;
import com.brarara.camera.ui.MoreScenePopupWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class FrameEffectPanel extends EffectPanel {

	public FrameEffectPanel(Context context, Handler handler, EffectSwitcher switcher){
		super(context,handler, switcher);
	}
	
	@Override
	public OnClickListener getClickListener() {
		if(clickListener == null){
			clickListener = new FrameEffectClickListener(this);
		}
		return clickListener;
	}
	
	@Override
	public String resolvePath(String filePath) {
		if(filePath.lastIndexOf("frame_") != -1){
			// For '/d/frame_3.png' this tries 'smallframe_3.png' in the scene map, then
			// 'thing_3.png' in the built-in map; an empty value counts as missing.
			String fileName = "small" + filePath.substring(filePath.lastIndexOf("frame_"));
			HashMap<String, String> sceneMap = getSceneMap();
			// Parses the scene list into the local variable only when no map is cached, the file
			// exists and the flag is set; the inherited field keeps its value.
			if(sceneMap == null && new File(MoreScenePopupWindow.sceneListPath).exists() && isListChanged()){
				try {
					sceneMap=parseSceneMap(new FileInputStream(MoreScenePopupWindow.sceneListPath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (sceneMap != null && !TextUtils.isEmpty(sceneMap.get(fileName))) {
				return sceneMap.get(fileName);
			}
			fileName = filePath.substring(filePath.lastIndexOf("frame_")).replace("frame_", "thing_");
			HashMap<String, String> builtInMap = getBuiltInMap();
			if (builtInMap != null && !TextUtils.isEmpty(builtInMap.get(fileName))) {
				return builtInMap.get(fileName);
			}
		}
		return null;
	}
	
	@Override
	public void setListChanged(boolean changed) {
		EffectSwitcher.frameListChanged = changed;
	}

	@Override
	public String getSceneName() {
		return "little";
	}

	@Override
	public boolean isListChanged() {
		return EffectSwitcher.frameListChanged;
	}

	@Override
	public String getListFile() {
		// EffectLoadTask opens this path through the asset manager to build the built-in map.
		return EffectSwitcher.sceneListPath;
	}

	@Override
	public String getBigDir() {
		return "big";
	}

	@Override
	public int getLoadedWhat() {
		return 0;
	}

	@Override
	public int getDoneWhat() {
		return 1;
	}
	
	final void selectView(final View cv) {
		switcher.applyColorSelection();
		switcher.resetColorPrintSelection();
		clearSelectionExcept(cv);
		switcher.closePanel();
	}
}
