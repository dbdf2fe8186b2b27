/*
 * Holds the views of one big-file row and fills them in bind. A tap anywhere on the row toggles
 * the check box, which then fires whatever change listener the last bind installed.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;

/** A row of the big-file list: name, size and a check box; a tap on the row toggles the box. */
class FileRowHolder extends RecyclerView.ViewHolder {
    final TextView name;
    final TextView size;
    final CheckBox check;

    FileRowHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_big_file, parent, false));
        name = itemView.findViewById(R.id.big_file_name);
        size = itemView.findViewById(R.id.big_file_bytes);
        check = itemView.findViewById(R.id.big_file_check);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check.toggle();
            }
        });
    }

    void bind(String path, long bytes, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        name.setText(new File(path).getName());
        size.setText(Formatter.formatFileSize(itemView.getContext(), bytes));
        // The listener is detached while the checked state of a recycled row is restored, so the
        // restore reports no change. It is attached again afterwards for real taps.
        check.setOnCheckedChangeListener(null);
        check.setChecked(checked);
        check.setOnCheckedChangeListener(listener);
    }
}
