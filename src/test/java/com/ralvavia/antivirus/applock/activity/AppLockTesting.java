/*
 * Helpers shared by the app-lock tests, all working on the Robolectric application. installApp
 * registers a package together with a launcher activity, setAccessibility switches BigYanjundd on
 * or off in the secure settings, and draw feeds a pattern view a touch gesture through the centres
 * of the given cells.
 */
package com.ralvavia.antivirus.applock.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import com.ralvavia.antivirus.accessibility.BigYanjundd;
import com.ralvavia.antivirus.applock.view.PatternView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Shared steps of the app-lock tests: installed apps, the accessibility setting, a drawn pattern.
 */
final class AppLockTesting {
    private AppLockTesting() {
    }

    /**
     * Registers the package under a plain label and adds a "<package>.Main" activity with a
     * MAIN/LAUNCHER filter, so the app turns up in launcher-activity queries.
     */
    static void installApp(String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /**
     * When on, the setting lists only BigYanjundd's flattened component name; when off, it lists
     * nothing.
     */
    static void setAccessibility(boolean on) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                on ? new ComponentName(RuntimeEnvironment.getApplication(), BigYanjundd.class).flattenToString() : "");
    }

    /**
     * Draws through the cells (0..8, row by row) with real touch events, then lifts the finger.
     */
    static void draw(PatternView view, int... cells) {
        // Runs pending main-looper work before the view's width and height are read to size the
        // cells.
        shadowOf(Looper.getMainLooper()).idle();
        float cellWidth = view.getWidth() / 3f, cellHeight = view.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            // A cell index maps to its column as index % 3 and to its row as index / 3; for
            // example, cell 7 gives column 1 and row 2, so the touch lands at (1.5 × cellWidth,
            // 2.5 × cellHeight).
            x = (cells[i] % 3 + 0.5f) * cellWidth;
            y = (cells[i] / 3 + 0.5f) * cellHeight;
            // The first cell opens the gesture with DOWN and each later cell is a MOVE; every
            // event shares one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP is sent at the last touched point; with no cells given, it is the only event and
        // lands at (0, 0).
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }
}
