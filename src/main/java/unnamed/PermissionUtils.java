/*
 * Wraps the support library's runtime-permission calls: it checks grant state and requests one or
 * more permissions, first showing a rationale dialog when the system asks for one. It turns the
 * activity's result arrays into calls on PermissionCallback. Results reach a callback only when
 * the caller forwards its own onRequestPermissionsResult here and the callback implements
 * PermissionCallback. Both the plural and the singular denial method receive the same list.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runtime permissions: check, request with a rationale, and hand results to a PermissionCallback. */
public class PermissionUtils {

    /** Result callbacks; each implementer overrides the ones it needs. */
    public interface PermissionCallback {
        /**
         * Grants and denials each come as default no-op methods under several names, so an
         * implementer overrides the names it uses and ignores the rest.
         */
        default void onPermissionsGranted() {
        }

        default void onPermissionGranted() {
        }

        default void onCameraPermissionGranted() {
        }

        default void onPermissionsDenied(List<String> perms) {
        }

        default void onPermissionDenied(List<String> perms) {
        }
    }

    public static boolean hasPermission(Context context, String perm) {
        return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when every listed permission is granted; it stops at the first missing one, and an
     * empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (!hasPermission(context, perm)) {
                return false;
            }
        }
        return true;
    }

    /** Shows the rationale first when the system says so; cancelling it counts as a denial. */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... perms) {
        // OR-ing over all permissions shows the rationale if any one of them needs it, and the
        // request that follows still covers the whole set.
        boolean explain = false;
        for (String perm : perms) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!explain) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        // The dialog cannot be cancelled, so it closes only through a button: OK goes on to the
        // system request, and Cancel reports every requested permission as denied without asking
        // the system.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof PermissionCallback) {
                            ((PermissionCallback) activity).onPermissionsDenied(Arrays.asList(perms));
                            ((PermissionCallback) activity).onPermissionDenied(Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object callback) {
        // A cancelled system prompt can deliver empty result arrays; returning here sends neither
        // a grant nor a denial.
        if (!(callback instanceof PermissionCallback) || grantResults.length == 0) {
            return;
        }
        PermissionCallback cb = (PermissionCallback) callback;
        List<String> denied = new ArrayList<>();
        // Both bounds are checked so that arrays of unequal length cannot overrun; e.g. results
        // {GRANTED, DENIED} for permissions {A, B} give denied = [B].
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            // With nothing denied, all three grant callbacks fire, the camera one included,
            // whatever was requested.
            cb.onPermissionsGranted();
            cb.onPermissionGranted();
            cb.onCameraPermissionGranted();
        } else {
            cb.onPermissionsDenied(denied);
            cb.onPermissionDenied(denied);
        }
    }

    /** True when a denied permission no longer shows the system prompt. */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        // Returns true at the first permission for which the system would show no rationale; an
        // empty list gives false.
        for (String perm : perms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }
}
