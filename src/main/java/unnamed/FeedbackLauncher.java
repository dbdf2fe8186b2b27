package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.ralvavia.antivirus.base.MyApplication;

public final class FeedbackLauncher {

    /** Opens an e-mail to the feedback address, with the app's name in the subject. */
    public static void launch(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " "
                + activity.getString(R.string.feedback_subject));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The installed app's icon, or the system's default icon for an unknown package. */
    public static Drawable getAppIcon(String packageName) {
        PackageManager pm = MyApplication.getContext().getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }
}
