/*
 * Rotatable popup base that finds its popup_content child once inflation finishes and leaves
 * refresh to subclasses.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.brarara.camera.R;

public abstract class PopupLayout extends RotateLayout {
    protected ViewGroup contentView;

    public PopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void refresh();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // contentView stays null until inflation finishes.
        contentView = (ViewGroup) findViewById(R.id.popup_content);
    }
}
