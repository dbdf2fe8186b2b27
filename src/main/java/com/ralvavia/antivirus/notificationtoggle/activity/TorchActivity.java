/*
 * Turns the camera flash into a torch. onCreate asks for the camera permission through
 * BaseCameraActivity. startCamera then finds the first camera with a flash, stores its id and
 * turns it on. setTorch switches the flash, records the result in torchOn and updates the button.
 * The button toggles the flash, or asks for the permission again while no camera is known, and
 * onDestroy turns the flash off.
 */
package com.ralvavia.antivirus.notificationtoggle.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvavia.antivirus.R;

import unnamed.BaseCameraActivity;
import unnamed.DebugLogger;

/**
 * The torch: once the camera permission is held, turns on the flash of the first camera that has
 * one; the button turns it off and on again, and leaving the screen turns it off.
 */
@TargetApi(23)
public class TorchActivity extends BaseCameraActivity {

    private TextView torchButton;
    /**
     * Null until startCamera finds a flash; while null, the button asks for the permission again.
     */
    private String cameraId;
    /**
     * Changes only after setTorchMode succeeds.
     */
    private boolean torchOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torch);
        torchButton = (TextView) findViewById(R.id.torch_switch);
        torchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraId == null) {
                    requestCameraPermission();
                } else {
                    setTorch(!torchOn);
                }
            }
        });
        requestCameraPermission();
    }

    @Override
    public void startCamera() {
        // Cleared first so a failed search leaves no stale id behind.
        cameraId = null;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                for (String id : manager.getCameraIdList()) {
                    // Boolean.TRUE.equals treats a missing characteristic (null) as no flash.
                    if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                        cameraId = id;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            DebugLogger.log(e);
        }
        if (cameraId == null) {
            Toast.makeText(this, R.string.torch_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        setTorch(true);
    }

    private void setTorch(boolean on) {
        try {
            ((CameraManager) getSystemService(Context.CAMERA_SERVICE)).setTorchMode(cameraId, on);
            // Left unchanged if setTorchMode throws, so the button below still shows the last
            // state that worked.
            torchOn = on;
        } catch (Exception e) {
            DebugLogger.log(e);
        }
        // The label names the action a tap will take, so it reads off while the torch is on.
        torchButton.setText(torchOn ? R.string.torch_off : R.string.torch_on);
        torchButton.setSelected(torchOn);
    }

    @Override
    protected void onDestroy() {
        // Only a lit torch is switched off, so setTorch is never called with a null id here.
        if (torchOn) {
            setTorch(false);
        }
        super.onDestroy();
    }
}
