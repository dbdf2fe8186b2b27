/*
 * Scans a newly installed package and rebroadcasts the verdict inside this app. register()
 * subscribes a receiver to package-added broadcasts. onReceive() takes the package name from the
 * intent's data and runs scan() on a new thread, holding the broadcast open with goAsync() until
 * scan() returns. scan() looks up the APK path, indexes the package and hands the single record to
 * the scanner. The listener turns a result into a broadcast and an error code into a logged
 * exception.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorlebex.sdk.data.AppInfo;

import java.util.Collections;

/**
 * The real-time scan: a package that has just been installed is scanned with the CloudScanner and
 * its verdict is broadcast to this app as com.lorlebex.cloudscan.REAL_TIME_SCAN. Registered at run
 * time: from Android 8 a manifest receiver no longer gets PACKAGE_ADDED.
 */
public class InstallScanReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added intents carry a package: data URI, and a filter that declares no data
        // scheme does not match intents that have data.
        filter.addDataScheme("package");
        context.registerReceiver(new InstallScanReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and intents without a data URI are ignored.
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        final Context app = context.getApplicationContext();
        // For a package:name URI, the scheme-specific part is the bare package name.
        final String packageName = intent.getData().getSchemeSpecificPart();
        // goAsync() keeps the broadcast alive past onReceive's return so the work can finish off
        // the main thread.
        final PendingResult pending = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scan(app, packageName);
                } finally {
                    pending.finish();
                }
            }
        }).start();
    }

    static void scan(final Context context, String packageName) {
        try {
            // Throws NameNotFoundException if the package is already gone again. That case is only
            // logged, and nothing is broadcast.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            CloudScanner scanner = ScannerHolder.getInstance(context).scanner;
            PackageRecord record = scanner.indexPackage(packageName, info.applicationInfo.publicSourceDir);
            scanner.scan(Collections.singletonList(record), new ScanListener() {
                @Override
                public void onAppScanned(AppInfo appInfo) {
                    Intent result = new Intent("com.lorlebex.cloudscan.REAL_TIME_SCAN");
                    // setPackage limits delivery to this app's own receivers.
                    result.setPackage(context.getPackageName());
                    result.putExtra("AppId", context.getPackageName());
                    result.putExtra("RealScanResult", appInfo);
                    context.sendBroadcast(result);
                }

                @Override
                public void onError(int errorCode) {
                    ErrorLogger.log(new Exception("real-time scan of " + packageName + " failed: " + errorCode));
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
    }
}
