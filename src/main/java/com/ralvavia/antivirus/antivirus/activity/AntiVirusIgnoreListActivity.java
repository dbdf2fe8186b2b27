/*
 * Lists the packages stored as AntivirusBean rows in the LitePal database, one row view each.
 * Removing a row deletes the matching database record and its view, and marks the result RESULT_OK
 * so the caller can tell the list changed.
 */
package com.ralvavia.antivirus.antivirus.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.antivirus.bean.AntivirusBean;

import org.litepal.crud.DataSupport;

import unnamed.AppUtils;
import unnamed.BaseActivity;

/** The apps the user told the virus scan to ignore; each can be taken off the list. */
public class AntiVirusIgnoreListActivity extends BaseActivity {

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus_ignore_list);
        list = (LinearLayout) findViewById(R.id.ignore_list);
        // Each stored bean adds one row, in findAll order; a package stored twice gets two rows.
        for (AntivirusBean bean : DataSupport.findAll(AntivirusBean.class)) {
            addRow(bean.getPackageName());
        }
        // The empty-state view shows only when no row was added.
        findViewById(R.id.ignore_empty).setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void addRow(final String packageName) {
        final View row = LayoutInflater.from(this).inflate(R.layout.item_antivirus_ignore, list, false);
        ((TextView) row.findViewById(R.id.ignore_item_name)).setText(AppUtils.getAppLabel(packageName));
        row.findViewById(R.id.ignore_item_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every record with this package name, so duplicates go together.
                DataSupport.deleteAll(AntivirusBean.class, "PackageName = ?", packageName);
                ((ViewGroup) row.getParent()).removeView(row);
                findViewById(R.id.ignore_empty).setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                // RESULT_OK is set on any removal.
                setResult(RESULT_OK);
            }
        });
        list.addView(row);
    }
}
