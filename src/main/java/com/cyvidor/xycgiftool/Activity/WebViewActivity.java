/*
 * Shows one web page: the title bar text and the address come from the starting intent's "title"
 * and "url" extras, and the title bar's back button closes the screen.
 */
package com.cyvidor.xycgiftool.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycgiftool.R;

/**
 * Shows a web page: intent extras "title" (title bar text) and "url" (page to load).
 */
public class WebViewActivity extends BaseActivity {

    private TitleBarView mIdTitleBar;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Both views must exist in activity_web_view, since they are used without null checks.
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mWebView = (WebView) findViewById(R.id.web_view);

        mIdTitleBar.setTitle(getIntent().getStringExtra("title"));
        // Only back does anything; menu and title taps are ignored.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });

        // Links open inside this WebView rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The address is taken from the intent as passed; loading continues after onCreate
        // returns.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
