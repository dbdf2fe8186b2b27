/*
 * Starts AboutActivity with an explicit intent and checks that it shows the app name and the
 * version text, with "1.0" filled into the about_version string.
 */
package com.ralvavia.antivirus.me;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsNameAndVersion() {
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
        assertEquals(app.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.about_name)).getText().toString());
        // The expected text is the about_version format with "1.0" filled in, so a change of the
        // app's version name makes this check fail.
        assertEquals(app.getString(R.string.about_version, "1.0"), ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
    }
}
