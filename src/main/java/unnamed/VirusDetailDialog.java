/*
 * Shows one flagged app's details with buttons to uninstall or ignore it. newInstance packs the
 * package name and five display texts into one argument array; onCreateView puts five of them into
 * text views and uses the package name to load the icon. Each button dismisses the dialog first
 * and then calls its listener if the caller set one.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

/** One risky app: its icon, name, risk, virus, version and size; "uninstall" or "ignore". */
public class VirusDetailDialog extends DialogFragment {

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Plain fields, not kept in the arguments; while they are null, both buttons only dismiss the
     * dialog.
     */
    public ConfirmListener confirmListener;
    public CancelListener cancelListener;

    public static VirusDetailDialog newInstance(String packageName, String label, String status, String virusName,
                                                String version, String size) {
        Bundle args = new Bundle();
        // Order matters: onCreateView reads index 0 as the package name and indexes 1 to 5 into
        // the views listed in ids.
        args.putStringArray("texts", new String[]{packageName, label, status, virusName, version, size});
        VirusDetailDialog dialog = new VirusDetailDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_virus_detail, container, false);
        // Only newInstance sets the arguments, so a dialog made with the constructor alone fails
        // here.
        String[] texts = getArguments().getStringArray("texts");
        // Slot 0 is a placeholder because the package name is not shown as text, which is why the
        // loop starts at 1.
        int[] ids = {0, R.id.virus_detail_label, R.id.virus_detail_status, R.id.virus_detail_name,
                R.id.virus_detail_version, R.id.virus_detail_size};
        for (int i = 1; i < ids.length; i++) {
            ((TextView) view.findViewById(ids[i])).setText(texts[i]);
        }
        // A package that is not installed throws NameNotFoundException and gets the shield image
        // instead.
        try {
            ((ImageView) view.findViewById(R.id.virus_detail_icon))
                    .setImageDrawable(getActivity().getPackageManager().getApplicationIcon(texts[0]));
        } catch (PackageManager.NameNotFoundException e) {
            ((ImageView) view.findViewById(R.id.virus_detail_icon)).setImageResource(R.mipmap.security_shield_icons_100);
        }
        view.findViewById(R.id.virus_detail_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        view.findViewById(R.id.virus_detail_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        return view;
    }
}
