// Stand-in for the cleaner SDK's cache-scanner factory (the SDK is not served).
package unnamed;

import android.content.Context;

public final class CacheScannerFactory {

    /** The key is the SDK's licence key; the stand-in needs none. */
    public static CacheScanner create(Context context, String key) {
        return new CacheScanner();
    }
}
