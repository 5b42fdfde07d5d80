package com.brabevel.yyseekbarlib.Core;

/**
 * What an IndicatorSeekBar reports while it is dragged.
 */
public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;

    /**
     * Package-private, so only IndicatorSeekBar creates these.
     */
    SeekParams(IndicatorSeekBar seekBar, int progress) {
        this.seekBar = seekBar;
        this.progress = progress;
    }
}
