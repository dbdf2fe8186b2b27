/*
 * Builds a two-button confirmation whose OK forwards to a listener that the caller sets.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** Asks to confirm cleaning the selected photos; OK runs the listener, Cancel just closes. */
public class CleanDialog extends AlertDialog {

    public interface Listener {
        void onConfirm();
    }

    /**
     * Read at click time, so it may be set after construction; when it is null, OK just dismisses.
     */
    public Listener listener;

    public CleanDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.similar_clean_photos));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // A null click listener leaves Cancel with only the dialog's default dismiss.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
