// Stand-in for the Audience Network SDK's URL ping task (renamed into unnamed).
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Sends a GET to each URL, with the parameters added to the query, then tells the listener. */
public class UrlPingTask extends AsyncTask<String, Void, Boolean> {

    public interface Listener {
        void onPinged(boolean ok);
    }

    public Listener listener;
    private final Map<String, String> params;

    public UrlPingTask(Context context, Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        boolean ok = true;
        for (String url : urls) {
            Uri.Builder uri = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : params.entrySet()) {
                uri.appendQueryParameter(param.getKey(), param.getValue());
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                ok &= connection.getResponseCode() < 400;
                connection.disconnect();
            } catch (Exception e) {
                ok = false;
            }
        }
        return ok;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (listener != null) {
            listener.onPinged(ok);
        }
    }
}
