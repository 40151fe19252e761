package com.umeng.fb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Umeng user-feedback agent (an outside service that can't be had here). Its
 * startFeedbackActivity() opens the app's own feedback form instead of the service's conversation screen.
 */
public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** Opens the feedback screen. */
    public void startFeedbackActivity() {
        Intent intent = new Intent();
        intent.setClassName(context, "com.valrafen.QiuCommentActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("FeedbackAgent", "No feedback screen", e);
        }
    }
}
