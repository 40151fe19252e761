/*
 * Click listener that sends a text comment. Input that is empty or only whitespace gets a toast.
 * Otherwise, unless an upload is already running, it shows the progress bar, encodes the text as
 * UTF-8 and passes the bytes to PhotoUploadManager with type 0. Replies arrive on the activity's
 * Timehandler.
 */
package com.valrafen;

import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.PhotoUploadManager;
import com.valrafen.common.UserSession;

import java.io.UnsupportedEncodingException;

class CommentSendListener implements View.OnClickListener {
	
	final CommentActivity activity;
	
	CommentSendListener(CommentActivity activity)
	{
		this.activity = activity;
	}

    @Override
    public void onClick(View view)
    {
    	if(activity.mSen_Msg.getText().toString().trim().equals("")){
    		
    		MessageHelper.getInstance().show(activity.getString(R.string.comment_not_empty), Gravity.BOTTOM, 0, 20, activity.getBaseContext());	  		  
    		
    	}else{
    		
    		// A visible progress bar marks a send in flight, so extra taps are ignored until a
    		// reply hides it.
    		if(activity.progressbar.getVisibility() == android.view.View.GONE)
		    {
			       activity.progressbar.setVisibility(android.view.View.VISIBLE);
			       try
			       {
			    	  // The text goes in the same byte-array slot used for voice data, and type 0
			    	  // tells the two apart.
			    	  byte[] voice = activity.mSen_Msg.getText().toString().getBytes("utf-8");
			 		  activity.type = 0;//评论类型为0即文字
			 		  new PhotoUploadManager(ApiUrls.uploadCommentUrl, UserSession.userId,activity.Picture_id,activity.type, voice, activity.Timehandler);
			       }
			       catch (UnsupportedEncodingException e)
			       {
			       
			    	   e.printStackTrace();
			    	   
			       }
		    }
    		
    	}
        
    }
    
	
}
