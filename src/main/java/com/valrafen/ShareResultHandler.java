/*
 * Reports a share result from the message bundle: the "result" string is always shown as a toast,
 * and "type" picks the switch it belongs to, 1 for toggleFirst and 2 for toggleSecond.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;

class ShareResultHandler extends Handler {

    final AentralityActivity activity;

    ShareResultHandler(AentralityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        String result = msg.getData().getString("result");

        switch (msg.getData().getInt("type")) {
            case 1:
                // Code 0 only shows the toast; any other code also sets toggleFirst back to
                // unchecked.
                if (msg.what == 0) {
                    MessageHelper.getInstance().show(result,
                            Gravity.BOTTOM, 0, 20, activity.getBaseContext());

                } else {
                    MessageHelper.getInstance().show(result,
                            Gravity.BOTTOM, 0, 20, activity.getBaseContext());

                    activity.toggleFirst.setChecked(false, 0);
                }
                break;
            case 2:
                if (msg.what == 0) {
                    MessageHelper.getInstance().show(result,
                            Gravity.BOTTOM, 0, 20, activity.getBaseContext());

                } else {
                    MessageHelper.getInstance().show(result,
                            Gravity.BOTTOM, 0, 20, activity.getBaseContext());

                    activity.toggleSecond.setChecked(false, 0);
                }
                break;
            // Any other type is ignored with no toast, including 0 when the "type" key is absent.
            default:
                break;
        }

    }

}
