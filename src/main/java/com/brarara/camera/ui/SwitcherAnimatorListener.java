/*
 * When a switcher animation ends, hides the menu layout if the switcher is not expanded; INVISIBLE
 * keeps the layout's space.
 */
package com.brarara.camera.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SwitcherAnimatorListener extends AnimatorListenerAdapter {

    final CameraSwitcher switcher;

    SwitcherAnimatorListener(CameraSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!switcher.isExpanded()) {
            switcher.menuLayout.setVisibility(View.INVISIBLE);
        }
    }
}
