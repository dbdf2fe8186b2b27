package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.base.MyApplication;

import java.util.List;

/** Installed apps, their labels and risk text, and the network state. */
public class AppUtils {

    /** The app's label, or its package name when it has none or is gone. */
    public static String getAppLabel(String packageName) {
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        try {
            CharSequence label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
            return label == null || label.length() == 0 ? packageName : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** The risk a virus score stands for: 8 the EICAR test file, 6 and up a threat, else safe. */
    public static String getStatusMessage(int score) {
        int text = score == 8 ? R.string.antivirus_status_test_file
                : score >= 6 ? R.string.antivirus_status_malicious : R.string.antivirus_status_safe;
        return MyApplication.getInstance().getString(text);
    }

    public static List<PackageInfo> getInstalledApps(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
