/*
 * Watches posted notifications while the cleaner switch is on. Each clearable one from another
 * package becomes a NotificationInfoSave row, is cancelled from the status bar, and triggers a
 * rebuild of summary notification 200. showSummary reads every stored row back through
 * NotificationStore, shows app icons in reverse stored order with the row count, and cancels 200
 * when nothing is stored. The summary's button opens the list through NotificationCleanerUtils.
 */
package com.ralvavia.antivirus.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.notification.bean.NotificationInfoSave;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.ConfigManager;
import unnamed.DebugLogger;
import unnamed.NotificationStore;

/**
 * The notification cleaner's listener. While "notification_cleaner_switch_key" is on, it stores
 * each clearable notification another app posts as a NotificationInfoSave row, removes it from
 * the status bar and refreshes the summary notification 200.
 */
public class NotificationCleanerService extends NotificationListenerService {
    private static final int[] ICON_SLOTS = {R.id.entry1, R.id.entry2, R.id.entry3, R.id.entry4};

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Skips when the switch is off (the default), when this app posted it, which also covers
        // summary notification 200, and when it is not clearable, such as an ongoing notification.
        if (!ConfigManager.getInstance().getBoolean("notification_cleaner_switch_key", false)
                || getPackageName().equals(sbn.getPackageName()) || !sbn.isClearable()) {
            return;
        }
        Notification notification = sbn.getNotification();
        NotificationInfoSave info = new NotificationInfoSave();
        info.packename = sbn.getPackageName();
        // Title and text may be absent from extras, and text() keeps them null instead of
        // throwing.
        info.title = text(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        info.text = text(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        info.time = sbn.getPostTime();
        // The content PendingIntent's own intent is not readable by other apps: the posting
        // app's launch intent is kept instead.
        Intent launch = getPackageManager().getLaunchIntentForPackage(sbn.getPackageName());
        info.serializeIntent = launch == null ? null : launch.toUri(0);
        info.save();
        // From API 21 a notification is cancelled by its key; older releases need the package, tag
        // and id.
        if (Build.VERSION.SDK_INT >= 21) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
        showSummary(this);
    }

    private static String text(CharSequence value) {
        return value == null ? null : value.toString();
    }

    /** Posts notification 200: up to four app icons (a fifth slot "more") and the count. */
    static void showSummary(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<NotificationInfoSave> rows = NotificationStore.load();
        // With no rows the summary is removed rather than posted empty.
        if (rows.isEmpty()) {
            manager.cancel(200);
            return;
        }
        // LinkedHashSet drops repeated packages and keeps first-seen order. Walking the rows from
        // the end puts the app of the last stored row first.
        Set<String> packages = new LinkedHashSet<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            packages.add(rows.get(i).packename);
        }
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification_channel);
        view.setOnClickPendingIntent(R.id.button_jumpto, NotificationCleanerUtils.getPendingIntent(context));
        PackageManager pm = context.getPackageManager();
        int slot = 0;
        for (String packageName : packages) {
            // Four slots take icons. When a fifth distinct package exists, entry5 gets the more
            // icon and the loop stops. Six packages give four icons plus more; four packages give
            // no more icon.
            if (slot == ICON_SLOTS.length) {
                view.setImageViewResource(R.id.entry5, R.drawable.ic_more);
                break;
            }
            try {
                view.setImageViewBitmap(ICON_SLOTS[slot], NotificationCleanerUtils.toBitmap(pm.getApplicationInfo(packageName, 0).loadIcon(pm)));
            } catch (PackageManager.NameNotFoundException e) {
                DebugLogger.log(e);
            }
            slot++;
        }
        // The counter shows the number of rows, not the number of distinct packages.
        view.setTextViewText(R.id.entry_counter, " " + rows.size());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationCleanerUtils.getChannelId(context));
        // Ongoing, so the summary cannot be swiped away like the notifications it replaces.
        builder.setPriority(NotificationCompat.PRIORITY_MAX).setOngoing(true);
        manager.notify(200, builder.setContent(view).setSmallIcon(R.drawable.notification_setting_switch_off).build());
    }
}
