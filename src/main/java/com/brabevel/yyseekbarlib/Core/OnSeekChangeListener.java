package com.brabevel.yyseekbarlib.Core;

/**
 * Receives the drag events of an IndicatorSeekBar.
 */
public interface OnSeekChangeListener {
    /** The progress changed by a drag. */
    void onSeeking(SeekParams seekParams);

    /**
     * Called on touch down, before any onSeeking of that drag.
     */
    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    /**
     * Called on touch up or cancel.
     */
    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
