/*
 * Shows the privacy policy or the terms of service in a WebView, picked by the "gotoWebview" int
 * extra that MainActivity's links send. The extra defaults to the privacy page when it is missing.
 * An unknown value matches neither case and loads nothing. Only the title string differs between
 * the two cases.
 */
package com.ralvavia.antivirus.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import unnamed.BaseActivity;

public class PrivacyAndServiceActivity extends BaseActivity {

    /**
     * These values travel in the "gotoWebview" extra and choose the case below.
     */
    static final int TYPE_PRIVACY = 0;
    static final int TYPE_TOS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_and_service);
        // The theme color is white, which applyTheme passes on to the status bar helper.
        applyTheme(getResources().getColor(R.color.white));
        WebView webView = (WebView) findViewById(R.id.webview);
        TextView title = (TextView) findViewById(R.id.privacy_title);
        int page = getIntent().getIntExtra("gotoWebview", TYPE_PRIVACY);
        switch (page) {
            case TYPE_PRIVACY:
                webView.loadUrl("https://policy.example/");
                title.setText(getResources().getString(R.string.privacy_policy));
                break;
            case TYPE_TOS:
                webView.loadUrl("https://policy.example/");
                title.setText(getResources().getString(R.string.terms_of_service));
                break;
        }

    }
}
