/*
 * A plain dialog that stores four preformatted strings when constructed and puts them into its
 * layout when the dialog is created. The name becomes the window title, and the other three fill
 * text views.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** Shows a junk file's name, kind, size and path, with an OK button. */
public class FileDetailDialog extends Dialog {
    private final String name;
    private final String type;
    private final String size;
    private final String path;

    public FileDetailDialog(Activity activity, String name, String type, String size, String path) {
        super(activity);
        this.name = name;
        this.type = type;
        this.size = size;
        this.path = path;
    }

    /**
     * The strings are applied here rather than in the constructor because no view exists until
     * setContentView has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_detail);
        setTitle(name);
        ((TextView) findViewById(R.id.file_detail_type)).setText(type);
        ((TextView) findViewById(R.id.file_detail_size)).setText(size);
        ((TextView) findViewById(R.id.file_detail_path)).setText(path);
        findViewById(R.id.file_detail_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
