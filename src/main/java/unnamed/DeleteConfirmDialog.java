/*
 * OK calls a listener that the caller sets, and Cancel carries none; both close the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** Asks to confirm deleting the checked big files; OK runs the listener, Cancel just closes. */
public class DeleteConfirmDialog extends AlertDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Read when OK is tapped, so it may be set after construction; null makes OK only dismiss.
     */
    public OnConfirmListener onConfirmListener;

    public DeleteConfirmDialog(Context context) {
        super(context);
        // The message comes from a string resource, so it follows the device locale.
        setMessage(context.getString(R.string.bigfile_delete_big_files));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
