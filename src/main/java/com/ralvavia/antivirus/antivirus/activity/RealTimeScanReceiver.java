/*
 * Handles real-time scan broadcasts meant for this app and opens AntiVirusInstallActivity for a
 * result scoring 6 or more.
 */
package com.ralvavia.antivirus.antivirus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlebex.sdk.data.AppInfo;

import unnamed.ErrorLogger;

/**
 * 接收实时扫描结果
 */
public class RealTimeScanReceiver extends BroadcastReceiver {

    /**
     * Acts only when the action matches and AppId equals this app's package, so broadcasts for
     * other apps are ignored. A score of exactly 6 with the test-file name is raised to 8, as on
     * the scan screen. FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an
     * activity. Any exception, such as a missing action or result extra, is logged and the
     * broadcast is dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals("com.lorlebex.cloudscan.REAL_TIME_SCAN")) {
                String containerApplicationId = intent.getStringExtra("AppId");
                if (context.getPackageName().equals(containerApplicationId)) {

                    AppInfo appInfo = (AppInfo) intent.getSerializableExtra("RealScanResult");

                    if (appInfo.score >= 6) {
                        if (appInfo.score == 6) {
                            if ("EICAR-Test-File (not a virus)".equals(appInfo.virusName)) {
                                appInfo.score = 8;
                            }
                        }
                        Intent intentReal = new Intent(context, AntiVirusInstallActivity.class);
                        intentReal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentReal.putExtra("RealScanResult", appInfo);
                        context.startActivity(intentReal);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
