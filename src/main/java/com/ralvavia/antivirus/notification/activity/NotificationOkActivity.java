/*
 * Shows the count passed in the "cleanNum" extra through the notification_ok_cleaned string, with
 * a back control that finishes the screen.
 */
package com.ralvavia.antivirus.notification.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import unnamed.BaseActivity;

/** Result page of the cleaner: how many notifications were cleaned ("cleanNum"). */
public class NotificationOkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_ok);
        // The status bar takes the cleaner's dark color to match the page.
        setStatusBarColor(getResources().getColor(R.color.notification_color_dark));
        findViewById(R.id.notification_ok_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra shows 0 cleaned notifications.
        int cleaned = getIntent().getIntExtra("cleanNum", 0);
        ((TextView) findViewById(R.id.notification_ok_text)).setText(getString(R.string.notification_ok_cleaned, cleaned));
    }
}
