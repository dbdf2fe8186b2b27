/*
 * Checks that FeedbackLauncher starts a SENDTO mail intent addressed to the feedback_email string,
 * with a subject that begins with the app name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackLauncherTest {

    @Test
    public void launchOpensMailToFeedbackAddress() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FeedbackLauncher.launch(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), intent.getDataString());
        // Only the prefix is fixed; the subject may carry more text after the app name.
        assertTrue(intent.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(activity.getString(R.string.app_name)));
    }
}
