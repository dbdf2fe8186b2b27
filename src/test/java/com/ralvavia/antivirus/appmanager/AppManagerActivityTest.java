/*
 * Checks that AppManagerActivity lists only installed apps without FLAG_SYSTEM, shows each one's
 * label and APK size, and refreshes after an uninstall. install registers a PackageInfo with
 * Robolectric's package manager, using the package name as the label and an optional APK path as
 * sourceDir. No real uninstaller runs, so the test clicks a row's uninstall button, removes the
 * package itself and then hands the result back.
 */
package com.ralvavia.antivirus.appmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void install(String packageName, int flags, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName;
        info.applicationInfo.flags = flags;
        // A null APK lets an app exist with no file to measure, as com.example.b does.
        info.applicationInfo.sourceDir = apk != null ? apk.getPath() : null;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void listsUserAppsAndFollowsUninstall() throws Exception {
        File apk = folder.newFile("a.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // 2048 zero bytes give the size text "2.0 kB" checked below.
            out.write(new byte[2048]);
        }
        install("com.example.a", 0, apk);
        install("com.example.b", 0, null);
        // The system app must stay out of the list, which is why two rows are expected, not three.
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM, null);
        // A plain host activity supplies the context for the launch intent.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(home, AppManagerActivity.class)).setup().get();
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.app_list);
        assertEquals(2, list.getChildCount());
        assertEquals("com.example.a", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("2.0 kB", ((TextView) list.getChildAt(0).findViewById(R.id.app_size)).getText().toString());

        list.getChildAt(0).findViewById(R.id.app_uninstall).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.a", uninstall.getDataString());
        PackageManager pm = activity.getPackageManager();
        // The package is removed before the result is delivered, so the reload that RESULT_OK
        // triggers no longer finds it and only com.example.b remains.
        shadowOf(pm).deletePackage("com.example.a");
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertEquals(1, list.getChildCount());
        assertEquals("com.example.b", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
    }
}
