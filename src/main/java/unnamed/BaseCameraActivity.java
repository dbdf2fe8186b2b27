/*
 * Requires subclasses to implement startCamera and calls it once the camera permission is held.
 * That happens at once if the permission is already granted, after a successful runtime request,
 * or on return from the app settings screen with the permission now granted. A denial shows the
 * settings dialog only when PermissionUtils reports it as permanent.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.ralvavia.antivirus.base.easypermissions.AppSettingsDialog;

import java.util.List;

/**
 * Base for camera related activities.
 * Handles the camera permission through
 * PermissionUtils
 */

public abstract class BaseCameraActivity extends BaseActivity implements PermissionUtils.PermissionCallback {

    private static final String CLASS_NAME = BaseCameraActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // An exception from the parent setup is logged instead of ending the activity.
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            try {
                DebugLogger.log(e);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The framework handling runs first, then the result is forwarded to PermissionUtils with
        // this activity as the callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public final void requestCameraPermission() {
        if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
            startCamera();
        } else {
            // Request code 7766 tags this request, and the rationale string is passed along for
            // PermissionUtils to show.
            PermissionUtils.requestPermissions(this,
                    getResources().getString(R.string.camera_permission_rationale),
                    7766,
                    new String[]{Manifest.permission.CAMERA});
        }
    }

    public abstract void startCamera();

    @Override
    public final void onPermissionsGranted() {
        startCamera();
    }

    @Override
    public final void onPermissionsDenied(List<String> perms) {
        // A denial that can still be asked again shows nothing, so the user must trigger
        // requestCameraPermission again.
        if (PermissionUtils.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant may have happened on the settings screen, outside the runtime request, so the
        // permission is checked again on return from the settings dialog's request code.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE && PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
            startCamera();
        }
    }
}
