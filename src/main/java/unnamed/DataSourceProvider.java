/*
 * Keeps one shared DataSource, replaced when a caller's application context differs from the one
 * it was built with.
 */
package unnamed;

import android.content.Context;

/** Holds the cloud-scan SDK's database. */
public class DataSourceProvider {

    private static DataSourceProvider instance;

    public DataSource dataSource;

    private DataSourceProvider(Context context) {
        dataSource = new DataSource(context);
    }

    public static synchronized DataSourceProvider getInstance(Context context) {
        // Identity comparison: a different application context object builds a fresh DataSource.
        if (instance == null || instance.dataSource.context != context.getApplicationContext()) {
            instance = new DataSourceProvider(context);
        }
        return instance;
    }
}
