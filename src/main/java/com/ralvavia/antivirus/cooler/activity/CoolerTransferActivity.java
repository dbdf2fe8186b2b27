package com.ralvavia.antivirus.cooler.activity;

import android.app.Activity;
import android.os.Bundle;

/** The notification's cooler shortcut: hands on to the CPU cooler. */
public class CoolerTransferActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoolerListActivity.start(this);
        finish();
    }
}
