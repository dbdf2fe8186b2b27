/*
 * Holds one package's scan data. toJson() sends only a subset of the fields: name, hash, size,
 * system flag, certificate hash, version, installer and the certificate list. The path and
 * deep-scan fields are not included in that JSON.
 */
package unnamed;

import android.content.Context;

import com.lorlebex.sdk.data.AppCertificate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** One APK as the cloud scan sees it: sent to the server and cached in table_appinfo. */
public class PackageRecord {

    public String packageName;
    public String md5;
    public String apkPath;
    public long apkSize;
    public boolean systemApp;
    public List<AppCertificate> certificates;
    public String certSha1;
    public int deepScanFlag;
    /** 1 when the deep-scan features below were extracted and stored. */
    public int featuresStored;
    public String hmc;
    public String intents;
    public String features;
    public String permissions;
    public String providers;
    public String networks;
    public String installer;
    public int versionCode;
    public String versionName;

    public PackageRecord(String packageName) {
        this.packageName = packageName;
    }

    /**
     * A null string field leaves its key out, because JSONObject.put with a null value removes the
     * name.
     */
    public JSONObject toJson(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("package_name", packageName);
        json.put("md5", md5);
        json.put("apk_size", apkSize);
        json.put("system_app", systemApp);
        json.put("cert_sha1", certSha1);
        json.put("version_code", versionCode);
        json.put("version_name", versionName);
        json.put("installer", installer);
        JSONArray certs = new JSONArray();
        // Null certificates produce an empty array, so the key is always present.
        if (certificates != null) {
            for (AppCertificate cert : certificates) {
                // Each certificate becomes an object with its issuer, validity bounds and serial
                // number.
                certs.put(new JSONObject().put("issuer", cert.issuer).put("not_before", cert.notBefore)
                        .put("not_after", cert.notAfter).put("serial_number", cert.serialNumber));
            }
        }
        json.put("certificates", certs);
        return json;
    }
}
