/*
 * Builds the scan summary from four integer extras, each defaulting to 0. The title depends only
 * on the count of remaining problems, and the detail line reports removed threats and cleared
 * privacy items.
 */
package com.ralvavia.antivirus.antivirus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import unnamed.BaseActivity;

/** The end of a scan: protected, or how many threats were dealt with and how many remain. */
public class AntiVirusResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus_result);
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        int problems = getIntent().getIntExtra("appInfosProblemSize", 0);
        int removed = getIntent().getIntExtra("appInfosProblemSizeDeal", 0);
        // The privacy count adds the clip and history extras; for example 3 and 4 give 7.
        int privacy = getIntent().getIntExtra("clipNumber", 0) + getIntent().getIntExtra("historyNuber", 0);
        TextView title = (TextView) findViewById(R.id.result_title);
        // With problems of 2 the title reports 2 threats left; with 0 it shows the protected text.
        title.setText(problems > 0 ? getString(R.string.result_threats_left, problems) : getString(R.string.result_protected));
        ((TextView) findViewById(R.id.result_detail)).setText(getString(R.string.result_fixed, removed, privacy));
        findViewById(R.id.result_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
