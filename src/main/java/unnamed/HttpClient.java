/*
 * Wraps HttpURLConnection for JSON GET and POST calls and for multipart uploads. Every request
 * goes through open, which can redirect it to a configured server and rejects URLs with no host.
 * read turns any non-2xx status into an IOException and otherwise returns the trimmed UTF-8 body,
 * disconnecting in every case. parseScanResult uses no connection: it joins the server's verdicts
 * with local PackageRecords by md5 and package name.
 */
package unnamed;

import android.content.Context;

import com.lorlebex.sdk.cloudscan.HostNotDefinedException;
import com.lorlebex.sdk.data.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cloud-scan SDK's HTTP calls. The setting "client_server_url" (ConfigStore) names the server
 * to use in place of the region's, e.g. "http://127.0.0.1:8080/".
 */
public class HttpClient {

    private final Context context;
    /**
     * get and upload use these two timeouts, while post takes its own per call. Both are
     * milliseconds, as HttpURLConnection expects.
     */
    public int connectTimeout;
    public int socketTimeout;

    public HttpClient(Context context, int connectTimeout, int socketTimeout) {
        this.context = context;
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
    }

    public String get(String url) throws IOException {
        HttpURLConnection connection = open(url, connectTimeout, socketTimeout);
        return read(connection);
    }

    public String post(String url, String body, int connectTimeout, int socketTimeout) throws IOException {
        HttpURLConnection connection = open(url, connectTimeout, socketTimeout);
        // setDoOutput turns the request into a POST and must be called before getOutputStream.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Closing the stream finishes the body before read asks for the status.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        return read(connection);
    }

    /** True when the server asks for the APK of that md5. */
    public boolean checkMissing(String url) throws IOException {
        // parseBoolean ignores case and gives false for anything other than "true", so any other
        // reply body means the APK is not requested.
        return Boolean.parseBoolean(get(url));
    }

    /** Posts the fields and files as multipart/form-data; returns the HTTP status. */
    public int upload(String url, Map<String, String> fields, Map<String, File> files) throws IOException {
        // The same boundary goes into the Content-Type header and before every part. The final one
        // carries two trailing dashes.
        String boundary = "----cloudscan" + System.nanoTime();
        HttpURLConnection connection = open(url, connectTimeout, socketTimeout);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(file.getValue())) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                // Each file part ends with CRLF before the next boundary line.
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        // Unlike read, this returns a non-2xx status instead of throwing, and it never reads the
        // response body.
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }

    /**
     * The verdicts of a scan reply {"results":[{md5, package_name, virus_score, virus_name, deep_scan}]},
     * each completed from the record of the same md5.
     */
    public static List<AppInfo> parseScanResult(String json, List<PackageRecord> records) throws JSONException {
        List<AppInfo> list = new ArrayList<>();
        JSONArray results = new JSONObject(json).optJSONArray("results");
        // A reply without a results array gives an empty list instead of an error.
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject item = results.getJSONObject(i);
            String md5 = item.getString("md5");
            for (PackageRecord record : records) {
                // The md5 match ignores case. A result without package_name matches every record
                // with that md5, so one verdict can produce several AppInfo entries.
                if (md5.equalsIgnoreCase(record.md5) && record.packageName.equals(item.optString("package_name", record.packageName))) {
                    AppInfo info = new AppInfo(record.packageName, record.md5);
                    info.apkPath = record.apkPath;
                    info.apkSize = record.apkSize;
                    info.systemApp = record.systemApp;
                    info.certificates = record.certificates;
                    info.certSha1 = record.certSha1;
                    // Defaults when fields are absent: score -1, an empty virus name, deep scan 0,
                    // and missing stored as 0.
                    info.score = item.optInt("virus_score", -1);
                    info.virusName = item.optString("virus_name", "");
                    info.deepScanFlag = item.optInt("deep_scan", 0);
                    info.missing = item.optBoolean("missing") ? 1 : 0;
                    list.add(info);
                }
            }
        }
        return list;
    }

    private HttpURLConnection open(String url, int connectTimeout, int socketTimeout) throws IOException {
        String server = ConfigStore.getString(context, "client_server_url", "");
        if (!StringUtil.isEmpty(server)) {
            int pathStart = url.indexOf('/', url.indexOf("://") + 3);
            url = server + url.substring(pathStart + 1);
        }
        URL target = new URL(url);
        if (StringUtil.isEmpty(target.getHost())) {
            throw new HostNotDefinedException(url);
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(socketTimeout);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            // Integer division groups the statuses: 200 to 299 give 2, so 204 passes while 304 or
            // 404 throw.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + connection.getURL());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return bytes.toString("UTF-8").trim();
        } finally {
            connection.disconnect();
        }
    }
}
