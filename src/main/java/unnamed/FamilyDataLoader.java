/*
 * Loads the family app records: load reads the list address from the settings on the calling
 * thread, then starts a named worker thread that downloads and parses it. fetch reads the whole
 * HTTP body into memory, decodes it as UTF-8, parses it as a JSON array and builds one
 * FamilyItemData per element, in array order. Any exception from fetch is logged and turns into a
 * null result, so each load call ends in one listener call, made on the worker thread.
 */
package unnamed;

import android.content.Context;

import com.lorlebex.moduletlfamily.common.FamilyItemData;
import com.ralvavia.antivirus.base.MyApplication;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the family app list, a JSON array, from the address in the setting "family_list_url"
 * (default: the string resource of the same name) on a background thread.
 */
public final class FamilyDataLoader {
    /**
     * Created eagerly when the class loads. The loader has no fields, so the one instance can
     * serve concurrent load calls.
     */
    private static final FamilyDataLoader INSTANCE = new FamilyDataLoader();

    public static FamilyDataLoader getInstance() {
        return INSTANCE;
    }

    public void load(final FamilyDataListener listener) {
        Context context = MyApplication.getContext();
        // Read on the caller's thread, so the address in effect at call time is used even if the
        // setting changes during the download.
        final String url = ConfigManager.getInstance().getString("family_list_url",
                context.getString(R.string.family_list_url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when fetch throws, which is how the listener learns of a failure. An
                // empty JSON array gives an empty list instead.
                List<FamilyItemData> data = null;
                try {
                    data = fetch(url);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                listener.onDataLoaded(data);
            }
        }, "family-loader").start();
    }

    private static List<FamilyItemData> fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream. The loop also stops on 0, which a blocking read
            // into a non-empty buffer does not return.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            List<FamilyItemData> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new FamilyItemData(array.getJSONObject(i)));
            }
            return list;
        } finally {
            // Runs after try-with-resources has closed the stream, both on success and on any
            // exception.
            connection.disconnect();
        }
    }
}
