/*
 * Drives AntiVirusScanActivity end to end against a loopback cloud-scan server whose signature
 * list names one installed APK by its MD5. The first test covers the first run: storage permission
 * is asked for once, the scan still goes ahead after a denial, both apps are written to the SDK's
 * app table, and the screen hands off to AntiVirusListActivity and finishes. The second test
 * points the scanner at a server that has already stopped and expects the same hand-off, marked as
 * having no network.
 */
package com.ralvavia.antivirus.antivirus.activity;

import static com.ralvavia.antivirus.antivirus.activity.AntivirusTestSupport.await;
import static com.ralvavia.antivirus.antivirus.activity.AntivirusTestSupport.installApp;
import static com.ralvavia.antivirus.antivirus.activity.AntivirusTestSupport.pointScannerAt;
import static com.ralvavia.antivirus.antivirus.activity.AntivirusTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.widget.TextView;

import com.lorlebex.sdk.cloudscan.CloudScanServer;
import com.ralvavia.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ConfigManager;
import unnamed.DataSourceProvider;

@RunWith(RobolectricTestRunner.class)
public class AntiVirusScanActivityTest {

    @Test
    public void scanAsksForStorageOnceThenIndexesScansAndOpensTheListWithTheThreat() throws Exception {
        String risky = installApp("com.example.risky", "risky apk body");
        installApp("com.example.clean", "clean apk body");
        // Each signature line holds an APK's upper-case MD5, a score and a name, so this line
        // gives the risky APK score 9 and the name asserted below; the clean APK's hash is not
        // listed.
        CloudScanServer server = startServer(risky + " 9 Android.Trojan.Test\n");
        try {
            AntiVirusScanActivity activity = Robolectric.buildActivity(AntiVirusScanActivity.class,
                    new Intent()).setup().get();
            final ShadowActivity shadow = shadowOf(activity);
            // Setup alone triggers the storage request, with request code 2333, and the denial
            // below is answered with that same code.
            assertEquals(2333, shadow.getLastRequestedPermission().requestCode);
            // The default passed here is true, so reading false proves that setup wrote the
            // first-run flag.
            assertFalse(ConfigManager.getInstance().getBoolean("is_first_go_request_storage_virus", true));
            activity.onRequestPermissionsResult(2333, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});

            final TextView count = (TextView) activity.findViewById(R.id.tv_number);
            await(() -> "1".equals(count.getText().toString()));
            // The prompt is drained so that the next wait can only return the list screen.
            shadow.getNextStartedActivity(); // the permission prompt
            Intent next = await(shadow::getNextStartedActivity);

            assertEquals(AntiVirusListActivity.class.getName(), next.getComponent().getClassName());
            // The default passed here is true, so reading false proves the extra was set
            // explicitly.
            assertFalse(next.getBooleanExtra("noNet", true));
            assertTrue(activity.isFinishing());
            assertEquals(2, AntiVirusScanActivity.allAppInfos.size());
            assertEquals(1, AntiVirusScanActivity.virusAppInfos.size());
            assertEquals("com.example.risky", AntiVirusScanActivity.virusAppInfos.get(0).packageName);
            assertEquals("Android.Trojan.Test", AntiVirusScanActivity.virusAppInfos.get(0).virusName);
            // Both apps were indexed into the SDK's table, with their verdicts.
            Cursor rows = DataSourceProvider.getInstance(activity).dataSource.helper.getReadableDatabase().rawQuery(
                    "SELECT package_name, apk_size, score FROM table_appinfo ORDER BY score", null);
            // Ordering by score puts the risky row, with score 9, last; apk_size equals the text
            // length because the APK file holds exactly those ASCII bytes.
            assertEquals(2, rows.getCount());
            rows.moveToLast();
            assertEquals("com.example.risky", rows.getString(0));
            assertEquals("risky apk body".length(), rows.getLong(1));
            assertEquals(9, rows.getInt(2));
            rows.close();
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerEndsInTheListMarkedNoNet() throws Exception {
        installApp("com.example.some", "some apk body");
        // Starting and then stopping the server leaves a URL that nothing answers on, so the scan
        // cannot reach it; the empty signature list is never read.
        CloudScanServer server = new CloudScanServer("");
        String url = server.start();
        server.stop();
        pointScannerAt(url);
        // With the storage prompt marked as already asked, the first activity started is the list
        // itself.
        ConfigManager.getInstance().putBoolean("is_first_go_request_storage_virus", false);

        AntiVirusScanActivity activity = Robolectric.buildActivity(AntiVirusScanActivity.class, new Intent())
                .setup().get();
        Intent next = await(shadowOf(activity)::getNextStartedActivity);

        assertEquals(AntiVirusListActivity.class.getName(), next.getComponent().getClassName());
        // The default passed here is false, so reading true proves the extra was set.
        assertTrue(next.getBooleanExtra("noNet", false));
        assertTrue(AntiVirusScanActivity.virusAppInfos.isEmpty());
    }
}
