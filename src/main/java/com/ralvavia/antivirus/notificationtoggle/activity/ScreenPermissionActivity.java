/*
 * Takes one screenshot after the user agrees to both steps. It first checks the storage write
 * permission, asking through PermissionUtils if needed, and then opens the system screen-capture
 * consent screen. On consent, onActivityResult makes a MediaProjection that mirrors the screen
 * onto a virtual display drawing into a one-image ImageReader. The first frame that arrives is
 * cropped into a Bitmap, written by save, and the activity finishes. The projection, display and
 * reader fields are set in onActivityResult and released in onDestroy.
 */
package com.ralvavia.antivirus.notificationtoggle.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.ralvavia.antivirus.R;

import java.io.FileOutputStream;
import java.util.List;

import unnamed.DebugLogger;
import unnamed.PermissionUtils;
import unnamed.ScreenshotCache;
import unnamed.ScreenshotFiles;

/**
 * The toggle notification's screenshot button: asks for the storage and screen-capture
 * permissions, takes one frame of the screen and saves it as a PNG where ScreenshotFiles puts it;
 * ScreenshotCache keeps it.
 */
@TargetApi(21)
public class ScreenPermissionActivity extends Activity implements PermissionUtils.PermissionCallback {

    /**
     * Request codes keep the capture consent result apart from the storage permission result.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_STORAGE = 2;

    /**
     * These three are created together in onActivityResult; each can still be null in onDestroy if
     * capture was refused or failed part way.
     */
    private MediaProjection projection;
    private VirtualDisplay display;
    private ImageReader reader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MediaProjection needs API 21, so older systems close at once.
        if (Build.VERSION.SDK_INT < 21) {
            finish();
            return;
        }
        if (PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            onPermissionsGranted();
        } else {
            // The result comes back through onRequestPermissionsResult below.
            PermissionUtils.requestPermissions(this, getString(R.string.toggle_screenshot_storage), REQUEST_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the callback, so the outcome is expected in onPermissionsGranted
        // or onPermissionsDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted() {
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Shows the system's own capture consent; the answer arrives in onActivityResult with
        // REQUEST_CAPTURE.
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    public void onPermissionsDenied(List<String> perms) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a refused consent or a missing Intent ends the activity without
        // a capture.
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        try {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            projection = manager.getMediaProjection(resultCode, data);
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Same size as the screen in RGBA_8888, with at most one image held; that image must
            // be closed before another can be acquired.
            reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 1);
            // new Handler() binds to the current thread's looper, so frames are handled on the
            // thread that runs onActivityResult.
            reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader imageReader) {
                    // Can return null when no new frame is ready, and then nothing is saved yet.
                    Image image = imageReader.acquireLatestImage();
                    if (image != null) {
                        // The pixels are copied into the Bitmap before the image is closed; finish
                        // then leads to onDestroy, which stops the capture.
                        save(toBitmap(image, metrics.widthPixels, metrics.heightPixels));
                        image.close();
                        finish();
                    }
                }
            }, new Handler());
            // AUTO_MIRROR shows the screen's content on this display, and its frames are drawn
            // into the reader's surface at full screen size.
            display = projection.createVirtualDisplay("screenshot", metrics.widthPixels, metrics.heightPixels,
                    metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        } catch (Exception e) {
            // A failure anywhere in setup is logged and the activity closes, leaving onDestroy to
            // release whatever was already made.
            DebugLogger.log(e);
            finish();
        }
    }

    /**
     * Rows may be padded. For example, width 1080 with pixelStride 4 and rowStride 4352 gives a
     * 1088-pixel-wide bitmap that takes the whole buffer. It is then cropped to 1080 by height.
     */
    private static Bitmap toBitmap(Image image, int width, int height) {
        Image.Plane plane = image.getPlanes()[0];
        Bitmap padded = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
        padded.copyPixelsFromBuffer(plane.getBuffer());
        return Bitmap.createBitmap(padded, 0, 0, width, height);
    }

    /**
     * The cache fields and the toast are reached only if opening and writing the file threw
     * nothing; the stream is closed either way.
     */
    private void save(Bitmap bitmap) {
        String path = ScreenshotFiles.buildScreenshotPath(this);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ScreenshotCache.lastScreenshot = bitmap;
            ScreenshotCache.lastScreenshotPath = path;
            Toast.makeText(this, getString(R.string.toggle_screenshot_saved, path), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            DebugLogger.log(e);
        }
    }

    @Override
    protected void onDestroy() {
        // The display that draws into the reader's surface is released first, then the reader,
        // then the projection is stopped.
        if (display != null) {
            display.release();
        }
        if (reader != null) {
            reader.close();
        }
        if (projection != null) {
            projection.stop();
        }
        super.onDestroy();
    }
}
