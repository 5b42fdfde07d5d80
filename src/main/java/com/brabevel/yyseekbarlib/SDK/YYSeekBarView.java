/*
 * Wraps an IndicatorSeekBar inflated from a layout, configures it from XML attributes and relays
 * the user's dragging progress to an optional listener. Every constructor chains to the
 * two-argument one. That constructor reads style, tint color, max, min, progress and part count
 * from the styled attributes, then inflates the layout into this view and applies those values. It
 * then picks the indicator and tick display by style 0, 1 or 2. The listener field is read on
 * every seeking callback, so it can be set or replaced at any time after construction.
 */
package com.brabevel.yyseekbarlib.SDK;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brabevel.yyseekbarlib.Core.IndicatorSeekBar;
import com.brabevel.yyseekbarlib.Core.OnSeekChangeListener;
import com.brabevel.yyseekbarlib.Core.SeekParams;
import com.brabevel.yyseekbarlib.R;

public class YYSeekBarView extends LinearLayout {


    /**
     * Receives each seeking progress value; while null, progress changes are simply dropped.
     */
    private OnProgressListener mOnProgressListener;

    /**
     * Forwards to the inner seek bar, which every constructor creates.
     */
    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    private IndicatorSeekBar mSeekBar;

    /**
     * ysbv_style
     * 0：  模糊
     * 1:   标准
     * 2：  精准
     */
    //样式
    private int mStyle = 0;


    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.mOnProgressListener = onProgressListener;
    }

    /**
     * Callback for the progress value reported while the bar is being dragged.
     */
    public interface OnProgressListener{
        void progress(int progress);
    }

    public YYSeekBarView(Context context) {
        // With null attrs, every attribute falls back to its default: style 0, max 100, min 0,
        // progress 0, part count 0 and the colorAccent tint.
        this(context, null);
    }

    public YYSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.YYSeekBarView);
        //默认
        int defaultColor = getResources().getColor(R.color.colorAccent);


        //样式
        mStyle = array.getInt(R.styleable.YYSeekBarView_ysbv_style, 0);
        //颜色
        int color = array.getColor(R.styleable.YYSeekBarView_ysbv_tint_color, defaultColor);
        //最大值
        int max = array.getInteger(R.styleable.YYSeekBarView_ysbv_max, 100);
        //最小值
        int min = array.getInteger(R.styleable.YYSeekBarView_ysbv_min, 0);
        //进度
        int progress = array.getInteger(R.styleable.YYSeekBarView_ysbv_progress, 0);
        //分段数
        int partNum = array.getInteger(R.styleable.YYSeekBarView_ysbv_part_num, 0);
        // Every attribute is read before this recycle; the TypedArray must not be used after it.
        array.recycle();

        // With attachToRoot true the inflated layout is added to this view, so the lookup below
        // searches this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout._view_yyseekbar, this, true);
        mSeekBar = (IndicatorSeekBar) view.findViewById(R.id.id_yy_seekbbview);
        //改变颜色
        mSeekBar.setIndicatorColor(color);
        //进度
        mSeekBar.setProgress(progress);
        //设置最大值
        mSeekBar.setMax(max);
        //最小值
        mSeekBar.setMin(min);

        // Only onSeeking forwards anything; start and stop of touch tracking are ignored.
        mSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (mOnProgressListener != null) {
                    mOnProgressListener.progress(seekParams.progress);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        // Style values other than 0, 1 or 2 match no case and leave the indicator and tick
        // settings untouched. The part count is used only by style 2; for example ysbv_style=2
        // with ysbv_part_num=5 sets 5 ticks and tints the marks with the same color as the
        // indicator.
        switch (mStyle) {
            //模糊
            case 0:
                //显示百分比
                mSeekBar.setShowIndicatorType(1);
                //显示刻度
                mSeekBar.setShowTickText(true);
                break;
            //标准
            case 1:
                //显示百分比
                mSeekBar.setShowIndicatorType(2);
                //显示刻度
                mSeekBar.setShowTickText(true);
                break;
            //精准
            case 2:
                //显示百分比
                mSeekBar.setShowIndicatorType(2);
                //显示刻度
                mSeekBar.setShowTickMarksType(1);
                //设置分段
                mSeekBar.setTickCount(partNum);
                //设置颜色
                mSeekBar.setMarksColor(color);
                break;
        }
    }

    /**
     * defStyleAttr is not used; this behaves exactly like the two-argument constructor.
     */
    public YYSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }
}
