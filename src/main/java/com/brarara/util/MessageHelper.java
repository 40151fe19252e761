package com.brarara.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brarara.camera.ui.SceneType;
import com.brarara.camera.ui.SceneTypeListener;

/**
 * Shows the app's short messages, hints, icon messages and scene popups, one at a time. A new
 * message replaces the one showing; MessageHandler hides a timed one after its duration.
 */
public class MessageHelper {
    private static MessageHelper instance;

    private long displayDuration = 1500; // default display time of a message, in ms
    private long hintDuration = 3500; // display time of a longer hint, in ms
    private Toast toast;
    private PopupWindow popup;
    private SceneType popupScene;
    private SceneTypeListener callback;
    private boolean showing;
    private final MessageHandler handler = new MessageHandler(this);

    public static MessageHelper getInstance() {
        if (instance == null) {
            instance = new MessageHelper();
        }
        return instance;
    }

    private MessageHelper() {
    }

    /** Hides whatever the shared instance shows. */
    public static void cancelAll() {
        if (instance != null) {
            instance.dismiss();
        }
    }

    private void showInternal(Context context, int strid, CharSequence text, int gravity, int x, int y, long duration) {
        try {
            removeView();
            CharSequence message = strid > 0 ? context.getText(strid) : text;
            toast = Toast.makeText(context, message, duration > displayDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.setGravity(gravity, x, y);
            toast.show();
            showing = true;
            // after duration ms the message is removed
            handler.sendEmptyMessageDelayed(MessageHandler.HIDE, duration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void removeView() {
        handler.removeMessages(MessageHandler.HIDE);
        try {
            if (toast != null) {
                toast.cancel();
            }
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        toast = null;
        popup = null;
        popupScene = null;
        showing = false;
    }

    public void show(int strid, Context context) {
        showInternal(context, strid, "", Gravity.CENTER, 0, 0, displayDuration);
    }

    public void show(CharSequence text, int gravity, int x, int y, Context context) {
        showInternal(context, 0, text, gravity, x, y, displayDuration);
    }

    /** A hint at gravity/x/y; a longer one stays for hintDuration instead of displayDuration. */
    public void showHint(int strid, int gravity, int x, int y, ContextWrapper context, boolean longer) {
        showInternal(context, strid, "", gravity, x, y, longer ? hintDuration : displayDuration);
    }

    /** Shows only the drawable, in the middle of the activity. */
    public void showIconMessage(Activity activity, int drawableId) {
        try {
            removeView();
            ImageView icon = new ImageView(activity);
            icon.setImageResource(drawableId);
            toast = new Toast(activity);
            toast.setView(icon);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            showing = true;
            handler.sendEmptyMessageDelayed(MessageHandler.HIDE, displayDuration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A popup with an icon and a message for a scene. Mode 0 hides it after duration ms; mode 1
     * keeps it until it is dismissed or tapped, and a tap hands its scene to the callback.
     */
    public void showPopup(int strid, ContextWrapper context, int gravity, int iconId, SceneType scene, int mode,
            long duration) {
        try {
            removeView();
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            content.setBackgroundColor(0xCC000000);
            int pad = DisplayUtils.dipToPx(context, 12);
            content.setPadding(pad, pad, pad, pad);
            if (iconId > 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconId);
                content.addView(icon);
            }
            TextView message = new TextView(context);
            message.setTextColor(0xFFFFFFFF);
            message.setText(strid);
            content.addView(message);
            content.setOnClickListener(new PopupClickListener(this));

            Activity activity = findActivity(context);
            View anchor = activity == null ? null : activity.getWindow().getDecorView();
            if (anchor != null && anchor.getWindowToken() != null) {
                popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.showAtLocation(anchor, gravity, 0, 0);
            } else {
                // no window to hold a popup yet: show the same content as a message
                toast = new Toast(context);
                toast.setView(content);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(gravity, 0, 0);
                toast.show();
            }
            popupScene = scene;
            showing = true;
            if (mode == 0 || popup == null) {
                handler.sendEmptyMessageDelayed(MessageHandler.HIDE, mode == 0 ? duration : displayDuration);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void onPopupClicked() {
        SceneType scene = popupScene;
        removeView();
        if (callback != null) {
            callback.onSceneTypeChanged(scene);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        removeView();
    }

    public SceneTypeListener getCallback() {
        return callback;
    }

    public void setCallback(SceneTypeListener callback) {
        this.callback = callback;
    }
}
