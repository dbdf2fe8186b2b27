/*
 * Shows an alert explaining a permanently denied permission. OK opens this package's system
 * app-details settings for a result, and cancel only dismisses.
 */
package com.ralvavia.antivirus.base.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import unnamed.R;

/**
 * Tells the user that a permission was permanently denied and offers this app's system settings
 * page, started for result with {@link #DEFAULT_SETTINGS_REQ_CODE}.
 */
public class AppSettingsDialog {
    /**
     * The caller's onActivityResult should check this code to notice the return from settings.
     */
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void show() {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.settings_dialog_title)
                    .setMessage(R.string.settings_dialog_rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The package URI built from this app's own name opens its details
                            // page rather than the general settings list.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}
