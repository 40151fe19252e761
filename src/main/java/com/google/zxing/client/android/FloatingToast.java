/*
 * Shows a short message as a window added straight to the WindowManager and removes it after
 * displayDuration. One instance is shared through getInstance. Each show removes any earlier view
 * and inflates a fresh one. A delayed message 0 on ToastHandler calls removeView, which detaches
 * the view and clears the view, text and window-manager fields, so the next show starts empty.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/** 显示消息内容 **/
public class FloatingToast {
    /**
     * Created lazily on the first getInstance call.
     */
    private static FloatingToast instance;
    private TextView messageView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams = null;

    private long displayDuration = 1500;//每条消息默认显示的时长,毫秒
    private View view;
    /**
     * Built when the instance is created, so it binds to the looper of the thread that first calls
     * getInstance.
     */
    private Handler handler = new ToastHandler(this);//移除视图

    public static FloatingToast getInstance() {
        if (instance == null) {
            instance = new FloatingToast();
        }
        return instance;
    }

    private FloatingToast() {
    }

    private void showInternal(Context context, int strid, String text, int gravity, int x, int y) {
        try {
            // Clears the previous message first, so calls in quick succession replace each other
            // rather than stack.
            removeView();
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.e_qrcode_toast, null);
            messageView = (TextView) view.findViewById(R.id.toast_message);
            if (view != null) {
                // A positive resource id wins; otherwise the literal text is used, which show
                // passes as an empty string.
                if (strid > 0) {
                    messageView.setText(strid);
                } else {
                    messageView.setText(text);
                }
               WindowManager.LayoutParams params = new WindowManager.LayoutParams();//构建窗口布局参数

				params.height = WindowManager.LayoutParams.WRAP_CONTENT;

				params.width = WindowManager.LayoutParams.WRAP_CONTENT;

				// Not focusable and not touchable, so input goes to the window beneath while the
				// message is showing.
				params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |

				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |

				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

				params.format = PixelFormat.TRANSLUCENT;

				params.type = WindowManager.LayoutParams.TYPE_TOAST;

               params.gravity = gravity;
               params.x = x;
               params.y = y;
                this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                //先移除窗口，防止窗口重复添加的问题
               if (view.getParent() != null) {
                   this.windowManager.removeView(view);
              }
                this.windowManager.addView(view, params);
                // Drops any pending removal from an earlier show, so the new message gets its full
                // 1500 ms.
                this.handler.removeMessages(0);
                //displayDuration毫秒后，移除View
                this.handler.sendEmptyMessageDelayed(0, displayDuration);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Package-private so ToastHandler can call it. It acts only when a view exists, and it clears
     * the fields even if that view was never attached.
     */
    final void removeView() {
        try {
            if (view != null) {
                if (view.getParent() != null) {
                    this.windowManager.removeView(view);
                }
                view = null;
                messageView = null;
                windowManager = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Centers the message with zero x and y offsets.
     */
    public void show(int strid, Context context) {
        showInternal(context, strid, "", Gravity.CENTER, 0, 0);
    }

}
