/*
 * Tests the screen-capture activity: it first asks for storage permission, then for screen-capture
 * consent, and either leaves when refused or saves a screenshot. In the second test three shadow
 * classes replace the system capture path. The projection manager returns a projection, the
 * projection draws one frame into the surface it is given, and the captured image's single plane
 * returns a buffer whose rows carry 8 bytes of padding. The activity's result is read back from
 * ScreenshotCache, so the first test clears its path beforehand.
 */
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageReader;

import java.io.File;
import java.nio.ByteBuffer;

import unnamed.ScreenshotCache;

@RunWith(RobolectricTestRunner.class)
public class ScreenPermissionActivityTest {

    @Test
    public void asksForStorageThenScreenCaptureAndLeavesWhenRefused() {
        ScreenshotCache.lastScreenshotPath = null;
        ScreenPermissionActivity activity = Robolectric.buildActivity(ScreenPermissionActivity.class).setup().get();
        // On setup the activity requests WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The system's permission prompt; no capture is asked before the grant.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Only the permission prompt was started; capture consent is not yet asked.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Feeding the grant back under the request code the activity used makes it move on to
        // capture consent.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Intent expected = ((MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        // The request matches the component of the platform's createScreenCaptureIntent.
        assertEquals(expected.getComponent(), asked.intent.getComponent());
        // Refusing consent makes the activity finish without setting a screenshot path.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertNull(ScreenshotCache.lastScreenshotPath);
    }

    /** The system's screen capture: the projection it grants posts a frame to the surface. */
    @Implements(MediaProjectionManager.class)
    public static class SystemProjectionManager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            // Returns a new MediaProjection whatever the result code and data, so the consent
            // result in the test yields a projection.
            return Shadow.newInstanceOf(MediaProjection.class);
        }
    }

    @Implements(MediaProjection.class)
    public static class SystemProjection {
        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                      Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            // Locks the surface, fills it and posts it once, which hands the image reader a frame;
            // the display returned is null.
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(Color.RED);
            surface.unlockCanvasAndPost(canvas);
            return null;
        }

        /**
         * Stopping this projection has nothing to release.
         */
        @Implementation
        protected void stop() {
        }
    }

    /** The captured frame's pixels, each row padded by 8 bytes as the system may pad them. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class CapturedImage extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            // Each row holds widthPixels × 4 bytes plus 8 bytes of padding. A 320-pixel-wide
            // screen gives a stride of 1288 bytes: 322 four-byte slots, of which only 320 are
            // pixels.
            final int rowStride = metrics.widthPixels * 4 + 8;
            final ByteBuffer pixels = ByteBuffer.allocate(rowStride * metrics.heightPixels);
            // The stride is a multiple of 4, so stride × height is too, and writing four bytes per
            // pass fills the buffer exactly, padding included.
            while (pixels.hasRemaining()) {
                pixels.put((byte) 0xff).put((byte) 0).put((byte) 0).put((byte) 0xff);
            }
            // Rewinding sets the position back to 0, so the reader sees the data from the start.
            pixels.rewind();
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    // Four bytes per pixel, matching the width × 4 in the stride.
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return pixels;
                }
            }};
        }
    }

    @Test
    @Config(shadows = {SystemProjectionManager.class, SystemProjection.class, CapturedImage.class})
    public void savesTheCapturedScreen() {
        // With storage already granted, the first activity-for-result is the capture consent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScreenPermissionActivity activity = Robolectric.buildActivity(ScreenPermissionActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        // Idling the main looper delivers the frame and lets the activity save it and finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The row padding is cut off: the screenshot is the screen's size.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width and height equal the screen's, not the 322 slots per row the stride would give on
        // a 320-pixel screen.
        assertEquals(metrics.widthPixels, ScreenshotCache.lastScreenshot.getWidth());
        assertEquals(metrics.heightPixels, ScreenshotCache.lastScreenshot.getHeight());
        // The saved file lies under ScreenCapture/Screenshots with a Screenshot_ prefix and is not
        // empty.
        assertTrue(ScreenshotCache.lastScreenshotPath.contains("ScreenCapture/Screenshots/Screenshot_"));
        assertTrue(new File(ScreenshotCache.lastScreenshotPath).length() > 0);
    }
}
