/*
 * Switches the comment bar between text input and hold-to-talk recording, and ignores taps while
 * the progress bar shows an upload. vocie_btn true means the record button is showing. Each tap
 * flips the visible widgets, the toggle icon and that flag together. Entering voice mode also
 * shows a press-to-talk hint.
 */
package com.valrafen;

import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;

class CommentVoiceToggleListener implements View.OnClickListener {
	
	final CommentActivity activity;
	
	CommentVoiceToggleListener(CommentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.progressbar.getVisibility() == android.view.View.GONE)
    	{
	    	if(activity.vocie_btn){
	    		activity.mRcd_btn.setVisibility(View.GONE);
	    		activity.mBottom.setVisibility(View.VISIBLE);
	    		activity.vocie_btn = false;
	    		activity.mSound_btn.setImageResource(R.drawable.voice_enter);
	    		
	    	}else{
	    		activity.mRcd_btn.setVisibility(View.VISIBLE);
	    		activity.mBottom.setVisibility(View.GONE);
	    		MessageHelper.getInstance().show(activity.getString(R.string.press_talk), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
	    		activity.mSound_btn.setImageResource(R.drawable.voice_toggle);
	    		activity.vocie_btn = true;
	    	}
    	}
		
	}

}
