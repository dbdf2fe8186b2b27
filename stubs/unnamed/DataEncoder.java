// Stand-in for the Audience Network SDK's parameter encoder (renamed into unnamed).
package unnamed;

import org.json.JSONObject;

import java.util.Map;

public final class DataEncoder {

    private DataEncoder() {
    }

    /** The map as a JSON object. */
    public static String encode(Map<String, String> data) {
        return new JSONObject(data).toString();
    }
}
