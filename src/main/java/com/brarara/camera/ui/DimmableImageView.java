/*
 * Image view whose setEnabled also sets its alpha to 1.0 or 0.4, but only when dimming was
 * requested and AppFlags.dimSupported is set.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brarara.gallery3d.common.AppFlags;

/**
 * An {@link ImageView} that can dim itself while disabled.
 */
public class DimmableImageView extends ImageView {

    /**
     * Off by default, so setEnabled acts like a plain ImageView until setDimWhenDisabled(true) is
     * called.
     */
    private boolean dimWhenDisabled = false;

    public DimmableImageView(Context context) {
        this(context, null);
    }

    public DimmableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next setEnabled call; the current alpha is left unchanged.
     */
    public void setDimWhenDisabled(boolean dim) {
        dimWhenDisabled = dim;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (dimWhenDisabled) {
            if (AppFlags.dimSupported) {
                if (enabled) {
                    setAlpha(1.0f);
                } else {
                    setAlpha(0.4f);
                }
            }
        }
    }
}
