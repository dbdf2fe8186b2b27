package com.ralvavia.antivirus.notificationtoggle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ScreenshotCache;

@RunWith(RobolectricTestRunner.class)
public class ScreenPermissionActivityTest {

    @Test
    public void asksForStorageThenScreenCaptureAndLeavesWhenRefused() {
        ScreenPermissionActivity activity = Robolectric.buildActivity(ScreenPermissionActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The system's permission prompt; no capture is asked before the grant.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Intent expected = ((MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        assertEquals(expected.getComponent(), asked.intent.getComponent());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertNull(ScreenshotCache.lastScreenshotPath);
    }
}
