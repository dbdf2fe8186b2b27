package com.ralvavia.antivirus.junk.activity;

import android.app.Activity;
import android.os.Bundle;

/** The notification's junk shortcut: hands on to the junk scan. */
public class JTActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JunkScanSDKActivity.start(this);
        finish();
    }
}
