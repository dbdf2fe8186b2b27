package com.ralvavia.antivirus.boost.activity;

import android.app.Activity;
import android.os.Bundle;

/** The notification's boost shortcut: hands on to the boost scan. */
public class BTActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoostScanActivity.start(this);
        finish();
    }
}
