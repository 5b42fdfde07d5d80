// Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary), which is not available.
package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.R;

/** A title bar: back text, centred title, optional menu text (attrs tbv_back, tbv_title, tbv_menu). */
public class TitleBarView extends LinearLayout {

    /** Receives clicks on the three parts of the bar. */
    public interface onItemClickListener {
        void onBackClick(View v);

        void onMenuClick(View v);

        void onTitleClick(View v);
    }

    private final TextView mTvBack;
    private final TextView mTvTitle;
    private final TextView mTvMenu;
    private onItemClickListener mListener;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        String back = a.getString(R.styleable.TitleBarView_tbv_back);
        String title = a.getString(R.styleable.TitleBarView_tbv_title);
        String menu = a.getString(R.styleable.TitleBarView_tbv_menu);
        a.recycle();
        mTvBack = addText(back == null ? "返回" : back, 0);
        mTvTitle = addText(title, 1);
        mTvTitle.setTextSize(18);
        mTvMenu = addText(menu, 0);
        mTvMenu.setVisibility(TextUtils.isEmpty(menu) ? GONE : VISIBLE);
        mTvBack.setOnClickListener(v -> {
            if (mListener != null) mListener.onBackClick(v);
        });
        mTvTitle.setOnClickListener(v -> {
            if (mListener != null) mListener.onTitleClick(v);
        });
        mTvMenu.setOnClickListener(v -> {
            if (mListener != null) mListener.onMenuClick(v);
        });
    }

    private TextView addText(String text, float weight) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.DKGRAY);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        addView(tv, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /** Shows or hides the menu text. */
    public void showTvMenu(boolean show) {
        mTvMenu.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }
}
