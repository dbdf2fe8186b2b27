/*
 * Tests the torch activity with two fake cameras, only the second reporting a flash. The activity
 * asks for the camera permission with request code 7766 when set up. After the grant, the torch on
 * the flash camera turns on, each tap on the switch toggles it, and destroying the activity turns
 * it off.
 */
package com.ralvavia.antivirus.notificationtoggle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.ralvavia.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

@RunWith(RobolectricTestRunner.class)
public class TorchActivityTest {

    @Test
    public void asksForTheCameraThenSwitchesTheTorch() {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        ShadowCameraManager shadowCameras = shadowOf(cameras);
        // Camera "0" has no flash info, so the activity has to pick "1", the only camera with
        // FLASH_INFO_AVAILABLE set to true.
        shadowCameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraCharacteristics withFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowCameras.addCamera("1", withFlash);

        ActivityController<TorchActivity> controller = Robolectric.buildActivity(TorchActivity.class).setup();
        TorchActivity activity = controller.get();
        assertEquals(7766, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Before the grant, the torch switch is not selected.
        assertFalse(activity.findViewById(R.id.torch_switch).isSelected());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is passed back under the same request code the activity used.
        activity.onRequestPermissionsResult(7766, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowCameras.getTorchMode("1"));
        activity.findViewById(R.id.torch_switch).performClick();
        assertFalse(shadowCameras.getTorchMode("1"));
        activity.findViewById(R.id.torch_switch).performClick();
        assertTrue(shadowCameras.getTorchMode("1"));
        // Running the lifecycle through to destroy must leave the torch off.
        controller.pause().stop().destroy();
        assertFalse(shadowCameras.getTorchMode("1"));
    }
}
