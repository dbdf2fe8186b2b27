/*
 * A two-button dialog whose OK forwards to a callback field, with either a default message or one
 * the caller gives.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** Asks to confirm a delete; OK runs the callback, Cancel just closes. */
public class ConfirmDialog extends AlertDialog {

    public interface Callback {
        void onConfirm();
    }

    /**
     * Read when OK is tapped, so setting it after construction works; null makes OK only dismiss.
     */
    public Callback callback;

    public ConfirmDialog(Context context) {
        // Falls back to the big-file delete prompt as the message.
        this(context, context.getString(R.string.bigfile_confirm_delete));
    }

    public ConfirmDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
