/*
 * Builds and posts two ongoing, maximum-priority notifications from custom RemoteViews layouts,
 * and keeps static references so later calls can change their icons. showNotification wires fixed
 * shortcut buttons into the main layout. It then walks a list of toggle keys and, for each key
 * enabled in ConfigManager, makes the matching icon visible in the second layout and attaches an
 * activity or broadcast PendingIntent. The main notification goes out under ID 3154. The toggle
 * notification goes out under 3155 only when the stored screen_shot_number is nonzero. The update
 * methods change the stored views and repost under the same IDs, so showNotification must have run
 * first.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ralvavia.antivirus.appmanager.AppManagerActivity;
import com.ralvavia.antivirus.base.MyApplication;
import com.ralvavia.antivirus.boost.activity.BTActivity;
import com.ralvavia.antivirus.cooler.activity.CoolerTransferActivity;
import com.ralvavia.antivirus.junk.activity.JTActivity;
import com.ralvavia.antivirus.notificationtoggle.NotificationReceiver;
import com.ralvavia.antivirus.notificationtoggle.activity.NotificationToggleActivity;
import com.ralvavia.antivirus.notificationtoggle.activity.ScreenPermissionActivity;
import com.ralvavia.antivirus.notificationtoggle.activity.TorchActivity;

public final class NotificationHelper {

    /**
     * Set by showNotification and reused by updateMainIcon; stays null until showNotification has
     * run.
     */
    public static Notification mainNotification;
    public static NotificationManager mainNotificationManager;
    /**
     * secondaryNotification is assigned whenever screen_shot_number is nonzero, but
     * secondaryNotificationManager is assigned only when the toggle notification is actually
     * posted.
     */
    public static Notification secondaryNotification;
    public static NotificationManager secondaryNotificationManager;
    public static String TAG = "NotificationReceiver";

    @TargetApi(16)
    public static void showNotification(Context context) {
        // Every toggle key below is read through this shared ConfigManager instance.
        final ConfigManager configManager = ConfigManager.getInstance();
        final Context appContext = MyApplication.getInstance();
        // The builder uses the application context and the channel from
        // NotificationToggleActivity.channelId. The same builder later produces both
        // notifications, so they share the ongoing flag, the priority and the small icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, NotificationToggleActivity.channelId(appContext));
        // An ongoing notification cannot be swiped away by the user.
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // mainViews backs the main notification; remoteViews backs the toggle notification.
        RemoteViews mainViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_bigview_layout);
        Intent btIntent = new Intent(context, BTActivity.class);
        btIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each shortcut uses request code 0 but targets a different activity class, so the intents
        // do not match and each button keeps its own PendingIntent. FLAG_UPDATE_CURRENT reuses an
        // existing one and refreshes its extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, btIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mainViews.setOnClickPendingIntent(R.id.btn_notification_start, pIntent);
        Intent jtIntent = new Intent(context, JTActivity.class);
        jtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent junkIntent = PendingIntent.getActivity(context, 0, jtIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mainViews.setOnClickPendingIntent(R.id.buttonNotificationJunk, junkIntent);

        Intent torchIntent = new Intent(context, TorchActivity.class);
        torchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for TorchActivity and creates a
        // new one on each call.
        PendingIntent torchPendingIntent = PendingIntent.getActivity(context, 0, torchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mainViews.setOnClickPendingIntent(R.id.btn_home_utils_torch, torchPendingIntent);

        Intent ctIntent = new Intent(context, CoolerTransferActivity.class);
        ctIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent coolerIntent = PendingIntent.getActivity(context, 0, ctIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mainViews.setOnClickPendingIntent(R.id.btn_cooler, coolerIntent);

        Intent toggleIntent = new Intent(context, NotificationToggleActivity.class);
        toggleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent togglePendingIntent = PendingIntent.getActivity(context, 0, toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mainViews.setOnClickPendingIntent(R.id.btn_notification_toggle, togglePendingIntent);

        // Preference keys for the toggle row. Stored settings must use exactly these strings,
        // including the Bluetooth key, whose prefix differs from the others.
        String[] mKeys = new String[]{"com.ralvavia.antivirus.notification_torch", "com.ralvavia.antivirus.notification_wifi", "com.ralvavia.antivirus.notification_screenshot", "com.good.notification_bluetooth", "com.ralvavia.antivirus.notification_camera", "com.ralvavia.antivirus.notification_clock", "com.ralvavia.antivirus.notification_calendar", "com.ralvavia.antivirus.notification_apps", "com.ralvavia.antivirus.notification_file", "com.ralvavia.antivirus.notification_browser", "com.ralvavia.antivirus.notification_picture", "com.ralvavia.antivirus.notification_weather", "com.ralvavia.antivirus.notification_data"};
        // The bound of 13 equals the length of mKeys, so adding a key means raising it as well.
        for (int i = 0; i < 13; i++) {
            // Each key has a case; the torch and weather cases only break, so their icons keep
            // whatever visibility the layout gives them.
            switch (mKeys[i]) {
                case "com.ralvavia.antivirus.notification_wifi":
                    // Every toggle counts as off when its key has never been stored, because the
                    // default passed is false.
                    if (configManager.getBoolean(mKeys[i], false)) {
                        Intent wifiIntent = new Intent(context, NotificationReceiver.class);
                        wifiIntent.setAction(mKeys[i]);
                        // Wi-Fi, Bluetooth, clock and data taps are delivered as broadcasts to
                        // NotificationReceiver and are told apart by the action, which is the key
                        // string itself.
                        PendingIntent wifiPintent = PendingIntent.getBroadcast(context, 0, wifiIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        remoteViews.setViewVisibility(R.id.imageNotificationWifi, View.VISIBLE);
                        remoteViews.setOnClickPendingIntent(R.id.imageNotificationWifi, wifiPintent);
                    }
                    break;

                case "com.good.notification_bluetooth":
                    if (configManager.getBoolean(mKeys[i], false)) {
                        Intent iBluetooth = new Intent(context, NotificationReceiver.class);
                        iBluetooth.setAction(mKeys[i]);
                        PendingIntent bluetoothPintent = PendingIntent.getBroadcast(context, 0, iBluetooth, PendingIntent.FLAG_CANCEL_CURRENT);
                        remoteViews.setViewVisibility(R.id.imageNotificationBluetooth, View.VISIBLE);
                        remoteViews.setOnClickPendingIntent(R.id.imageNotificationBluetooth, bluetoothPintent);
                    }
                    break;

                case "com.ralvavia.antivirus.notification_torch":
                    // No toggle is wired for the torch; TorchActivity is reached only through the
                    // main layout's torch button.
                    break;

                case "com.ralvavia.antivirus.notification_clock":
                    if (configManager.getBoolean(mKeys[i], false)) {
                        Intent clockIntent = new Intent(context, NotificationReceiver.class);
                        clockIntent.setAction(mKeys[i]);
                        PendingIntent clockPintent = PendingIntent.getBroadcast(context, 0, clockIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        remoteViews.setViewVisibility(R.id.imageNotificationClock, View.VISIBLE);
                        remoteViews.setOnClickPendingIntent(R.id.imageNotificationClock, clockPintent);
                    }

                    break;

                case "com.ralvavia.antivirus.notification_calendar":
                    if (configManager.getBoolean(mKeys[i], false)) {
                        try {
                            // The calendar icon stays hidden unless one of the two calendar
                            // packages has a launch intent. The first package found wins, and
                            // lookup errors are swallowed.
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.calendar");
                            if (intent != null) {
                                PendingIntent clockPintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                remoteViews.setViewVisibility(R.id.imageNotificationCalendar, View.VISIBLE);
                                remoteViews.setOnClickPendingIntent(R.id.imageNotificationCalendar, clockPintent);
                            } else {
                                intent = context.getPackageManager().getLaunchIntentForPackage("com.google.android.calendar");
                                if (intent != null) {
                                    PendingIntent clockPintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    remoteViews.setViewVisibility(R.id.imageNotificationCalendar, View.VISIBLE);
                                    remoteViews.setOnClickPendingIntent(R.id.imageNotificationCalendar, clockPintent);
                                }
                            }
                        } catch (Exception e) {
                            //do nothing
                        }

                    }

                    break;

                case "com.ralvavia.antivirus.notification_apps":
                    if (configManager.getBoolean(mKeys[i], false)) {
                        // The apps toggle opens AppManagerActivity in a new task, like the main
                        // shortcuts.
                        Intent intentApps = new Intent(context, AppManagerActivity.class);
                        intentApps.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pintentApps = PendingIntent.getActivity(context, 0, intentApps, PendingIntent.FLAG_UPDATE_CURRENT);
                        remoteViews.setViewVisibility(R.id.imageNotification_Apps, View.VISIBLE);
                        remoteViews.setOnClickPendingIntent(R.id.imageNotification_Apps, pintentApps);
                    }

                    break;

                case "com.ralvavia.antivirus.notification_file":
                    if (configManager.getBoolean(mKeys[i], false)) {
                        Intent videoIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        videoIntent.setType("file/*");
                        videoIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        PendingIntent filesIntent = PendingIntent.getActivity(context, 0, videoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        remoteViews.setViewVisibility(R.id.imageNotificationFiles, View.VISIBLE);
                        remoteViews.setOnClickPendingIntent(R.id.imageNotificationFiles, filesIntent);
                    }

                    break;

                case "com.ralvavia.antivirus.notification_browser":
                    if (configManager.getBoolean(mKeys[i], false)) {
                        // Opens a fixed web page in whichever app handles ACTION_VIEW for it.
                        Uri uri = Uri.parse("http://www.google.com");
                        Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
                        PendingIntent pendingBrowser = PendingIntent.getActivity(context, 0, intentBrowser, PendingIntent.FLAG_UPDATE_CURRENT);
                        remoteViews.setViewVisibility(R.id.imageNotificationBrowser, View.VISIBLE);
                        remoteViews.setOnClickPendingIntent(R.id.imageNotificationBrowser, pendingBrowser);
                    }

                    break;

                case "com.ralvavia.antivirus.notification_picture":
                    if (configManager.getBoolean(mKeys[i], false)) {
                        Intent intentPictures = new Intent(Intent.ACTION_PICK, null);
                        intentPictures.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        intentPictures.setAction(Intent.ACTION_GET_CONTENT);
                        PendingIntent pictureIntent = PendingIntent.getActivity(context, 0, intentPictures, PendingIntent.FLAG_UPDATE_CURRENT);
                        remoteViews.setViewVisibility(R.id.imageNotificationPictures, View.VISIBLE);
                        remoteViews.setOnClickPendingIntent(R.id.imageNotificationPictures, pictureIntent);
                    }

                    break;

                case "com.ralvavia.antivirus.notification_weather":
                    // Nothing is wired for weather.
                    break;

                case "com.ralvavia.antivirus.notification_data":
                    if (configManager.getBoolean(mKeys[i], false)) {
                        Intent dataIntent = new Intent(context, NotificationReceiver.class);
                        // The action is written out literally here, but it equals mKeys[i] for
                        // this case, so NotificationReceiver sees the same key as the other
                        // broadcasts.
                        dataIntent.setAction("com.ralvavia.antivirus.notification_data");
                        PendingIntent dataIntentPending = PendingIntent.getBroadcast(context, 0, dataIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        remoteViews.setViewVisibility(R.id.imageNotificationData, View.VISIBLE);
                        remoteViews.setOnClickPendingIntent(R.id.imageNotificationData, dataIntentPending);
                    }

                    break;

                case "com.ralvavia.antivirus.notification_camera":
                    if (configManager.getBoolean(mKeys[i], false)) {
                        // A plain image-capture intent with no extras, resolved by whichever
                        // camera app the system picks.
                        Intent cameraIntent = new Intent();
                        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent cameraPendingIntent = PendingIntent.getActivity(context, 0, cameraIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        remoteViews.setViewVisibility(R.id.imageNotificationCamera, View.VISIBLE);
                        remoteViews.setOnClickPendingIntent(R.id.imageNotificationCamera, cameraPendingIntent);
                    }

                    break;

                case "com.ralvavia.antivirus.notification_screenshot":
                    if (configManager.getBoolean(mKeys[i], false)) {
                        // The screenshot toggle opens ScreenPermissionActivity instead of sending
                        // a broadcast.
                        Intent intentScreenShot = new Intent(context, ScreenPermissionActivity.class);
                        intentScreenShot.addCategory(Intent.CATEGORY_DEFAULT);
                        intentScreenShot.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntentScreenShot = PendingIntent.getActivity(context, 0, intentScreenShot, PendingIntent.FLAG_CANCEL_CURRENT);
                        remoteViews.setViewVisibility(R.id.imageNotificationScreenShot, View.VISIBLE);
                        remoteViews.setOnClickPendingIntent(R.id.imageNotificationScreenShot, pendingIntentScreenShot);
                    }

                    break;
            }
        }


        // The small icon must be set before build, and both notifications take it from this
        // builder.
        builder.setSmallIcon(R.drawable.notification_new);
        /**
         * create main notification
         */
        mainNotification = builder.build();
        // The main notification shows the same mainViews layout in both its collapsed and expanded
        // forms.
        mainNotification.bigContentView = mainViews;
        mainNotification.contentView = mainViews;
        mainNotificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again under 3154 replaces the earlier main notification instead of adding a new
        // one.
        mainNotificationManager.notify(3154, mainNotification);

        // second notification carrying the toggle views
        if (configManager.getInt("screen_shot_number", 0) != 0) {
            // When screen_shot_number is zero, this block is skipped: secondaryNotification keeps
            // its previous value and nothing is posted under 3155.
            secondaryNotification = builder.build();
            try {
                if (Build.VERSION.SDK_INT >= 16) {
                    secondaryNotification.bigContentView = remoteViews;
                }
                secondaryNotification.contentView = remoteViews;
                // The first Wi-Fi and Bluetooth icons come from the current radio state, so the
                // toggle row matches the device when first shown; later changes go through the
                // update methods.
                if (secondaryNotification.contentView != null) {
                    if (configManager.getBoolean("com.ralvavia.antivirus.notification_wifi", false)) {
                        try {
                            // If WifiManager cannot be reached or throws, the icon falls back to
                            // the off image and the error is logged.
                            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager.isWifiEnabled()) {
                                secondaryNotification.contentView.setImageViewResource(R.id.imageNotificationWifiIcon, R.drawable.ic_stat_wifi_on);
                            } else {
                                secondaryNotification.contentView.setImageViewResource(R.id.imageNotificationWifiIcon, R.drawable.ic_stat_wifi_off);

                            }
                        } catch (Exception e) {
                            secondaryNotification.contentView.setImageViewResource(R.id.imageNotificationWifiIcon, R.drawable.ic_stat_wifi_off);
                            try {
                                DebugLogger.log(e);
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    if (configManager.getBoolean("com.good.notification_bluetooth", false)) {
                        // BluetoothHelper.isBluetoothEnabled decides the starting Bluetooth image,
                        // but only when the Bluetooth toggle is enabled.
                        if (BluetoothHelper.isBluetoothEnabled()) {
                            secondaryNotification.contentView.setImageViewResource(R.id.imageNotificationBluetoothIcon, R.drawable.ic_stat_bluetooth_on);
                        } else {
                            secondaryNotification.contentView.setImageViewResource(R.id.imageNotificationBluetoothIcon, R.drawable.ic_stat_bluetooth_off);
                        }
                    }

                }

                // On a first call, the manager is stored only after the views are ready. If
                // anything above threw, the update methods that test the manager still find it
                // null and return.
                secondaryNotificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                secondaryNotificationManager.notify(3155, secondaryNotification);
            } catch (Exception e) {
                try {
                    DebugLogger.log(e);
                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * Swaps the boost image in the main layout between on and off and reposts under 3154. Before
     * showNotification has run, the null mainNotification throws and the catch discards it, so the
     * call has no effect.
     */
    public static void updateMainIcon(boolean turn) {
        try {
            if (mainNotification.contentView != null && mainNotificationManager != null) {
                if (turn) {
                    mainNotification.contentView.setImageViewResource(R.id.imageNotificationMainIcon, R.drawable.ic_stat_notify_boost_on);
                    mainNotificationManager.notify(3154, mainNotification);
                } else {
                    mainNotification.contentView.setImageViewResource(R.id.imageNotificationMainIcon, R.drawable.ic_stat_notify_boost_off);
                    mainNotificationManager.notify(3154, mainNotification);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing unless showNotification has posted the toggle notification.
     */
    public static void updateBluetoothIcon(boolean turn) {
        if (secondaryNotification == null || secondaryNotificationManager == null) {
            return;
        }
        // The Bluetooth image is changed without checking the Bluetooth preference, unlike
        // updateWifiIcon, which checks its key first.
        if (turn) {
            secondaryNotification.contentView.setImageViewResource(R.id.imageNotificationBluetoothIcon, R.drawable.ic_stat_bluetooth_on);
            secondaryNotificationManager.notify(3155, secondaryNotification);
        } else {
            secondaryNotification.contentView.setImageViewResource(R.id.imageNotificationBluetoothIcon, R.drawable.ic_stat_bluetooth_off);
            secondaryNotificationManager.notify(3155, secondaryNotification);
        }
    }

    /**
     * Acts only when the Wi-Fi toggle preference is on and the toggle notification and its manager
     * exist, otherwise it returns quietly; failures are logged.
     */
    public static void updateWifiIcon(boolean isTurn) {
        try {
            if (ConfigManager.getInstance().getBoolean("com.ralvavia.antivirus.notification_wifi", false)) {
                if (secondaryNotification != null && secondaryNotification.contentView != null && secondaryNotificationManager != null) {
                    if (isTurn) {
                        secondaryNotification.contentView.setImageViewResource(R.id.imageNotificationWifiIcon, R.drawable.ic_stat_wifi_on);
                        secondaryNotificationManager.notify(3155, secondaryNotification);
                    } else {
                        secondaryNotification.contentView.setImageViewResource(R.id.imageNotificationWifiIcon, R.drawable.ic_stat_wifi_off);
                        secondaryNotificationManager.notify(3155, secondaryNotification);
                    }
                }
            }
        } catch (Exception e) {
            try {
                DebugLogger.log(e);
            } catch (Exception ignored) {
            }
        }


    }

    /**
     * Cancels any of this app's notifications by ID, such as 3154 or 3155; a failure to reach the
     * service is logged and ignored.
     */
    public static void cancelNotification(Context context, int notificationId) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        } catch (Exception e) {
            try {
                DebugLogger.log(e);
            } catch (Exception ignored) {
            }
        }

    }
}
