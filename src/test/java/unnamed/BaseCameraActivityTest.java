/*
 * Walks BaseCameraActivity through its camera permission paths, using a subclass that counts
 * startCamera calls. A first request only asks, with code 7766. A denial brings up a dialog whose
 * positive button opens this app's details settings for a result with code 16061. Returning from
 * there with the permission now granted starts the camera. A grant at the prompt, or a request
 * while the permission is already held, starts it directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseCameraActivityTest {

    /**
     * Replaces the real camera start with a counter, so the number of starts on each path can be
     * checked.
     */
    public static class CameraActivity extends BaseCameraActivity {
        int started;

        @Override
        public void startCamera() {
            started++;
        }
    }

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void asksThenStartsOrSendsToSettings() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.requestCameraPermission();
        assertEquals(7766, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric does not grant CAMERA by default, so the request only asks and the camera
        // has not started.
        assertEquals(0, activity.started);

        // Denied for good: the settings dialog leads to this app's settings page.
        activity.onRequestPermissionsResult(7766, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, forResult.intent.getAction());
        assertEquals(16061, forResult.requestCode);
        assertEquals(0, activity.started);

        // Granted in the settings, then back: the camera starts once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Delivers the settings result back to the activity. With CAMERA now granted, the camera
        // starts once.
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertEquals(1, activity.started);

        // Granted at the prompt: the camera starts once more.
        activity.onRequestPermissionsResult(7766, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, activity.started);
        activity.requestCameraPermission();
        // With the permission already held, requestCameraPermission starts the camera straight
        // away instead of asking again.
        assertEquals(3, activity.started);
    }
}
