/*
 * Runs CloudScanner against a local CloudScanServer. The first test installs two packages and
 * indexes them into PackageRecords holding hash, size, version and signing certificate data, then
 * confirms one is stored in table_appinfo. Scanning both gives a callback per app and one at the
 * end, the listed package takes the server's score and virus name, and the other is marked missing
 * until uploadMissing sends it. The same test checks the host and device fields added to a request
 * body. The second test expects error codes from a stopped server.
 */
package unnamed;

import static com.ralvavia.antivirus.antivirus.activity.AntivirusTestSupport.installApp;
import static com.ralvavia.antivirus.antivirus.activity.AntivirusTestSupport.pointScannerAt;
import static com.ralvavia.antivirus.antivirus.activity.AntivirusTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.lorlebex.sdk.cloudscan.CloudScanServer;
import com.lorlebex.sdk.data.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudScannerTest {

    /** Records the callbacks in order. */
    private static class Calls extends ScanListener {
        /**
         * Each callback becomes one string, so the whole order can be compared with a single list.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onAppScanned(AppInfo info) {
            calls.add(info.packageName + "=" + info.score);
        }

        @Override
        public void onScanFinished(List<AppInfo> list) {
            calls.add("finished " + list.size());
        }

        @Override
        public void onError(int errorCode) {
            calls.add("error " + errorCode);
        }
    }

    @Test
    public void indexScanAndUploadWorkAgainstTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String bad = installApp("com.example.bad", "bad apk");
        String good = installApp("com.example.good", "good apk");
        // The server is seeded with one line: the lowercased hash returned for the bad package,
        // the score 8 and a virus name. The good package has no line.
        CloudScanServer server = startServer(bad.toLowerCase() + " 8 Android.Spy.Test\n");
        try {
            CloudScanner scanner = ScannerHolder.getInstance(context).scanner;
            PackageRecord badRecord = scanner.indexPackage("com.example.bad", context.getCacheDir() + "/com.example.bad.apk");
            PackageRecord goodRecord = scanner.indexPackage("com.example.good", context.getCacheDir() + "/com.example.good.apk");
            // The record's md5 matches what installApp returned, and apkSize is the byte length of
            // the installed APK content.
            assertEquals(bad, badRecord.md5);
            assertEquals("bad apk".length(), badRecord.apkSize);
            assertEquals(3, badRecord.versionCode);
            assertEquals("59490531B62D6F417927FB61C1A032FF09A1D271", badRecord.certSha1);
            assertEquals("CN=Test Signer", badRecord.certificates.get(0).issuer);
            assertEquals("581188f0e86e5cb8", badRecord.certificates.get(0).serialNumber);
            // Indexing also writes a row to table_appinfo, looked up here by the good package's
            // md5.
            Cursor row = DataSourceProvider.getInstance(context).dataSource.helper.getReadableDatabase().rawQuery(
                    "SELECT package_name, version_code FROM table_appinfo WHERE md5 = ?", new String[]{good});
            assertTrue(row.moveToFirst());
            assertEquals("com.example.good", row.getString(0));
            row.close();

            Calls calls = new Calls();
            ScanResult result = scanner.scan(Arrays.asList(badRecord, goodRecord), calls);
            assertTrue(result.success);
            // There is one onAppScanned per record in input order, then a single onScanFinished
            // with the list size. A package the server does not list scores 0.
            assertEquals(Arrays.asList("com.example.bad=8", "com.example.good=0", "finished 2"), calls.calls);
            assertEquals("Android.Spy.Test", result.appInfos.get(0).virusName);

            // The server lacks the unlisted APK: it is uploaded, and both end up not missing.
            assertEquals(1, result.appInfos.get(1).missing);
            scanner.uploadMissing(result.appInfos);
            // Only the missing package is sent; the one the server already lists is not.
            assertTrue(server.wasUploaded(good));
            assertFalse(server.wasUploaded(bad));
            // uploadMissing clears the flag on the ScanResult's own AppInfo objects, so the same
            // list now reads 0.
            assertEquals(0, result.appInfos.get(1).missing);

            JSONObject body = new JSONObject();
            // Both methods add fields to the given JSONObject. Device details go into a nested
            // object under info.
            scanner.addHostInfo(body);
            scanner.addDeviceInfo(body);
            assertEquals("com.ralvavia.antivirus", body.getString("host_pkg_name"));
            assertEquals("4.1.11.20171226", body.getString("sdk_version"));
            // host_activity is the simple class name of the context that was passed in, here the
            // test application.
            assertEquals(context.getClass().getSimpleName(), body.getString("host_activity"));
            assertEquals(android.os.Build.MODEL, body.getJSONObject("info").getString("model"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failuresReachTheListenerAsErrorCodes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installApp("com.example.any", "any apk");
        // The server starts with no entries and is stopped at once, so its URL cannot be reached.
        CloudScanServer server = new CloudScanServer("");
        String url = server.start();
        server.stop();
        pointScannerAt(url);
        CloudScanner scanner = ScannerHolder.getInstance(context).scanner;

        Calls calls = new Calls();
        // The empty list yields error 2, and the real record against the unreachable URL yields
        // error 5. Neither scan reaches onScanFinished.
        scanner.scan(Collections.<PackageRecord>emptyList(), calls);
        PackageRecord record = scanner.indexPackage("com.example.any", context.getCacheDir() + "/com.example.any.apk");
        ScanResult result = scanner.scan(Collections.singletonList(record), calls);
        assertFalse(result.success);
        assertEquals(Arrays.asList("error 2", "error 5"), calls.calls);
    }
}
