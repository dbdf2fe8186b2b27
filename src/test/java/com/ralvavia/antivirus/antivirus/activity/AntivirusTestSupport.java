package com.ralvavia.antivirus.antivirus.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lorlebex.sdk.cloudscan.CloudScanServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Installed apps with APK files, the loopback cloud-scan server, and waiting on the scan threads. */
public final class AntivirusTestSupport {

    /** Installs a package whose APK holds the given text; returns the APK's upper-case MD5. */
    public static String installApp(String packageName, String apkText) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(apkText.getBytes("UTF-8"));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(apkText.getBytes("UTF-8"));
        return String.format("%032X", new BigInteger(1, md5));
    }

    /** Starts the server with the signature list and points the scanner at it (the SDK setting). */
    public static CloudScanServer startServer(String signatures) throws IOException {
        CloudScanServer server = new CloudScanServer(signatures);
        pointScannerAt(server.start());
        return server;
    }

    public static void pointScannerAt(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("lorlebex_cloudscan_sdk_shared_pref", 0)
                .edit().putString("client_server_url", url).commit();
    }

    /** Runs the main looper in steps, letting the worker threads go on, until done() holds (at most 60 s of looper time). */
    public static <T> T await(Callable<T> done) throws Exception {
        for (int i = 0; i < 240; i++) {
            T result = done.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        throw new AssertionError("timed out");
    }

    private AntivirusTestSupport() {
    }
}
