package unnamed;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ralvavia.antivirus.base.MyApplication;

public final class FeedbackLauncher {
    /** The app's icon, or the system's default app icon for a package that is not installed. */
    public static Drawable getAppIcon(String packageName) {
        PackageManager pm = MyApplication.getContext().getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (Exception e) {
            return pm.getDefaultActivityIcon();
        }
    }
}
