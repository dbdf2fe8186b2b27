/*
 * Sends package records to a regional cloud scanning service and turns its reply into AppInfo
 * results, reporting progress and errors through a ScanListener. scan builds a JSON body from each
 * record plus host-app and device details, fetches an API version with a GET, then POSTs to a
 * versioned scan endpoint. Each result flagged for deep scanning goes through deepScan, which
 * reloads or extracts per-APK features and replaces its score. indexPackage prepares the rows scan
 * relies on (digest, size, certificates, installer) in table_appinfo, and uploadMissing sends APK
 * files the service asks for. Instances come only from Builder.build, and scan refuses to run
 * until baseUrl and region are set.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import com.lorlebex.sdk.cloudscan.HostNotDefinedException;
import com.lorlebex.sdk.cloudscan.HttpRequestException;
import com.lorlebex.sdk.cloudscan.InvalidInputException;
import com.lorlebex.sdk.data.AppCertificate;
import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.Region;
import com.lorlebex.sdk.ngsescan.NativeAPI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud scanner
 */
public final class CloudScanner {

    /**
     * Maps each Region to the base URL the constructor copies into baseUrl; a region absent here
     * leaves baseUrl null, so ensureConfigured fails every scan with error code 1.
     */
    private static final Map<Region, String> regionUrls = new HashMap<>();

    static {
        regionUrls.put(Region.INTL, "https://intl.cloudscan.example/");
        regionUrls.put(Region.CHN, "https://cn.cloudscan.example/");
    }

    /**
     * Used for the package manager, the database, ConfigStore, shared preferences and the files
     * directory, so it must be non-null for any scan.
     */
    public Context context;
    private Region region;
    /**
     * Ends with a slash, so endpoint paths are appended directly, e.g. a version of "4" gives
     * baseUrl + "v4/virus/scan".
     */
    public String baseUrl;
    /**
     * Set by scan to the list most recently passed in.
     */
    private List<PackageRecord> packages;
    /**
     * Both timeouts are handed to every HttpClient this class creates.
     */
    public int connectTimeout;
    public int socketTimeout;

    /**
     * Runs only through Builder.build, after the background file installation has been started but
     * not finished.
     */
    private CloudScanner(Builder builder) {
        this.context = builder.context;
        this.region = builder.region;
        this.baseUrl = regionUrls.get(this.region);
        this.connectTimeout = builder.connectTimeout;
        this.socketTimeout = builder.socketTimeout;

        // Encodes the region for storage: CHN gives 1, INTL gives 0, and any other or null region
        // keeps the default 0.
        int regionCode = 0;
        if(Region.CHN == builder.region) {
            regionCode = 1;
        } else if(Region.INTL == builder.region) {
            regionCode = 0;
        }
        // Region code and both timeouts are written to ConfigStore under fixed keys on every
        // construction, overwriting earlier values.
        ConfigStore.putInt(builder.context, "client_region", regionCode);
        ConfigStore.putInt(builder.context, "client_connection_timeout", builder.connectTimeout);
        ConfigStore.putInt(builder.context, "client_socket_timeout", builder.socketTimeout);


    }

    /**
     * Builder
     */
    public final static class Builder {
        /**
         * Both must be set by the caller before build; a null region leaves the scanner
         * unconfigured.
         */
        public Context context;
        public Region region;

        /**
         * The connection timeout, 10000 by default.
         */
        public int connectTimeout;
        /**
         * The socket timeout, 10000 by default.
         */
        public int socketTimeout;

