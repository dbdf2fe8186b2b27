/*
 * Sums the file sizes under the internal and external cache directories and shows the total. The
 * button deletes everything inside both directories and reports the bytes freed as the size before
 * minus the size after. cacheSize, sizeOf and deleteContents walk the trees recursively, and
 * format turns a byte count into StorageFormatter's value plus unit.
 */
package com.ralvavia.antivirus.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.CleanResult;
import unnamed.StorageFormatter;

/**
 * Shows the size of the app's cached data and clears it.
 */
public class CleanDataActivity extends BaseActivity {
    private TextView sizeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_data);
        setTitle(R.string.clean_data_title);
        sizeView = (TextView) findViewById(R.id.clean_data_size);
        sizeView.setText(getString(R.string.clean_data_size, format(cacheSize())));
        findViewById(R.id.clean_data_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Measured before deleting. Files that cannot be deleted show up again in the
                // second cacheSize call, so they are not counted as freed. For example, 5000 bytes
                // before and 200 left after reports 4800.
                long freed = cacheSize();
                for (File dir : new File[]{getCacheDir(), getExternalCacheDir()}) {
                    deleteContents(dir);
                }
                sizeView.setText(getString(R.string.clean_data_done, format(freed - cacheSize())));
            }
        });
    }

    private long cacheSize() {
        return sizeOf(getCacheDir()) + sizeOf(getExternalCacheDir());
    }

    private String format(long bytes) {
        CleanResult size = StorageFormatter.format(this, bytes);
        return size.value + size.unit;
    }

    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        // A null list means a plain file or a directory that cannot be listed, and either one
        // counts as its own length.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory; the
            // two cache directories themselves are kept.
            deleteContents(child);
            child.delete();
        }
    }
}
