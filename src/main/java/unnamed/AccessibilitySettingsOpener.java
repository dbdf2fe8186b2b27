/*
 * Handles a LockDialog confirmation by opening the system accessibility settings and then starting
 * AccessibilityGuide with this activity and argument 1. An exception from either step is logged,
 * and a failure while logging is ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public final class AccessibilitySettingsOpener implements LockDialog.OnConfirmListener {
    final AppLockController appLockController;
    final Activity activity;

    public AccessibilitySettingsOpener(AppLockController appLockController, Activity activity){
        this.appLockController = appLockController;
        this.activity = activity;
    }

    @Override
    public final void onConfirm(){
        try {
            activity.startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
            // The guide starts only if opening the settings screen did not throw.
            new AccessibilityGuide().start(activity, 1);
            return;
        }catch(Exception e){
            try {
                DebugLogger.log(e);
                return;
            }catch(Exception ignored){
                return;
            }

        }
    }
}
