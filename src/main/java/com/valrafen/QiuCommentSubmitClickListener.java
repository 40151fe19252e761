/*
 * Submit button of QiuCommentActivity; every tap calls submitComment with no check of its own.
 */
package com.valrafen;

import android.view.View;

class QiuCommentSubmitClickListener implements View.OnClickListener {

    final QiuCommentActivity activity;

    QiuCommentSubmitClickListener(QiuCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitComment();
    }

}
