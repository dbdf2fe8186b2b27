package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks before deleting; OK calls onConfirmListener.onConfirm(). */
public class DeleteConfirmDialog {
    public interface OnConfirmListener {
        void onConfirm();
    }

    public OnConfirmListener onConfirmListener;
    private final Context context;

    public DeleteConfirmDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.issue7_delete_big_files)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfirm();
                        }
                    }
                })
                .show();
    }
}
