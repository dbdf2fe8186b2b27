// Stand-in for the cleaner SDK's cache scanner factory (key "111222333"; SDK not served).
package unnamed;

import android.content.Context;

public final class CacheScannerFactory {
    public static CacheScanner create(Context context, String key) {
        return new CacheScanner(context.getApplicationContext());
    }
}
