/*
 * Sends package-added broadcasts and checks that the real-time scan looks up each new package on
 * the loopback server. A listed package opens AntiVirusInstallActivity, which carries its AppInfo
 * verdict under "RealScanResult"; that screen shows the malicious status and its uninstall button
 * targets the package. An unlisted package still has its verdict broadcast, but no activity is
 * started for it.
 */
package com.ralvavia.antivirus.antivirus.activity;

import static com.ralvavia.antivirus.antivirus.activity.AntivirusTestSupport.await;
import static com.ralvavia.antivirus.antivirus.activity.AntivirusTestSupport.installApp;
import static com.ralvavia.antivirus.antivirus.activity.AntivirusTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lorlebex.sdk.cloudscan.CloudScanServer;
import com.lorlebex.sdk.data.AppInfo;
import com.ralvavia.antivirus.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class RealTimeScanReceiverTest {

    @Test
    public void installedRiskyAppOpensTheWarningAndACleanOneDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final ShadowApplication shadow = shadowOf(app);
        // The returned MD5 is the key the server's signature line matches on.
        String risky = installApp("com.example.fresh", "fresh risky apk");
        installApp("com.example.fine", "fine apk");
        CloudScanServer server = startServer(risky + " 9 Android.Trojan.Test\n");
        try {
            // The package name travels in the data URI in the "package:<name>" form.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
            // The scan finishes on worker threads, so await keeps polling and stepping the main
            // looper until some activity has been started.
            Intent warning = await(shadow::getNextStartedActivity);
            assertEquals(AntiVirusInstallActivity.class.getName(), warning.getComponent().getClassName());
            AppInfo verdict = (AppInfo) warning.getSerializableExtra("RealScanResult");
            assertEquals("com.example.fresh", verdict.packageName);
            assertEquals(9, verdict.score);
            // The warning screen is built from the very intent that was started, so it reads the
            // same verdict extra.
            AntiVirusInstallActivity screen = Robolectric.buildActivity(AntiVirusInstallActivity.class, warning)
                    .setup().get();
            assertEquals(app.getString(R.string.antivirus_status_malicious),
                    ((TextView) screen.findViewById(R.id.install_status)).getText().toString());
            screen.findViewById(R.id.install_uninstall).performClick();
            // The uninstall action targets the scanned package through a "package:" data URI.
            assertEquals("package:com.example.fresh", shadowOf(screen).getNextStartedActivity().getDataString());

            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fine")));
            // The clean app's verdict is broadcast too, and opens nothing.
            AppInfo clean = await(() -> {
                // All recorded broadcasts are searched; returning null keeps await polling until
                // the clean app's verdict shows up.
                for (Intent sent : shadow.getBroadcastIntents()) {
                    AppInfo info = (AppInfo) sent.getSerializableExtra("RealScanResult");
                    if (info != null && info.packageName.equals("com.example.fine")) {
                        return info;
                    }
                }
                return null;
            });
            // A package whose hash is not in the signature list comes back with score 0.
            assertEquals(0, clean.score);
            // Extra looper time lets any late start take place before the test asserts that none
            // happened.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNull(shadow.getNextStartedActivity());
        } finally {
            server.stop();
        }
    }
}
