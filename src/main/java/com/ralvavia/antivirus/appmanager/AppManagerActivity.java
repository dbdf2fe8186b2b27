/*
 * Lists every installed application except system ones and this app, one inflated row each with
 * label, APK size and an uninstall button. Uninstall is started for a result, and any return with
 * that request code rebuilds the whole list.
 */
package com.ralvavia.antivirus.appmanager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import java.io.File;

/** The installed apps other than system ones, with size; uninstall asks the system, and the list follows on return. */
public class AppManagerActivity extends AppCompatActivity {
    private static final int REQUEST_UNINSTALL = 1;
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        list = (LinearLayout) findViewById(R.id.app_list);
        showApps();
    }

    private void showApps() {
        // Clearing first matters because showApps also runs after each uninstall; without it the
        // rows would be duplicated.
        list.removeAllViews();
        PackageManager pm = getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // The FLAG_SYSTEM test skips preinstalled apps, and the package comparison hides this
            // app.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.packageName.equals(getPackageName())) {
                continue;
            }
            View row = LayoutInflater.from(this).inflate(R.layout.item_app_manager, list, false);
            ((TextView) row.findViewById(R.id.app_name)).setText(info.loadLabel(pm));
            // Size is only the length of the APK at sourceDir. A null path gives 0, and
            // File.length also returns 0 for a file it cannot read.
            long size = info.sourceDir != null ? new File(info.sourceDir).length() : 0;
            ((TextView) row.findViewById(R.id.app_size)).setText(Formatter.formatShortFileSize(this, size));
            final String packageName = info.packageName;
            row.findViewById(R.id.app_uninstall).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started for a result so that onActivityResult can refresh the list when the
                    // uninstaller returns.
                    startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)), REQUEST_UNINSTALL);
                }
            });
            list.addView(row);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNINSTALL) {
            // Rebuilds whatever the result code, so both a cancelled and a completed uninstall
            // refresh the list.
            showApps();
        }
    }
}
