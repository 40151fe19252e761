/*
 * Main-thread handler for the comment screen. For `what` 0 it receives the JSON reply to a comment
 * upload: it always toasts "msg", sets flag to 1 and hides the progress bar. On "success" it also
 * clears the input, reloads the comment page and clears audioPath. For `what` 1 it counts down the
 * voice timer and, at zero, stops recording itself. For `what` -1 it reports a system error.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;
import com.valrafen.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CommentResultHandler extends Handler {
    
    final CommentActivity activity;
	  
	CommentResultHandler(CommentActivity activity){
		  this.activity = activity;
	  }
	  
	@Override
	public void handleMessage(Message msg) {
		
		// Read for every message kind, though only the reply case uses it.
		String jsonStr = msg.getData().getString("json");		
		if(msg.what == 0){
			try
	           {
			   	 activity.getJson = new JSONObject(jsonStr);
				 MessageHelper.getInstance().show(activity.getJson.getString("msg"), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
				 activity.flag = 1;
	             // "msg" is read before "statues", so a reply without "msg" skips the status check
	             // and ends in the catch, which hides the progress bar.
	             if(activity.getJson.getString("statues").equals("success"))
	             {
	            	 activity.mSen_Msg.setText("");
	                 activity.progressbar.setVisibility(android.view.View.GONE);
	                 activity.webview.reload();//刷新
	                 activity.audioPath="";
	             }else{
				     activity.progressbar.setVisibility(android.view.View.GONE);
				 }
	           }
	           catch (JSONException e)
	           {
	        	   activity.progressbar.setVisibility(android.view.View.GONE);
	        	   e.printStackTrace();
	           }
	           
		}
		
		 if(msg.what==1)//语音倒计时
	       {
			   activity.soundtime--;
			   // Each tick lowers soundtime by one; on reaching 0 this branch does the work of a
			   // release. It stops the recorder, restores the 60-tick limit for the next
			   // recording, sets type 1 and points audioPath at soundDir plus voiceName.
			   if(activity.soundtime == 0){
				   activity.isShosrt = false;
				   // idle now, so the release that follows does not judge the recording again
				   activity.flag = 1;
				   activity.vocie_btn = true;
				   activity.stop();
			       activity.progressbar.setVisibility(android.view.View.VISIBLE);
				   activity.soundtime = 60;
				   activity.type = 1;
				   activity.audioPath=AppUtils.soundDir+activity.voiceName;
				   activity.mlaba.setVisibility(android.view.View.GONE);	
				   activity.mRcd_btn.setBackgroundResource(R.drawable.voice_lri);
				   // Posts message 3 to progressbar_handler once the recording has stopped and the
				   // audio path is set.
				   activity.progressbar_handler.sendEmptyMessage(3);
			   }
		       
	       }
		
		if(msg.what == -1){
			activity.progressbar.setVisibility(android.view.View.GONE);
			MessageHelper.getInstance().show(activity.getString(R.string.system_error), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
		}
	}
}
