/*
 * Builds a panel's list of tile views off the UI thread and reports back through the panel's
 * handler. Bundled thumbnails come from the scene-name asset directory and are labelled from the
 * built-in map. Downloaded frames may then be added, and the 'no' tile and the download tile go at
 * the two ends. The done code is sent only after a requested rebuild, and the loaded code after
 * every run that doesn't throw.
 */
package com.brarara.camera.effect;

import android.content.res.AssetManager;
import android.view.View;

import com.brarara.camera.ui.UiUtils;
import com.brarara.util.DisplayUtils;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;

class EffectLoadTask implements Runnable {
	final EffectPanel panel;

	EffectLoadTask(EffectPanel effectPanel) {
		this.panel = effectPanel;
	}

	public void run() {
		// One load at a time per panel: loads that overlap would build into the same itemViews, and
		// a later one finds the list built and the flag cleared.
		synchronized (this.panel) {
			load();
		}
	}

	private void load() {
		try {
			// Rebuilds only when the list is missing or empty, or when the changed flag requests a
			// reload.
			if ((this.panel.itemViews == null) || (this.panel.itemViews.size() <= 0)
					|| (this.panel.isListChanged())) {
				AssetManager assetManager = this.panel.context.getAssets();
				this.panel.itemViews = new LinkedList<View>();
				View imageview, downloadImageview = null;
				View noImageview = null;

				String[] builtInSceneList = assetManager.list(this.panel.getSceneName());
				// Parses the built-in map once, or again whenever the changed flag is set.
				if (((builtInSceneList != null) && (this.panel.builtInMap == null)) || (this.panel.isListChanged())) {
					this.panel.builtInMap = this.panel.parseSceneMap(this.panel.context.getAssets().open(this.panel.getListFile()));
				}
				int i = 0;
				int j = builtInSceneList.length;
				int nItemPos = 0;
				while (i < j) {
					String fileName = builtInSceneList[i];
					InputStream inputStream = assetManager.open(this.panel.getSceneName() + File.separator
							+ fileName);
					imageview = UiUtils.createFrameView(fileName, this.panel.builtInMap.get(fileName), inputStream, this.panel.activity,
							this.panel.getClickListener());
					if (imageview != null) {
						if (fileName.contains("download")) {
							downloadImageview = imageview;
						} else if (!fileName.equalsIgnoreCase("no.png")) {
							boolean exist = false;
							for (String path : this.panel.activity.getAssets().list(this.panel.getBigDir())) {
								if (fileName.equalsIgnoreCase(path)) {
									exist = true;
									break;
								}
							}
							// Tiles that have a full image in the big directory keep their order
							// at the front, and the others go after them. For assets a, b, c where
							// only b and c have full images, the list is b, c, a.
							if (exist) {
								this.panel.itemViews.add(nItemPos, imageview);
								nItemPos = nItemPos + 1;
							} else {
								this.panel.itemViews.add(imageview);
							}
						} else {
							noImageview = imageview;
						}
					}
					i++;
				}
				if (DisplayUtils.canLoadFrames()) {
					this.panel.loadFrameFiles();
				}
				if (noImageview != null) {
					this.panel.itemViews.add(0, noImageview);
				}
				if (downloadImageview != null && this.panel.showDownloadTile()) {
					this.panel.itemViews.add(downloadImageview);
				}
				// The flag stays set through the whole rebuild, which also makes loadFrameFiles
				// reparse the scene list; the done code goes out before the flag is cleared.
				if (this.panel.isListChanged()) {
					this.panel.handler.sendEmptyMessage(this.panel.getDoneWhat());
				}
				this.panel.setListChanged(false);
			}
			this.panel.handler.sendEmptyMessage(this.panel.getLoadedWhat());
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
}
