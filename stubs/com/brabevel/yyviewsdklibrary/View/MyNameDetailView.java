// Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary), which is not available.
package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.R;

/** A row with a name on the left and a detail on the right (attrs mndv_name, mndv_detail). */
public class MyNameDetailView extends LinearLayout {

    /** Row events; onChecked is never fired by this row (it has no switch). */
    public interface onItemClickListener {
        void onChecked(boolean isChecked);

        void onItemClick(View v);
    }

    private final TextView mTvDetail;

    public MyNameDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyNameDetailView);
        TextView name = new TextView(context);
        name.setText(a.getString(R.styleable.MyNameDetailView_mndv_name));
        name.setTextColor(Color.DKGRAY);
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTvDetail = new TextView(context);
        mTvDetail.setText(a.getString(R.styleable.MyNameDetailView_mndv_detail));
        mTvDetail.setTextColor(Color.GRAY);
        addView(mTvDetail);
        a.recycle();
    }

    public void setDetail(String detail) {
        mTvDetail.setText(detail);
    }

    /** Sets the row's own click listener; it replaces any earlier setOnClickListener. */
    public void setOnItemClickListener(onItemClickListener listener) {
        setOnClickListener(listener::onItemClick);
    }
}
