package com.brarara.camera;

import android.view.View;
import android.view.animation.Animation;

class HideOnEndListener implements Animation.AnimationListener {
    final ActivityBase activity;

    HideOnEndListener(ActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The hint keeps its layout space but is hidden when the animation ends.
        this.activity.hintView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
