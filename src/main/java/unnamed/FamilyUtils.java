/*
 * Helpers for the family grid: they check connectivity, turn server records into grid cells, and
 * launch or download an app from a cell. buildItemList decides once per call whether the store app
 * is installed and applies that choice to every record. Each record's own install state is checked
 * separately, with the same package-manager lookup. openApp and downloadApp both add
 * FLAG_ACTIVITY_NEW_TASK, so any Context, not only an Activity, can start them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.lorlebex.moduletlfamily.common.FamilyItemData;

import java.util.ArrayList;
import java.util.List;

public final class FamilyUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the method
        // returns false instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Maps the server's records to cells, in order (the first is the header). When the given app
     * store is installed, an app is downloaded through the store's market link; otherwise through
     * the record's own link.
     */
    public static List<FamilyAppItem> buildItemList(Context context, String appStore, List<FamilyItemData> data) {
        // An empty store name skips the lookup and keeps the records' own links. appStore must not
        // be null, since isEmpty is called on it.
        boolean storeInstalled = !appStore.isEmpty() && isInstalled(context, appStore);
        ArrayList<FamilyAppItem> items = new ArrayList<>();
        for (FamilyItemData record : data) {
            FamilyAppItem item = new FamilyAppItem();
            item.packageName = record.packageName;
            item.title = record.title;
            item.description = record.description;
            item.iconUrl = record.iconUrl;
            item.bannerUrl = record.bannerUrl;
            item.chargeType = record.chargeType;
            item.downloadUrl = storeInstalled ? "market://details?id=" + record.packageName : record.downloadUrl;
            item.isInstalled = isInstalled(context, record.packageName);
            items.add(item);
        }
        return items;
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // There is no launch intent when the package is not installed or has no launcher activity.
        // In that case the tap silently does nothing.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void downloadApp(Context context, String url) {
        // A failure to start, such as no app handling the URI, is logged instead of thrown.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask only for basic info. Only whether the call throws NameNotFoundException
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
