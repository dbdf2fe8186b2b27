/*
 * Owns one SQLite file with a single table of APK records keyed by md5, opened on first use and
 * then cached. Each public method is synchronized and reaches the database through db().
 * insertAppInfos upserts verdicts in one transaction, the update methods touch only existing rows,
 * and the get methods map rows back.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlebex.sdk.data.AppInfo;

import java.io.File;
import java.util.List;

/** The cloud-scan SDK's table_appinfo: one row per APK md5, with its record, features and verdict. */
public class DataSource {

    /**
     * Always the application context; DataSourceProvider compares it to decide whether to reuse
     * this instance.
     */
    final Context context;
    public SQLiteOpenHelper helper;
    public SQLiteDatabase database;

    DataSource(Context context) {
        this.context = context.getApplicationContext();
        // Schema version is 1 and onUpgrade does nothing, so a raised version number would leave
        // the existing table as it is.
        helper = new SQLiteOpenHelper(this.context, "lorlebex_cloudscan.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // md5 is the primary key, so each digest has at most one row; missing defaults to
                // 1 because insertAppInfos never sets it.
                db.execSQL("CREATE TABLE table_appinfo (md5 TEXT PRIMARY KEY, package_name TEXT, apk_size INTEGER,"
                        + " apk_path TEXT, cert_sha1 TEXT, version_code INTEGER, version_name TEXT, source TEXT,"
                        + " intents TEXT, features TEXT, providers TEXT, app_permissions TEXT, hmc TEXT,"
                        + " networks TEXT, score INTEGER, virus_name TEXT, deep_scan_flag INTEGER,"
                        + " missing INTEGER DEFAULT 1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Opens the connection on the first call and reuses it; its callers are all synchronized, so
     * two threads never open it at once.
     */
    private SQLiteDatabase db() {
        if (database == null) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public void endTransaction(SQLiteDatabase db) {
        // Ends only an open transaction and accepts null, so cleanup paths can call it whether or
        // not a transaction was begun.
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }

    /** Stores the verdicts; an APK not indexed yet gets a row of its own. */
    public synchronized void insertAppInfos(List<AppInfo> list) {
        // Updates first and inserts only if no row matched: an existing md5 keeps its package
        // fields, while a new one gets a row holding both package fields and verdict.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (AppInfo info : list) {
                ContentValues values = new ContentValues();
                values.put("score", info.score);
                values.put("virus_name", info.virusName);
                values.put("deep_scan_flag", info.deepScanFlag);
                if (db.update("table_appinfo", values, "md5 = ?", new String[]{info.md5}) == 0) {
                    values.put("md5", info.md5);
                    values.put("package_name", info.packageName);
                    values.put("apk_path", info.apkPath);
                    values.put("apk_size", info.apkSize);
                    values.put("cert_sha1", info.certSha1);
                    db.insert("table_appinfo", null, values);
                }
            }
            // Without this mark endTransaction rolls back, so an exception partway through the
            // list discards the whole batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void updateDeepScanResults(List<AppInfo> list) {
        // No transaction here: each row commits by itself, and an md5 with no stored row is
        // skipped silently.
        for (AppInfo info : list) {
            ContentValues values = new ContentValues();
            values.put("score", info.score);
            values.put("virus_name", info.virusName);
            values.put("deep_scan_flag", info.deepScanFlag);
            db().update("table_appinfo", values, "md5 = ?", new String[]{info.md5});
        }
    }

    public synchronized void updateAppInfos(List<AppInfo> list) {
        for (AppInfo info : list) {
            ContentValues values = new ContentValues();
            // Writes missing and the verdict, but leaves deep_scan_flag as it was.
            values.put("missing", info.missing);
            values.put("score", info.score);
            values.put("virus_name", info.virusName);
            db().update("table_appinfo", values, "md5 = ?", new String[]{info.md5});
        }
    }

    public synchronized int getAppInfoCount() {
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM table_appinfo", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The stored record of that md5; a bare record when none is stored. */
    public synchronized PackageRecord getPackageRecord(String md5) {
        Cursor cursor = db().query("table_appinfo", null, "md5 = ?", new String[]{md5}, null, null, null);
        try {
            // When no row is found, this returns a record with a null package name and, from this
            // method, only md5 set.
            if (!cursor.moveToFirst()) {
                PackageRecord record = new PackageRecord(null);
                record.md5 = md5;
                return record;
            }
            PackageRecord record = new PackageRecord(text(cursor, "package_name"));
            record.md5 = md5;
            record.apkPath = text(cursor, "apk_path");
            record.apkSize = cursor.getLong(cursor.getColumnIndex("apk_size"));
            record.certSha1 = text(cursor, "cert_sha1");
            record.versionCode = cursor.getInt(cursor.getColumnIndex("version_code"));
            record.versionName = text(cursor, "version_name");
            record.installer = text(cursor, "source");
            record.intents = text(cursor, "intents");
            record.features = text(cursor, "features");
            record.providers = text(cursor, "providers");
            record.permissions = text(cursor, "app_permissions");
            record.networks = text(cursor, "networks");
            record.hmc = text(cursor, "hmc");
            // Only intents decides this flag: 0 when StringUtil.isEmpty reports it empty, even if
            // other feature columns hold text.
            record.featuresStored = StringUtil.isEmpty(record.intents) ? 0 : 1;
            return record;
        } finally {
            cursor.close();
        }
    }

    /** The md5 stored for the APK at that path, or null when none is stored or the file has changed size. */
    public synchronized String getMd5ByPath(String path) {
        // Matches path and current file size together; e.g. a row stored at 5000 bytes misses once
        // the file grows to 5200, so a changed APK returns null.
        Cursor cursor = db().query("table_appinfo", new String[]{"md5"}, "apk_path = ? AND apk_size = ?",
                new String[]{path, String.valueOf(new File(path).length())}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }
}
