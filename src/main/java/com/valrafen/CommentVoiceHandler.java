/*
 * Handles two upload steps for voice comments. Message 2 shows the progress bar. Message 3 reads
 * the whole file at activity.audioPath into memory and uploads it through PhotoUploadManager with
 * the activity's current type, with replies going to Timehandler. A missing file hides the
 * progress bar, shows a toast and returns before any upload.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.PhotoUploadManager;
import com.valrafen.common.UserSession;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class CommentVoiceHandler extends Handler {
    
    final CommentActivity activity;
	  
	CommentVoiceHandler(CommentActivity activity){
		  this.activity = activity;
	  }
	  
	@Override
	public void handleMessage(Message msg) {
		if(msg.what==2)
	          activity.progressbar.setVisibility(android.view.View.VISIBLE);
	       if(msg.what==3)//评论完成发送
	       {

	          byte[] voice = null;
	          try
	          {      	    
					FileInputStream input = new FileInputStream(activity.audioPath);
					// The buffer is sized from available(), which for a local FileInputStream is
					// the bytes left, and a single read call is relied on to fill it.
					voice = new byte[input.available()];
					input.read(voice);
					input.close();
	          }
	          catch (FileNotFoundException e)
	          {
	           	activity.progressbar.setVisibility(android.view.View.GONE);
	          	MessageHelper.getInstance().show(activity.getString(R.string.audio_not_found), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
		          	e.printStackTrace();
		          	return;
	          }
	          catch (IOException e)
	          {
			  	e.printStackTrace();
	          }
					 
			 //type=1为上传语音
	          new PhotoUploadManager(ApiUrls.uploadCommentUrl,UserSession.userId,activity.Picture_id,activity.type,voice,activity.Timehandler);
	       }
	}
}
