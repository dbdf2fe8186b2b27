/*
 * Keeps a single CloudScanner for the INTL region, built lazily around the application context
 * under a class lock.
 */
package unnamed;

import android.content.Context;

import com.lorlebex.sdk.data.Region;

/** The app's one CloudScanner, built on first use. */
public class ScannerHolder {

    private static ScannerHolder instance;

    public final CloudScanner scanner;

    private ScannerHolder(Context context) {
        CloudScanner.Builder builder = new CloudScanner.Builder();
        builder.context = context;
        builder.region = Region.INTL;
        scanner = builder.build();
    }

    public static synchronized ScannerHolder getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A scanner built for a different application context is rebuilt with the one passed in
        // now.
        if (instance == null || instance.scanner.context != app) {
            instance = new ScannerHolder(app);
        }
        return instance;
    }
}
