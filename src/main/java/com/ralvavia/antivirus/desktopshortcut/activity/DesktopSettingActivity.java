/*
 * Wires each of four buttons to pin one home-screen shortcut, taking the shortcut's id, label,
 * icon and target activity from parallel arrays by the button's index. pin builds the shortcut and
 * sends the request through ShortcutManagerCompat, passing a broadcast to ShortCutReceiver as the
 * callback. Where the launcher cannot pin shortcuts, it only shows a toast.
 */
package com.ralvavia.antivirus.desktopshortcut.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.view.View;
import android.widget.Toast;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.boost.activity.BTActivity;
import com.ralvavia.antivirus.cooler.activity.CoolerTransferActivity;
import com.ralvavia.antivirus.desktopshortcut.tools.ShortCutReceiver;
import com.ralvavia.antivirus.junk.activity.JTActivity;
import com.ralvavia.antivirus.notificationtoggle.activity.TorchActivity;

import unnamed.BaseActivity;

/**
 * Puts the app's shortcuts (junk, boost, cooler, torch) on the home screen through the launcher's
 * pin request; the launcher's answer goes to ShortCutReceiver.
 */
public class DesktopSettingActivity extends BaseActivity {

    /**
     * All five arrays are read by the same index, so they must keep equal length and matching
     * order: index 1 pairs the boost button, id "boost", its label and its icon with BTActivity.
     */
    private static final int[] BUTTONS = {R.id.desktop_add_junk, R.id.desktop_add_boost, R.id.desktop_add_cooler, R.id.desktop_add_torch};
    /**
     * The id identifies the shortcut to the launcher, so pinning from the same button again reuses
     * the same id.
     */
    private static final String[] IDS = {"junk", "boost", "cooler", "torch"};
    private static final int[] LABELS = {R.string.desktop_junk, R.string.desktop_boost, R.string.desktop_cooler, R.string.desktop_torch};
    private static final int[] ICONS = {R.drawable.ic_shortcut_junk, R.drawable.ic_stat_notify_boost_on, R.drawable.ic_shortcut_cooler, R.drawable.ic_shortcut_torch};
    private static final Class<?>[] TARGETS = {JTActivity.class, BTActivity.class, CoolerTransferActivity.class, TorchActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_setting);
        setTitle(R.string.desktop_title);
        for (int i = 0; i < BUTTONS.length; i++) {
            final int index = i;
            findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pin(index);
                }
            });
        }
    }

    private void pin(int index) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            Toast.makeText(this, R.string.desktop_unsupported, Toast.LENGTH_SHORT).show();
            return;
        }
        // The shortcut API rejects intents that have no action, and ACTION_MAIN meets that
        // requirement.
        Intent intent = new Intent(this, TARGETS[index]).setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(this, IDS[index])
                .setShortLabel(getString(LABELS[index]))
                .setIcon(IconCompat.createWithResource(this, ICONS[index]))
                .setIntent(intent)
                .build();
        // Using the index as the request code keeps the four callback PendingIntents apart;
        // intents to the same receiver would otherwise match and share a single PendingIntent.
        PendingIntent answer = PendingIntent.getBroadcast(this, index, new Intent(this, ShortCutReceiver.class), 0);
        ShortcutManagerCompat.requestPinShortcut(this, info, answer.getIntentSender());
    }
}
