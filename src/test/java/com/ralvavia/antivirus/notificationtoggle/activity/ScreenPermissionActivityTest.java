package com.ralvavia.antivirus.notificationtoggle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ScreenshotCache;

@RunWith(RobolectricTestRunner.class)
public class ScreenPermissionActivityTest {

    @Test
    public void asksForScreenCaptureAndLeavesWhenRefused() {
        ScreenPermissionActivity activity = Robolectric.buildActivity(ScreenPermissionActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Intent expected = ((MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        assertEquals(expected.getComponent(), asked.intent.getComponent());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertNull(ScreenshotCache.lastScreenshotPath);
    }
}
