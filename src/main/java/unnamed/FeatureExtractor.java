package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Static APK features for the deep scan, read from the APK's manifest. */
public class FeatureExtractor {

    public static class Features {
        public List<String> permissions;
        public List<String> providers;
        public List<String> features;
        public List<String> intents;
        public List<String> networks;
    }

    /** Permissions and providers of the APK; API calls, intents and hosts need the native tools and stay empty. */
    public static Features extract(Context context, String apkPath, String hmc) {
        Features features = new Features();
        features.permissions = new ArrayList<>();
        features.providers = new ArrayList<>();
        features.features = new ArrayList<>();
        features.intents = new ArrayList<>();
        features.networks = new ArrayList<>();
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
        if (info != null) {
            if (info.requestedPermissions != null) {
                features.permissions.addAll(Arrays.asList(info.requestedPermissions));
            }
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    features.providers.add(provider.authority);
                }
            }
        }
        return features;
    }
}
