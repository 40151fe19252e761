/*
 * Forwards every progress change of a SeekBar, whether from the user or set in code, to its owning
 * ImageShow as a strength value; touch start and stop do nothing.
 */
package com.brarara.gallery3d.filtershow.imageshow;

import android.widget.SeekBar;

/**
 * Hands the slider's value to the active image view.
 */
class StrengthListener implements SeekBar.OnSeekBarChangeListener {
    final ImageShow owner;

    StrengthListener(ImageShow owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.onStrengthChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
