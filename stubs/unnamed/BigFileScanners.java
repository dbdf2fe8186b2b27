// Stand-in for the cleaner SDK's big-file scanner factory (not served).
package unnamed;

import android.content.Context;

public final class BigFileScanners {
    public static BigFileScanner create(Context context, String appKey) {
        if (appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("app key missing");
        }
        return new BigFileScanner();
    }
}
