package unnamed;

import android.os.Handler;

/** Handler helpers. */
public class HandlerUtils {

    /** Drops every pending message and task of the handler, if there is one. */
    public static void clear(Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
