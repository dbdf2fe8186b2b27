/*
 * Reads an AppInfo verdict from the starting intent and shows its label, score message and virus
 * name. Uninstall hands the package to the system uninstaller and closes this screen; close just
 * finishes.
 */
package com.ralvavia.antivirus.antivirus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlebex.sdk.data.AppInfo;
import com.ralvavia.antivirus.R;

import unnamed.AppUtils;
import unnamed.BaseActivity;

/** Warns about a risky app that has just been installed and offers to uninstall it. */
public class AntiVirusInstallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus_install);
        // The intent must carry the AppInfo under the key RealScanResult; the lines below read its
        // fields directly.
        final AppInfo appInfo = (AppInfo) getIntent().getSerializableExtra("RealScanResult");
        ((TextView) findViewById(R.id.install_label)).setText(AppUtils.getAppLabel(appInfo.packageName));
        ((TextView) findViewById(R.id.install_status)).setText(AppUtils.getStatusMessage(appInfo.score));
        ((TextView) findViewById(R.id.install_virus)).setText(appInfo.virusName);
        findViewById(R.id.install_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the system to uninstall through an ACTION_DELETE intent with a package URI.
                // This screen finishes at once, without waiting for the uninstall result.
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", appInfo.packageName, null)));
                finish();
            }
        });
        findViewById(R.id.install_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
