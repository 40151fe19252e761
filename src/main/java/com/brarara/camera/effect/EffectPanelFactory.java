/*
 * Creates the color or the frame effect panel for the given context, handler and switcher. The
 * context must be a CameraActivity, since EffectPanel's constructor casts it.
 */
package com.brarara.camera.effect;

import android.content.Context;
import android.os.Handler;

import com.brarara.camera.ui.EffectSwitcher;

public class EffectPanelFactory {

	public static EffectPanel createColorPanel(Context context, Handler handler,
		EffectSwitcher switcher){
		return new ColorEffectPanel(context,handler, switcher);
	}
	
	public static EffectPanel createFramePanel(Context context, Handler handler,
		EffectSwitcher switcher){
		return new FrameEffectPanel(context,handler, switcher);
	}
}
