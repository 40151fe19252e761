package com.valrafen;

import android.view.MotionEvent;
import android.view.View;

/**
 * Leaves the touches of the record button unconsumed, so they reach CommentActivity.onTouchEvent,
 * which records while the button is held.
 */
class RecordTouchListener implements View.OnTouchListener {

    final CommentActivity activity;

    RecordTouchListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
