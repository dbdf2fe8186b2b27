// Stand-in for the cleaner SDK's duplicate-file scanner factory (not served).
package unnamed;

import android.content.Context;

public final class FileScannerFactory {
    public static FileScanner create(Context context, String appKey) {
        if (appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("app key missing");
        }
        return new FileScanner();
    }
}
