/*
 * Shows the about screen: it inflates the layout, makes the title bar's back button close the
 * screen, and writes the app's version name, read through PhoneUtil, into the version label.
 */
package com.cyvidor.xycgiftool.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycgiftool.Activity.BaseActivity;
import com.cyvidor.xycgiftool.R;

/**
 * About screen: app icon, name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        titleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            // The listener interface requires the menu and title callbacks, but taps on them do
            // nothing here.
            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });
        ((TextView) findViewById(R.id.tv_version)).setText("版本号：" + PhoneUtil.getVersion());
    }
}
