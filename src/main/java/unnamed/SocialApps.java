package unnamed;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ralvavia.antivirus.base.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;

/** The social apps whose folders the social cleaner knows. */
public final class SocialApps {

    public static ArrayList<String> getPackageNames() {
        return new ArrayList<>(Arrays.asList("com.tencent.mm", "com.facebook.katana", "com.tencent.mobileqq",
                "com.facebook.orca", "com.twitter.android", "com.snapchat.android", "jp.naver.line.android",
                "com.whatsapp", "com.sina.weibo"));
    }

    /** The installed app's own icon, or the system's default app icon. */
    public static Drawable getIcon(String packageName) {
        PackageManager packageManager = MyApplication.getContext().getPackageManager();
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }
}
