/*
 * Robolectric tests of TLFamilyActivity. One serves a two-app list from a local FamilyListServer,
 * found through the family_list_url config key, and checks the rows, the free label and the open
 * or download buttons; package manager shadows decide which app is installed and launchable. The
 * other two cut the network and check the empty view, home closing the screen, and the title when
 * started with no extras. tearDown stops the server after each test.
 */
package com.lorlebex.moduletlfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import unnamed.ConfigManager;
import unnamed.FamilyListServer;
import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class TLFamilyActivityTest {
    /**
     * Entry 0 is installed, free and has a description; entry 1 is not installed and has none, so
     * its row offers a download.
     */
    private static final String LIST = "["
            + "{\"packageName\":\"com.family.installed\",\"title\":\"Installed\",\"chargeType\":\"0\","
            + "\"description\":\"Our apps\",\"downloadUrl\":\"https://apps.example/installed\"},"
            + "{\"packageName\":\"com.family.missing\",\"title\":\"Missing\",\"chargeType\":\"1\","
            + "\"downloadUrl\":\"https://apps.example/missing\"}]";

    /**
     * Only the list test creates it; tearDown skips the stop while it is null.
     */
    private FamilyListServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    private static TLFamilyActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // As the tools menu starts it.
        Intent intent = new Intent(app, TLFamilyActivity.class).putExtra("app_store", app.getString(R.string.appstorepkg));
        // setup() runs create, start and resume, so the screen has begun loading before this
        // returns.
        return Robolectric.buildActivity(TLFamilyActivity.class, intent).setup().get();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void loadsListAndOpensOrDownloadsApps() throws Exception {
        // Only the first entry and the store package are installed; the second entry stays
        // missing.
        install("com.family.installed");
        install(RuntimeEnvironment.getApplication().getString(R.string.appstorepkg));
        // Registers a launcher activity for the installed app so its launch intent resolves and
        // the open button has a component to start.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.family.installed");
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = "com.family.installed";
        resolve.activityInfo.name = "com.family.installed.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch, resolve);
        server = new FamilyListServer(LIST);
        // Points the screen at the local server rather than its usual address.
        ConfigManager.getInstance().putString("family_list_url", server.getUrl());

        TLFamilyActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.family_list);
        assertEquals(activity.getString(R.string.trust_family), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The list arrives asynchronously: poll up to 100 times, 50 ms apart (about 5 s), running
        // queued main-looper work each time, and stop once the adapter has rows.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // Once rows are in, the loading view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // RecyclerView binds view holders only during layout; measuring and laying it out at
        // 1080x1920 makes positions 0 and 1 available to findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Our apps", ((TextView) header.findViewById(R.id.desc)).getText().toString());
        // chargeType "0" is shown as the free label.
        assertEquals(activity.getString(R.string.free), ((TextView) header.findViewById(R.id.charge_type)).getText().toString());
        TextView open = header.findViewById(R.id.btn);
        assertEquals(activity.getString(R.string.open), open.getText().toString());
        // Clicking open on the installed app starts an intent aimed at its registered launcher
        // activity.
        open.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.family.installed", started.getComponent().getPackageName());

        TextView download = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn);
        assertEquals(activity.getString(R.string.download), download.getText().toString());
        // Clicking download on the missing app starts the market details page for its package.
        download.performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.family.missing", started.getDataString());
    }

    @Test
    public void withoutNetworkShowsEmptyViewAndHomeCloses() {
        // With no active network the screen shows its empty view in place of the list.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        TLFamilyActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.family_list).getVisibility());

        // Home is handled, returning true, and finishes the activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startsWithoutExtrasUnderTheFamilyTitle() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Built with no intent extras, unlike start(), to show the title does not depend on
        // app_store.
        TLFamilyActivity activity = Robolectric.buildActivity(TLFamilyActivity.class).setup().get();
        assertEquals(activity.getString(R.string.trust_family), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }
}
