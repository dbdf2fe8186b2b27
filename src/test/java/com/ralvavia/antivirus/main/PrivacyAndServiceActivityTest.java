/*
 * Opens the privacy and service screen once for each value of the gotoWebview extra and checks the
 * title it shows and the page its WebView loads: 0 and 1 give their own titles, and any other
 * value gives an empty title and no page.
 */
package com.ralvavia.antivirus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndServiceActivityTest {

    /**
     * Starts the activity with an explicit intent that carries only the gotoWebview extra.
     */
    private PrivacyAndServiceActivity open(int gotoWebview) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyAndServiceActivity.class)
                .putExtra("gotoWebview", gotoWebview);
        return Robolectric.buildActivity(PrivacyAndServiceActivity.class, intent).setup().get();
    }

    @Test
    public void eachExtraShowsItsOwnTitleAndLoadsItsPage() {
        PrivacyAndServiceActivity privacy = open(0);
        assertEquals(privacy.getString(R.string.privacy_policy),
                ((TextView) privacy.findViewById(2131755219)).getText().toString());
        assertEquals("https://policy.example/",
                shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());

        PrivacyAndServiceActivity terms = open(1);
        assertEquals(terms.getString(R.string.terms_of_service),
                ((TextView) terms.findViewById(2131755219)).getText().toString());
        // The terms screen loads the same page as the privacy screen; only the title differs.
        assertEquals("https://policy.example/",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());

        // Neither 0 nor 1 is matched here, so the title stays empty and the WebView never loads
        // anything.
        PrivacyAndServiceActivity other = open(2);
        assertEquals("", ((TextView) other.findViewById(2131755219)).getText().toString());
        assertNull(shadowOf((WebView) other.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
