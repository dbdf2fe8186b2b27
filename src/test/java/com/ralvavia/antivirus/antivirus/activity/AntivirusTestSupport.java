package com.ralvavia.antivirus.antivirus.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.lorlebex.sdk.cloudscan.CloudScanServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Installed apps with APK files, the loopback cloud-scan server, and waiting on the scan threads. */
public final class AntivirusTestSupport {

    /** A self-signed certificate "CN=Test Signer" (DER); its SHA-1 is 59490531B62D6F417927FB61C1A032FF09A1D271. */
    public static final byte[] CERT = Base64.getDecoder().decode("MIIBRDCB66ADAgECAghYEYjw6G5cuDAKBggqhkjOPQQDAjAWMRQwEgYDVQQDEwtUZXN0"
            + "IFNpZ25lcjAgFw0yNjEyMTYyMDE0NDFaGA8yMDU0MDUwMzIwMTQ0MVowFjEUMBIGA1UEAxMLVGVzdCBTaWduZXIwWTATBgcqhkjOPQIB"
            + "BggqhkjOPQMBBwNCAAT0vwm2YfHkL2Z70yHH0U/nUXHu/zr0h9zLr7pFTjBRN2VYDOMq/xTp6Xra7iejnjJ7yOOhU7nB66+6FdyMsSiW"
            + "oyEwHzAdBgNVHQ4EFgQUeibgCRMO3PDjLCLmOKpov0gDA5UwCgYIKoZIzj0EAwIDSAAwRQIhAP3h80MlLlIWcQLeLjZwGJ/1x/DBednm"
            + "aUamvr2/DYu+AiBfQwJuzQU//LLLl2FRIPG79TpEiApaZUKG+uBsL4GTEw==");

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
        info.signatures = new Signature[]{new Signature(CERT)};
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
