// Shared screen for the sign-in and billing stand-ins (LoginActivity, PayVIPActivity,
// DelUserActivity): a title bar and a note that the service is not in this build.
package com.cyvidor.xycgiftool.wxapi;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycgiftool.Activity.BaseActivity;

/**
 * A screen titled with the service's name saying the service is not available; back finishes.
 */
abstract class NoServiceActivity extends BaseActivity {
    private final String mTitle;

    NoServiceActivity(String title) {
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarView titleBar = new TitleBarView(this, null);
        titleBar.setTitle(mTitle);
        titleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {
            }

            @Override
            public void onTitleClick(View v) {
            }
        });
        TextView text = new TextView(this);
        text.setText("本版本不提供该服务");
        text.setGravity(Gravity.CENTER);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar, new LinearLayout.LayoutParams(-1, -2));
        root.addView(text, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }
}
