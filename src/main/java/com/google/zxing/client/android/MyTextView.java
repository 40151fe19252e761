/*
 * A TextView that catches any exception from the normal touch handling, shows the not_link message
 * through MessageHelper, and then returns false, reporting the event unhandled.
 */
package com.google.zxing.client.android;

import com.brarara.util.MessageHelper;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class MyTextView extends TextView {

	Context context;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result=false;
		try {
			result=super.onTouchEvent(event);
		} catch (Exception e) {
			MessageHelper.getInstance().show(R.string.not_link, context);
		}
		return result;
	}

}
