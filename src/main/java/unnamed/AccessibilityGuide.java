package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.ralvavia.antivirus.R;

/**
 * Tells the user, over the system accessibility settings, which service to switch on.
 */
public class AccessibilityGuide {
    /**
     * @param type 1 is the app-lock service
     */
    public void start(Activity activity, int type) {
        if (type == 1) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.applock_accessibility_guide,
                            activity.getString(R.string.applock_accessibility_label)),
                    Toast.LENGTH_LONG).show();
        }
    }
}
