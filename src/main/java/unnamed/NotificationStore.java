/*
 * Reads every stored NotificationInfoSave record through LitePal's DataSupport.
 */
package unnamed;

import com.ralvavia.antivirus.notification.bean.NotificationInfoSave;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/** The stored intercepted notifications, oldest first. */
public class NotificationStore {
    public static List<NotificationInfoSave> load() {
        // Copying into a new ArrayList gives callers a list they can remove from freely.
        return new ArrayList<>(DataSupport.findAll(NotificationInfoSave.class));
    }
}
