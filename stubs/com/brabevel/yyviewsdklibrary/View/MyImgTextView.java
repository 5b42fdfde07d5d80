// Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary), which is not available.
package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.R;

/** An icon above a label (attrs mitv_img, mitv_text). */
public class MyImgTextView extends LinearLayout {

    /** Receives clicks on the whole view. */
    public interface onItemClickListener {
        void onClick(View v);
    }

    public MyImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyImgTextView);
        ImageView img = new ImageView(context);
        img.setImageDrawable(a.getDrawable(R.styleable.MyImgTextView_mitv_img));
        addView(img);
        TextView text = new TextView(context);
        text.setText(a.getString(R.styleable.MyImgTextView_mitv_text));
        text.setTextColor(Color.DKGRAY);
        addView(text);
        a.recycle();
    }

    /** Sets the view's own click listener. */
    public void setOnItemClickListener(onItemClickListener listener) {
        setOnClickListener(listener::onClick);
    }
}
