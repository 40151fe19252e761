/*
 * Configures the shared effect panel for color effects. Bundled thumbnails come from
 * 'little_color_effect', and full images from the 'big_color' assets or the local color-printer
 * directory. The panel also supplies its own list-changed flag and handler codes. Taps go to
 * ColorEffectClickListener, which calls applyIfCached and selectView here.
 */
package com.brarara.camera.effect;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.brarara.camera.R;
import com.brarara.camera.ui.EffectSwitcher;
import com.brarara.gallery3d.filtershow.FilterShowActivity;
import com.brarara.gallery3d.filtershow.FilterType;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ColorEffectPanel extends EffectPanel {

	/**
	 * Computed once when the class loads; used both for cached lookups and as the download target.
	 */
	public static final String colorPrinterPath;
	
	static {
		colorPrinterPath= FilterShowActivity.getLocalPath(FilterType.COLORPRINTER); 
	}
	
	public ColorEffectPanel(Context context, Handler handler, EffectSwitcher switcher){
		super(context, handler, switcher);
	}
	
	@Override
	public OnClickListener getClickListener() {
		if(clickListener == null){
			clickListener = new ColorEffectClickListener(this);
		}
		return clickListener;
	}
	
	@Override
	public String resolvePath(String filePath) {
		// Takes the name after the last '/' ('x/filter_1.png' gives 'filter_1.png') and looks it
		// up in the scene map first, then the built-in map. An empty value counts as missing, and
		// a path without '/' gives null.
		if(filePath.lastIndexOf("/")!=-1){
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			HashMap<String, String> sceneMap = getSceneMap();
			if (sceneMap != null && !TextUtils.isEmpty(sceneMap.get(fileName))) {
				return sceneMap.get(fileName);
			}
			HashMap<String, String> builtInMap = getBuiltInMap();
			if (builtInMap != null && !TextUtils.isEmpty(builtInMap.get(fileName))) {
				return builtInMap.get(fileName);
			}
		}
		return null;
	}
	
	@Override
	public void setListChanged(boolean changed) {
		EffectSwitcher.colorPrintListChanged = changed;
	}

	@Override
	public String getSceneName() {
		return "little_color_effect";
	}

	@Override
	public boolean isListChanged() {
		return EffectSwitcher.colorPrintListChanged;
	}

	@Override
	public String getListFile() {
		return "inner_scene/colorList.xml";
	}

	@Override
	public String getBigDir() {
		return "big_color";
	}

	@Override
	public int getLoadedWhat() {
		// These codes differ from FrameEffectPanel's 0 and 1, so messages from the two panels can
		// be told apart.
		return 2;
	}

	@Override
	public int getDoneWhat() {
		return 3;
	}

	@Override
	protected boolean showDownloadTile() {
		return false;
	}
	
	/**
	 * Left empty so no downloaded frame files join this panel's list.
	 */
	@Override
	public void loadFrameFiles() {
	}
	
	final void selectView(final View cv) {
		switcher.applyColorSelection();
		switcher.resetFrameSelection();
		clearSelectionExcept(cv);
		switcher.closePanel();
	}
	
	/**
	 * Checks the bundled 'big_color' assets before the local directory; returning false tells the
	 * listener to download. An IOException from listing assets reaches the listener's catch.
	 */
	final boolean applyIfCached(final View cv) throws IOException {
		TextView text = (TextView) cv.findViewById(R.id.text);
		String tag = (String) cv.getTag(R.id.tag_value);
		boolean exist = false;
		for (String path : activity.getAssets().list(getBigDir())) {
			if (tag.equalsIgnoreCase(path)) {
				exist = true;
				break;
			}

		}
		if (exist) {
			selectView(cv);
			text.setBackgroundResource(R.drawable.frame_load_bg);
			switcher.getCallback().selectScene(getBigDir() + File.separator + tag, text.getText().toString());
			return true;
		} else {
			File file = new File(colorPrinterPath + File.separator + tag);
			if (file.isFile()) {
				selectView(cv);
				text.setBackgroundResource(R.drawable.frame_load_bg);
				switcher.getCallback().selectScene(colorPrinterPath + File.separator + tag, text.getText().toString());
				return true;
			}
		}
		return false;
	}
}
