package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import com.ralvavia.antivirus.notification.NotificationCleanerService;

/** Ends the cleaner's set-up once listener access is granted: has the system bind the listener now. */
public class NotificationSetup {
    public static void complete(Activity activity) {
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationListenerService.requestRebind(new ComponentName(activity, NotificationCleanerService.class));
        }
    }
}