        /**
         * Starts a background thread that makes sure four named files exist in the app's files
         * directory, then returns the scanner at once without waiting, so those files may still be
         * missing when the first scan starts.
         */
        public CloudScanner build() {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads the builder's context when the thread runs, not when build is called.
                    Context context = Builder.this.context;
                    String dest = context.getFilesDir().getPath();
                    final String dump = "dexdump4";
                    final  String image = "dexdump5";
                    final  String image1 = "dexdump6";
                    final  String image2 = "dexdump7";

                    // Each file is checked on its own: one that already exists is left as is, a
                    // missing one is installed from the context and then marked executable, in
                    // that order.
                    if(!DexFileUtil.exists(DexFileUtil.resolve(dest, dump))) {
                        DexFileUtil.install(context, dest, dump);
                        DexFileUtil.setExecutable(dest, dump);
                    }
                    if(!DexFileUtil.exists(DexFileUtil.resolve(dest, image))) {
                        DexFileUtil.install(context, dest, image);
                        DexFileUtil.setExecutable(dest, image);
                    }
                    if(!DexFileUtil.exists(DexFileUtil.resolve(dest, image1))) {
                        DexFileUtil.install(context, dest, image1);
                        DexFileUtil.setExecutable(dest, image1);
                    }
                    if(!DexFileUtil.exists(DexFileUtil.resolve(dest, image2))) {
                        DexFileUtil.install(context, dest, image2);
                        DexFileUtil.setExecutable(dest, image2);
                    }

                }
            }).start();

            return new CloudScanner(this);
        }

        /**
         * Defaults of 10000 apply until the caller overwrites the public fields before build.
         */
        public Builder() {
            this.connectTimeout = 10000;
            this.socketTimeout = 10000;
        }
    }

    /**
     * Runs synchronously and never throws for a failed scan: every exception is turned into
     * result.errorCode plus callback.onError. On success each app is reported through onAppScanned
     * after deep scanning and the test-file check, then onScanFinished gets the whole list.
     * callback must be non-null, since a null callback also fails inside the catch block and that
     * failure escapes.
     */
    public final ScanResult scan(List<PackageRecord> packages, ScanListener callback) {
        ScanResult result = new ScanResult();

        try {
            // Checked first, so an unconfigured scanner reports code 1 before the input is even
            // looked at.
            ensureConfigured();
            // A null or empty list becomes error code 2 through InvalidInputException.
            if (packages == null || packages.size() == 0) {
                throw new InvalidInputException();
            }

            this.packages = packages;

            JSONArray packagesArray = new JSONArray();


            for(PackageRecord pkg : packages) {
                // Each record serializes itself, with the context passed in for any lookups it
                // needs.
                packagesArray.put(pkg.toJson(this.context));
            }

            JSONObject jsonBody = new JSONObject();

            // The body gets host fields, then "packages", then "info"; "extra_info" is added only
            // after the version request.
            addHostInfo(jsonBody);
            jsonBody.put("packages", packagesArray);

            new StringBuilder("packages: ").append(jsonBody.getString("packages"));

            addDeviceInfo(jsonBody);

            // The client carries this scanner's timeouts, which post later reads back from it.
            HttpClient client = new HttpClient(context, connectTimeout, socketTimeout);

            // Get the API version
            String version = client.get(baseUrl + "sdk/info/4.1.11.20171226");

            // add extra info
            addExtraInfo(jsonBody);

            //post to the URL
            String url = this.baseUrl + "v" + version + "/virus/scan";

            // Serialized after addExtraInfo, so any one-time extra fields are part of this
            // request.
            String body = jsonBody.toString();

            List<AppInfo> appInfoList = new ArrayList<>();

            // A network failure here surfaces as UnknownHostException (code 6),
            // SocketTimeoutException (code 7) or another IOException (code 5) in the handler
            // below.
            String json = client.post(url, body, client.connectTimeout, client.socketTimeout);

            // A null reply skips parsing and leaves the list empty, which the next check turns
            // into error code 3.
            if (json != null) {
                appInfoList = HttpClient.parseScanResult(json, packages);
            }

            // If the service failed for receiving an empty value, throwing an exception.
            if (appInfoList.size() <= 0) {
                // Code 3 is used both for no reply and for a reply that parsed to zero apps.
                throw new HttpRequestException(3);
            }
            // Put the scan results into the database.
            DataSourceProvider.getInstance(context).dataSource.insertAppInfos(appInfoList);

            // Called only after the results reach the database, so a failed insert leaves the
            // device unmarked.
            DeviceUtil.markScanned(context);

            // For each app the order is deep scan, then the test-file check, then the callback, so
            // the listener always sees the final score and name.
            for(AppInfo info : appInfoList) {
                if(info.deepScanFlag == 1) {
                    // DeepScan
                    List<PackageRecord> deepScanPkgList = new ArrayList<>();
                    // Builds a one-element list from the cloud result; deepScan reloads the full
                    // record from the database by md5, so md5 is the field that selects the row.
                    PackageRecord pkgInfo = new PackageRecord(info.packageName);
                    pkgInfo.md5 = info.md5;
                    pkgInfo.apkPath = info.apkPath;
                    pkgInfo.apkSize = info.apkSize;
                    pkgInfo.systemApp = info.systemApp;
                    pkgInfo.certificates = info.certificates;
                    pkgInfo.certSha1 = info.certSha1;
                    pkgInfo.deepScanFlag = info.deepScanFlag;
                    new StringBuilder("Deep Scan: ").append(pkgInfo.packageName).append(", ").append(pkgInfo.apkPath);
                    deepScanPkgList.add(pkgInfo);
                    try {
                        // Reuses the API version fetched above so both requests target the same
                        // versioned endpoint.
                        ScanResult r = deepScan(deepScanPkgList, version);
                        // Score and name are replaced only when exactly one result came back;
                        // otherwise, or if deepScan throws, the first-pass values stay and the
                        // loop goes on with the next app.
                        if(r.appInfos.size() == 1) {
                            info.score = r.appInfos.get(0).score;
                            info.virusName = r.appInfos.get(0).virusName;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Check EICAR
                checkEicar(info);
                callback.onAppScanned(info);
            }

            // Set only after every app has been processed and reported.
            result.success = true;
            result.appInfos = appInfoList;
            callback.onScanFinished(appInfoList);

            new StringBuilder("AppInfo number :").append(DataSourceProvider.getInstance(context).dataSource.getAppInfoCount());
        } catch (Exception e) {//Catching exceptions
            // Maps the exception to an error code: HttpRequestException keeps its own code, JSON
            // errors give 4, unknown host 6, socket timeout 7, undefined host 1, invalid input 2,
            // other I/O errors 5, anything else 0.
            result.success = false;

            // UnknownHostException and SocketTimeoutException are subclasses of IOException, so
            // they must be tested before the IOException branch or both would be reported as 5.
            if (e instanceof HttpRequestException) {
                Log.e("TL", "========== HTTP_REQUEST_EXCEPTION: " + ((HttpRequestException) e).errorCode + " ========");
                callback.onError(((HttpRequestException) e).errorCode);
                result.errorCode = ((HttpRequestException) e).errorCode;
                e.printStackTrace();
            } else if (e instanceof JSONException) {//JSON Parsing exception
                Log.e("TL", "========== JSON_EXCEPTION ========");
                callback.onError(4);
                result.errorCode = 4;
                e.printStackTrace();
            } else if (e instanceof UnknownHostException) {//No network
                Log.e("TL", "========== NO NETWORK ========");
                callback.onError(6);
                result.errorCode = 6;
                e.printStackTrace();
            } else if (e instanceof SocketTimeoutException) {
                // Socket timeout
                Log.e("TL", "========== SOCKET TIMEOUT EXCEPTION ========");
                callback.onError(7);
                result.errorCode = 7;
                e.printStackTrace();
            } else if (e instanceof HostNotDefinedException) {
                // Host name has not been defined.
                Log.e("TL", "========== HOST NOT DEFINED EXCEPTION ========");
                callback.onError(1);
                result.errorCode = 1;
                e.printStackTrace();
            } else if (e instanceof InvalidInputException) {
                // Invalid input
                Log.e("TL", "========== INVALID INPUT EXCEPTION ========");
                callback.onError(2);
                result.errorCode = 2;
                e.printStackTrace();
            } else if(e instanceof IOException) {
                // I/O exception
                Log.e("TL", "========== IO EXCEPTION ========");
                callback.onError(5);
                result.errorCode = 5;
                e.printStackTrace();
            } else {
                Log.e("TL","========== UNKNOWN ERROR ========");
                callback.onError(0);
                result.errorCode = 0;
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * For each record: reloads it from the database by md5, takes features either from stored
     * columns or by extracting them from the APK (saving them back), POSTs them to the deepscan
     * endpoint and keeps the reply only when its md5 matches. Unlike scan, it rethrows every
     * exception to the caller.
     */
    private ScanResult deepScan(List<PackageRecord> packageList, String version) throws Exception {
        ScanResult result = new ScanResult();

        try {
            ensureConfigured();

            HttpClient client = new HttpClient(context, connectTimeout, socketTimeout);

            List<AppInfo> appInfoList = new ArrayList<>();

            for(PackageRecord packageInfo : packageList) {
                // The row looked up by md5 supplies the APK path and any stored features; the
                // passed-in record is used only for its md5.
                PackageRecord pkg = DataSourceProvider.getInstance(context).dataSource.getPackageRecord(packageInfo.md5);
                JSONObject jsonObject = new JSONObject();
                String pkgName = pkg.packageName;
                String md5 = pkg.md5;
                jsonObject.put("package_name", pkgName);
                jsonObject.put("md5", md5);

                JSONArray intentsArray = new JSONArray();
                JSONArray apiCallArray = new JSONArray();
                JSONArray permissionsArray = new JSONArray();
                JSONArray providersArray = new JSONArray();
                JSONArray networkAddressArray = new JSONArray();
                String hmc = "";

                // A value of 1 means the feature columns already hold JSON array text; that text
                // is parsed back, and text that is not a JSON array throws JSONException.
                if(pkg.featuresStored == 1) {
                    new StringBuilder("Get Deep Scan features from DB for ").append(pkg.md5);
                    hmc = pkg.hmc;
                    intentsArray = new JSONArray(pkg.intents);
                    apiCallArray = new JSONArray(pkg.features);
                    permissionsArray = new JSONArray(pkg.permissions);
                    providersArray = new JSONArray(pkg.providers);
                    networkAddressArray = new JSONArray(pkg.networks);

                } else {
                    new StringBuilder("Extract Deep Scan features for ").append(pkg.md5);
                    // 1. get the hmc
                    String path = pkg.apkPath;
                    // The value from NativeAPI is sent in the request and also handed to the
                    // feature extractor for the same APK path.
                    hmc = NativeAPI.getHmc(context, path);

                    // 2. get the features from apk files
                    FeatureExtractor.Features fea = FeatureExtractor.extract(context, path, hmc);

                    // A null or empty list from the extractor leaves its array empty, which is
                    // sent and stored as "[]".
                    if(fea.permissions != null && fea.permissions.size() > 0) {
                        for(String s : fea.permissions) {
                            permissionsArray.put(s);
                        }
                    }

                    if(fea.providers !=null && fea.providers.size() > 0) {
                        for(String s : fea.providers) {
                            providersArray.put(s);
                        }
                    }

                    if(fea.features != null && fea.features.size() > 0) {
                        for(String s : fea.features) {
                            apiCallArray.put(s);
                        }
                    }

                    if(fea.intents != null && fea.intents.size() > 0) {

                        for(String s : fea.intents) {
                            intentsArray.put(s);
                        }
                    }

                    if(fea.networks != null && fea.networks.size() > 0) {
                        for(String s : fea.networks) {
                            networkAddressArray.put(s);
                        }
                    }

                    // store the result to the DB
                    pkg.intents = intentsArray.toString();
                    // Array text is written back to the row with this md5 so it can be read back
                    // by the stored-features branch.
                    pkg.features = apiCallArray.toString();
                    pkg.providers = providersArray.toString();
                    pkg.permissions = permissionsArray.toString();
                    pkg.networks = networkAddressArray.toString();
                    pkg.hmc = hmc;
                    DataSource dataSource = DataSourceProvider.getInstance(context).dataSource;
                    try {
                        // Opens the writable database lazily when the data source has none yet.
                        if (dataSource.database == null) {
                            dataSource.database = dataSource.helper.getWritableDatabase();
                        }
                        dataSource.database.beginTransaction();
                        // Updates the feature columns of every row with this md5; null values are
                        // bound as empty strings.
                        SQLiteStatement statement = dataSource.database.compileStatement("UPDATE table_appinfo SET intents = ?, features = ?, providers = ?, app_permissions = ?, hmc = ?, networks = ? WHERE md5 = ?;");
                        if (!StringUtil.isEmpty(pkg.md5)) {
                            statement.bindString(1, pkg.intents != null ? pkg.intents : "");
                            statement.bindString(2, pkg.features != null ? pkg.features : "");
                            statement.bindString(3, pkg.providers != null ? pkg.providers : "");
                            statement.bindString(4, pkg.permissions != null ? pkg.permissions : "");
                            statement.bindString(5, pkg.hmc != null ? pkg.hmc : "");
                            statement.bindString(6, pkg.networks != null ? pkg.networks : "");
                            statement.bindString(7, pkg.md5);
                        }
                        statement.execute();
                        statement.clearBindings();
                        statement.close();
                        dataSource.database.setTransactionSuccessful();
                        new StringBuilder("==========> DataSource.updateDeepScanPkgInfo: ").append(pkg.packageName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Always ends the transaction; without setTransactionSuccessful having
                        // run, the update is rolled back.
                        dataSource.endTransaction(dataSource.database);
                    }
                }

                // Keys here are the ones the deepscan endpoint receives; arrays are nested as JSON
                // arrays, not as strings.
                jsonObject.put("intents", intentsArray);
                jsonObject.put("features", apiCallArray);
                jsonObject.put("app_permissions", permissionsArray);
                jsonObject.put("providers", providersArray);
                jsonObject.put("networks", networkAddressArray);
                jsonObject.put("hmc", hmc);

                new StringBuilder("package_name =  ").append(jsonObject.getString("package_name"));
                new StringBuilder("md5 = ").append(jsonObject.getString("md5"));
                new StringBuilder("app_permissions = ").append(jsonObject.get("app_permissions"));
                new StringBuilder("providers = ").append(jsonObject.get("providers"));
                new StringBuilder("features = ").append(jsonObject.get("features"));
                new StringBuilder("hmc = ").append(jsonObject.get("hmc"));
                new StringBuilder("intents = ").append(jsonObject.get("intents"));
                new StringBuilder("networks = ").append(jsonObject.get("networks"));

                // post to the deep scan URL
                String url = this.baseUrl + "v" + version + "/virus/deepscan";

                // One request is sent per record, so a list of n records makes n POSTs.
                String body = jsonObject.toString();

                AppInfo appInfo = null;
                // Uses the timeouts stored on the client created at the start of this method.
                String json = client.post(url, body, client.connectTimeout, client.socketTimeout);
                if(json != null) {
                    if(!StringUtil.isEmpty(json)) {
                        JSONObject jsonObj = new JSONObject(json);
                        String md5Rtn = jsonObj.getString("md5");
                        // A reply about a different md5 (compared case-insensitively) is dropped,
                        // leaving appInfo null so no result is added for this record.
                        if (pkg.md5.equalsIgnoreCase(md5Rtn)) {

                            // Defaults used when a field is missing or JSON null: score -1.0 and
                            // an empty name.
                            Double virusScore = -1.0;
                            String virusName = "";

                            if (!jsonObj.isNull("virus_score")) {
                                virusScore = jsonObj.getDouble("virus_score");
                            }

                            if (!jsonObj.isNull("virus_name")) {
                                virusName = jsonObj.getString("virus_name");
                            }

                            appInfo = new AppInfo(pkg.packageName, pkg.md5);
                            appInfo.apkPath = pkg.apkPath;
                            appInfo.apkSize = pkg.apkSize;
                            appInfo.systemApp = pkg.systemApp;
                            appInfo.certificates = pkg.certificates;
                            appInfo.certSha1 = pkg.certSha1;
                            // intValue truncates toward zero, e.g. a score of 7.9 is stored as 7
                            // and the default -1.0 as -1.
                            appInfo.score = virusScore.intValue();
                            appInfo.virusName = virusName;
                            // Marks the result as coming from the deep scan path.
                            appInfo.deepScanFlag = 1; //mark the result is from DeepScan
                        }
                    }
                }

                SimpleDateFormat fmd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                Date dateFromCloud = new Date();
                fmd.format(dateFromCloud);

                if(appInfo != null) {
                    appInfoList.add(appInfo);
                }
            }

            // Results are written with updateDeepScanResults only when at least one came back;
            // otherwise success stays false with error code 3.
            boolean suc = false;
            if(appInfoList.size() > 0) {
                DataSourceProvider.getInstance(context).dataSource.updateDeepScanResults(appInfoList);
                suc = true;
                result.success = suc;
                result.appInfos = appInfoList;
            } else {
                result.success = suc;
                result.errorCode = 3;
            }

        } catch (Exception e) {
            // Rethrows so scan's per-app handler decides what to do with the failure.
            throw e;
        }
        return result;
    }

    /**
     * Builds the PackageRecord of a package and stores it in the database.
     */
    public final PackageRecord indexPackage(String packageName, String apkPath) {
        // With a null apkPath only the package name is filled in, and the row below is written
        // with empty strings and zero size.
        PackageRecord pkgInfo = new PackageRecord(packageName);

        if(apkPath != null) {
            DataSource datasource = DataSourceProvider.getInstance(context).dataSource;
            // Reuses an md5 already stored for this path to avoid hashing the APK again; otherwise
            // computeDigest hashes it, and a null from there is bound as an empty string.
            String md5 = datasource.getMd5ByPath(apkPath);
            File apkFile = new File(apkPath);
            pkgInfo.md5 = (md5 == null ? computeDigest(apkFile, "MD5") : md5);
            // File.length returns 0 for a file that does not exist.
            pkgInfo.apkSize = apkFile.length();
            pkgInfo.apkPath = apkPath;

            boolean systemApp = false;
            try {
                // Any failure of the system-app check is treated as not a system app.
                systemApp = DigestUtil.isSystemApp(context, packageName);
                pkgInfo.systemApp = systemApp;
            } catch (Exception e) {
                systemApp = false;
                pkgInfo.systemApp = systemApp;
            }

            // Also fills versionCode and versionName from the package manager.
            fillCertInfo(pkgInfo);

            try {
                // The installer name may be null, e.g. for packages installed outside a store;
                // null is bound as an empty string.
                String installerPkgName = context.getPackageManager().getInstallerPackageName(packageName);
                pkgInfo.installer = installerPkgName;
            } catch (Exception e) {

            }

            try {
                String installerPkgName = context.getPackageManager().getInstallerPackageName(packageName);
                pkgInfo.installer = installerPkgName;
            } catch (Exception e) {

            }
        }

        // store the package information into DB.
        DataSource dataSource = DataSourceProvider.getInstance(this.context).dataSource;
        // Writes inside a transaction so the row is committed only if every bind and the execute
        // succeed.
        try {
            if (dataSource.database == null) {
                dataSource.database = dataSource.helper.getWritableDatabase();
            }
            dataSource.database.beginTransaction();
            // If the row conflicts on a unique key, SQLite REPLACE deletes the old row and inserts
            // a new one, so columns not listed here, such as stored deep scan features, do not
            // carry over.
            SQLiteStatement statement = dataSource.database.compileStatement("REPLACE INTO table_appinfo (md5, package_name, apk_size, apk_path, cert_sha1, version_code, version_name, source)VALUES (?, ?, ?, ?, ?, ?, ?, ?);");
            statement.bindString(1, pkgInfo.md5 != null ? pkgInfo.md5 : "");
            statement.bindString(2, pkgInfo.packageName != null ? pkgInfo.packageName : "");
            statement.bindLong(3, pkgInfo.apkSize);
            statement.bindString(4, pkgInfo.apkPath != null ? pkgInfo.apkPath : "");
            statement.bindString(5, pkgInfo.certSha1 != null ? pkgInfo.certSha1 : "");
            statement.bindLong(6, pkgInfo.versionCode != 0 ? pkgInfo.versionCode : 0L);
            statement.bindString(7, pkgInfo.versionName != null ? pkgInfo.versionName : "");
            // The installer package name is stored in the source column.
            statement.bindString(8, pkgInfo.installer != null ? pkgInfo.installer : "");
            statement.execute();
            statement.clearBindings();
            statement.close();
            dataSource.database.setTransactionSuccessful();
        } catch (Exception e) {
            // The record is returned even when the database write fails; only the stack trace
            // records the failure.
            e.printStackTrace();
            return pkgInfo;
        } finally {
            dataSource.endTransaction(dataSource.database);
        }

        return pkgInfo;
    }

    /**
     * Builds one AppCertificate per signature. certSha1 is overwritten on each pass, so it ends as
     * the SHA-1 of the last signature. On any failure the list keeps the certificates made so far
     * and is still assigned, so certificates is never left null by this method.
     */
    private void fillCertInfo(PackageRecord pkgInfo) {
        String pkgName = pkgInfo.packageName;
        List<AppCertificate> appCertificates = new ArrayList<>();

        try {
            final CertificateFactory cf = CertificateFactory.getInstance("X509");
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            // Version fields are set before the signature loop, so they survive a later
            // certificate error.
            pkgInfo.versionCode = packageInfo.versionCode;
            pkgInfo.versionName = packageInfo.versionName;

            for (Signature signature : packageInfo.signatures) {
                byte[] sig = signature.toByteArray();
                final InputStream is = new ByteArrayInputStream(sig);
                final X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(is);
                AppCertificate cert = new AppCertificate();
                cert.issuer = x509Cert.getIssuerDN().toString();
                // Validity dates are stored as whole seconds since the epoch (milliseconds divided
                // by 1000), and the serial number as lowercase hex.
                cert.notBefore = x509Cert.getNotBefore().getTime() / 1000;
                cert.notAfter = x509Cert.getNotAfter().getTime() / 1000;
                cert.serialNumber = x509Cert.getSerialNumber().toString(16);
                appCertificates.add(cert);

                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(x509Cert.getEncoded());
                pkgInfo.certSha1 = DigestUtil.toHex(md.digest());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TL", "Package name not found");
        } catch (CertificateException e) {
            Log.e("TL", "certificate error");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pkgInfo.certificates = appCertificates;
    }

    /**
     * Streams the file through the named digest in 8 KiB chunks. Returns null when the algorithm
     * or the file is unavailable, while a read failure partway through is rethrown as a
     * RuntimeException.
     */
    private static String computeDigest(File file, String type) {
        byte[] buf = new byte[8192];
        int len;
        String hexString = null;
        MessageDigest messageDigest;

        try {
            messageDigest = MessageDigest.getInstance(type);
        } catch (NoSuchAlgorithmException e1) {
            Log.e("TL", "Exception while getting Digest", e1);
            return hexString;
        }

        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            Log.e("TL", "Exception while getting FileInputStream", e1);
            return hexString;
        }

        try {
            // read returns -1 at end of file; since the buffer is never empty, any positive count
            // is fed to the digest.
            while ((len = fis.read(buf)) > 0) {
                messageDigest.update(buf, 0, len);
            }

            byte[] digest = messageDigest.digest();
            // BigInteger with signum 1 treats the digest as positive, and toString(16) drops
            // leading zeros, so the value is left-padded to 32 characters with '0' and uppercased.
            // For example, a digest whose first byte is 0x0A gives 31 hex digits, restored to
            // "0A..." by the padding; 32 fits the 16-byte MD5 that indexPackage asks for.
            hexString = String.format("%32s", new BigInteger(1, digest).toString(16)).replace(' ', '0').toUpperCase(Locale.US);
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                Log.e("TL", "Exception on closing MD5 input stream " + e);
            }
        }
        return hexString;
    }


    /**
     * upload missing apk to cloud
     */
    public final void uploadMissing(List<AppInfo> list) throws IOException {
        // Uses the API version stored in ConfigStore, falling back to "4", not the version scan
        // fetches.
        HttpClient client = new HttpClient(context, connectTimeout, socketTimeout);

        String version = ConfigStore.getString(context, "sdk_info_api_version", "4");

        // Each app is first checked against the missing endpoint; only missing ones are uploaded,
        // and then the whole list is written back with its updated missing flags.
        for(AppInfo s: list) {
            if(client.checkMissing(this.baseUrl + "v" + version + "/missing/" + s.md5)) {
                new StringBuilder("Missing md5 ").append(s.md5);
                // upload missing apk files
                String pkgPath = s.apkPath;
                // uploadFile returns 0 on any exception, so a failed upload leaves the missing
                // flag unchanged.
                int responseCode = uploadFile(s.md5, new File(pkgPath));
                if(responseCode == 201) {
                    s.missing = 0; // mark as non missing
                }
                new StringBuilder("Uploading ").append(s.packageName).append(", ").append(s.md5).append(", response code: ").append(responseCode);
                // Skips the unconditional clear below, so a missing app is cleared only by a 201
                // response.
                continue;
            }
            s.missing = 0; // mark as non missing
        }

        // update list into DB
        DataSourceProvider.getInstance(context).dataSource.updateAppInfos(list);

    }

    /**
     * Upload apk file to the cloud.
     */
    private int uploadFile(String md5, File apkFile) {
        // Sends the md5 as a text field and the APK as the "file" field in one upload; returns the
        // HTTP status, or 0 when anything throws.
        int responseCode = 0;
        try {

            Map<String, String> textParams = new HashMap<>();
            textParams.put("md5", md5);
            Map<String, File> fileParams = new HashMap<>();
            fileParams.put("file", apkFile);

            HttpClient client = new HttpClient(context, connectTimeout, socketTimeout);

            String version = ConfigStore.getString(context, "sdk_info_api_version", "4");

            responseCode= client.upload(this.baseUrl + "v" + version + "/upload", textParams, fileParams);

        } catch (Exception ex) {
            ex.getStackTrace();
        }
        return responseCode;
    }


    /**
     * Collects locale, model, OS release, security patch and device id. A JSONException leaves the
     * object holding whatever was added before it.
     */
    private JSONObject buildDeviceInfo() {
        JSONObject jsInfo = new JSONObject();
        try {
            if (context != null) {
                //Locale
                Configuration config = context.getResources().getConfiguration();
                // The locale string is lowercased, e.g. en_US becomes "en_us"; with no locale,
                // Locale.US gives the same "en_us".
                Locale locale = config.locale;
                new StringBuilder("Locale = ").append(locale);
                if (locale != null) {
                    jsInfo.put("locale", locale.toString().toLowerCase());
                } else {
                    jsInfo.put("locale", Locale.US.toString().toLowerCase());
                }

            }

            //Build
            if (Build.MODEL != null) {
                jsInfo.put("model", Build.MODEL);
            }

            if (Build.VERSION.RELEASE != null) {
                jsInfo.put("os", Build.VERSION.RELEASE);
            }

            // SECURITY_PATCH exists only from API level 23 (M), so older devices send no "patch"
            // key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (Build.VERSION.SECURITY_PATCH != null) {
                    jsInfo.put("patch", Build.VERSION.SECURITY_PATCH);
                }

            String deviceId = DeviceUtil.getDeviceId(context);
            if (deviceId != null) {
                jsInfo.put("device_id", deviceId);
            }

        } catch (JSONException e) {
            //do nothing.
        }
        return jsInfo;
    }

    /**
     * Error code 1 marks a scanner whose region had no URL or was never set.
     */
    private void ensureConfigured() throws HttpRequestException {
        // Ensure the base URL and the region have been set.
        if (baseUrl == null || region == null) {
            throw new HttpRequestException(1);
        }
    }

    /**
     * Marks an app whose score is 7 or lower as a test file when its APK contains a fixed string.
     * Only the first 512 KiB read is searched, and a match sets score 8, which is above the
     * checked range, so one call changes an app at most once.
     */
    private static void checkEicar(AppInfo appInfo) {
        // The search pattern is kept encoded and only becomes usable after DeviceUtil.decode and
        // uppercasing.
        String test_str = "z7q!r%@cr[6\\rbz76(r^)9ee)9}$gkect-uvcpfctf-cpvkxktwu-vguv-hkng!$j+j*";
        test_str = DeviceUtil.decode(test_str);
        test_str = test_str.toUpperCase();
        // getBytes uses the platform default charset, so the bytes searched for depend on it.
        byte[] eicarBytes = test_str.getBytes();

        byte[] buf = new byte[512 * 1024];
        // Apps already scoring above 7 are left as the cloud reported them.
        if (appInfo.score <= 7) {
            new StringBuilder("Start Check EICAR: ").append(appInfo.md5).append(", ").append(appInfo.score).append(", ").append(appInfo.apkPath);
            try {
                FileInputStream fis = new FileInputStream(appInfo.apkPath);
                int bufCount = 0;
                // only the first buffer of the file is searched
                while (fis.read(buf) != -1) {
                    if(bufCount > 0) break;
                    bufCount ++;
                    // The whole buffer is searched even when the read returned fewer bytes; the
                    // rest of a freshly allocated buffer stays zero.
                    int index = ByteSearch.indexOf(buf, eicarBytes);
                    if (index >= 0) {
                        appInfo.score = 8;
                        appInfo.virusName = "EICAR-Test-File (not a virus)";
                        new StringBuilder("Found EICAR: ").append(bufCount).append(", ").append(appInfo.md5).append(", ").append(appInfo.score).append(", ").append(appInfo.apkPath);
                        break;
                    }
                }
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the SDK version, host package name, host class name and, when they can be read, host
     * certificate SHA-1 and version; a null value means that key is left out rather than sent
     * empty.
     */
    public final void addHostInfo(JSONObject jsonBody) throws JSONException {
        jsonBody.put("sdk_version", "4.1.11.20171226");
        new StringBuilder("sdk_version: ").append(jsonBody.getString("sdk_version"));
        jsonBody.put("host_pkg_name", context.getPackageName());
        new StringBuilder("host_pkg_name: ").append(jsonBody.getString("host_pkg_name"));

        String certSha1 = getHostCertSha1();
        if(certSha1 != null) {
            jsonBody.put("host_cert_sha1", certSha1);
            new StringBuilder("host_cert_sha1: ").append(jsonBody.getString("host_cert_sha1"));
        }

        // Takes the simple class name of whatever context the scanner was built with, e.g. an
        // Activity or the Application.
        jsonBody.put("host_activity", context.getClass().getSimpleName());
        new StringBuilder("host_activity: ").append(jsonBody.getString("host_activity"));

        String versionName = getHostVersionName();
        if(versionName != null) {
            jsonBody.put("host_version_name", versionName);
            new StringBuilder("host_version_name: ").append(jsonBody.getString("host_version_name"));
        }

        Integer versionCode = getHostVersionCode();
        if(versionCode != null) {
            // The version code is sent as a string, not a number.
            jsonBody.put("host_version_code", versionCode.toString());
            new StringBuilder("host_version_code: ").append(jsonBody.getString("host_version_code"));
        }
    }

    /**
     * Returns null on any lookup failure so addHostInfo can skip the key.
     */
    private String getHostVersionName() {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Boxed so that a failed lookup can return null instead of a real code such as 0.
     */
    private Integer getHostVersionCode() {
        Integer versionCode = null;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }


    /**
     * Hashes the DER encoding of only the first signing certificate with SHA-1 and hex-encodes it
     * through DigestUtil.toHex; returns null when there are no signatures or anything throws.
     */
    private String getHostCertSha1() {
        String sha1 = null;
        try {
            final CertificateFactory cf = CertificateFactory.getInstance("X509");
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if(signatures.length > 0) {
                byte[] sig = signatures[0].toByteArray();
                final InputStream is = new ByteArrayInputStream(sig);
                final X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(is);
                AppCertificate cert = new AppCertificate();
                cert.issuer = x509Cert.getIssuerDN().toString();
                cert.notBefore = x509Cert.getNotBefore().getTime() / 1000;
                cert.notAfter = x509Cert.getNotAfter().getTime() / 1000;
                cert.serialNumber = x509Cert.getSerialNumber().toString(16);
                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(x509Cert.getEncoded());
                sha1 = DigestUtil.toHex(md.digest());
            }
        } catch (Exception e) {
        }

        return sha1;
    }

    /**
     * Nests the device details under "info" in the request body.
     */
    public final void addDeviceInfo(JSONObject jsonBody) throws JSONException {

        JSONObject jsInfo = buildDeviceInfo();

        // put it back to json body
        jsonBody.put("info", jsInfo);

        new StringBuilder("info: ").append(jsonBody.getString("info"));
    }

    /**
     * Adds extra fields only while the sent flag, read from a private SharedPreferences file, is
     * false; after adding them it sets that flag through ConfigStore. The flag is written when the
     * body is built, before scan posts it.
     */
    private void addExtraInfo(JSONObject jsonBody) throws JSONException {

        SharedPreferences preferences = context.getSharedPreferences("lorlebex_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
        boolean isExtraInfoSent = preferences.getBoolean("extra_info_sent", false);

        if(!isExtraInfoSent) {
            String str = ConfigStore.getString(context, "extra_info_field", "");
            if(!StringUtil.isEmpty(str)) {
                // The field list is split on commas without trimming, e.g. "a,b" gives a and b but
                // "a, b" gives a and " b".
                String[] extraFieldArray = str.split(",");
                List<ExtraField> extraFieldList = DeviceUtil.getExtraFields(context, extraFieldArray);
                // When no fields resolve, nothing is added and the flag stays unset, so the next
                // scan tries again.
                if(extraFieldList.size() > 0) {
                    JSONObject jObject = new JSONObject();
                    for(ExtraField e : extraFieldList) {
                        jObject.put(e.key, e.value);
                    }
                    jsonBody.put("extra_info", jObject);
                    new StringBuilder("extra_info: ").append(jsonBody.getString("extra_info"));
                    ConfigStore.putBoolean(context, "extra_info_sent", true);
                }

            }
        }
    }

}
