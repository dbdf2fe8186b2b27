/*
 * Drives the ad SDK's interstitial activity under Robolectric and inspects the
 * NativeInterstitialView that becomes the first child of the content frame. The windowed launch
 * expects several things: content pushed below a 56 dp toolbar, PRIMARY's background colour and no
 * full-screen system UI flag. The ad-options popup must come back after a rotation, and close plus
 * destroy must empty the view. A second launch with FULL_SCREEN set expects no top margin, the
 * full-screen background colour and the full-screen flag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.internal.adapters.d;
import com.facebook.ads.internal.adapters.j;
import com.facebook.ads.internal.adapters.v;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class AbstractAdContainerTest {

    /**
     * The two instances share their last four arguments and differ only in the first two. The
     * colour assertions below read their expected values from PRIMARY.
     */
    private static final j PRIMARY = new j(0xFFEEEEEE, 0xFF111111, 0xFF202020, 0xFF606060, 0xFF4483FC, 0xFFFFFFFF);
    private static final j SECONDARY = new j(0xFF00AA00, 0xFF005500, 0xFF202020, 0xFF606060, 0xFF4483FC, 0xFFFFFFFF);

    /** The SDK starts its activity with the view type, the ad data and the display mode. */
    private ActivityController<AudienceNetworkActivity> start(boolean fullScreen) {
        v data = new v();
        d card = new d();
        card.title = "Title";
        card.body = "Body";
        data.a.add(card);
        data.e = "Page";
        data.g = "Why this ad";
        data.c = "token-3";
        data.h = PRIMARY;
        data.d = SECONDARY;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceNetworkActivity.class)
                .putExtra(AudienceNetworkActivity.VIEW_TYPE, AudienceNetworkActivity.INTERSTITIAL)
                .putExtra(AudienceNetworkActivity.AD_DATA, data)
                .putExtra(NativeInterstitialView.FULL_SCREEN, fullScreen);
        // setup() runs the activity through create, start, resume and visible, so the container is
        // attached when the test reads it.
        return Robolectric.buildActivity(AudienceNetworkActivity.class, intent).setup();
    }

    private static NativeInterstitialView container(AudienceNetworkActivity activity) {
        // The container is found by position, as the first child of the android.R.id.content
        // frame, rather than by id.
        return (NativeInterstitialView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void containerLaysOutUnderToolbarKeepsPopupAndCleansUp() {
        ActivityController<AudienceNetworkActivity> controller = start(false);
        AudienceNetworkActivity activity = controller.get();
        NativeInterstitialView view = container(activity);
        // The toolbar height is 56 dp converted with the density held by AdViewUtils. The cast
        // truncates, so a density of 1.5 gives 84 pixels.
        int toolbarHeight = (int) (56 * AdViewUtils.density);
        RelativeLayout.LayoutParams content = (RelativeLayout.LayoutParams) view.getChildAt(0).getLayoutParams();
        assertEquals(toolbarHeight, content.topMargin);
        // The toolbar is the second child, drawn above the content that sits under it.
        assertSame(view.toolbar, view.getChildAt(1));
        assertEquals(toolbarHeight, view.toolbar.getLayoutParams().height);
        assertEquals(PRIMARY.backgroundColor, ((ColorDrawable) view.getBackground()).getColor());
        int uiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // In windowed mode the decor view must not carry SYSTEM_UI_FLAG_FULLSCREEN.
        assertEquals(0, uiFlags & View.SYSTEM_UI_FLAG_FULLSCREEN);

        // the ad-options popup, opened from the toolbar, shows again after a rotation
        TextView adOptions = null;
        // The ad-options entry is found by its label text, not by id. If no child matches,
        // adOptions stays null and the click below throws.
        for (int i = 0; i < view.toolbar.getChildCount(); i++) {
            View child = view.toolbar.getChildAt(i);
            if (child instanceof TextView && activity.getString(R.string.ad_options)
                    .equals(((TextView) child).getText().toString())) {
                adOptions = (TextView) child;
            }
        }
        adOptions.performClick();
        assertTrue(shadowOf(view.toolbar.popupMenu).isShowing());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Robolectric keeps the same activity instance across a configuration change only when the
        // activity handles that change itself, so this checks the container survives rather than
        // being rebuilt.
        assertSame(activity, controller.get());
        assertFalse(shadowOf(view.toolbar.popupMenu).isShowing());
        // After rotation the popup is closed, but popupMenuShowing still records that it was open.
        // The next layout pass, run by idling the main looper, reopens it from that flag.
        assertTrue(view.toolbar.popupMenuShowing);
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view.toolbar.popupMenu).isShowing());

        view.toolbar.closeButton.performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Destroying the activity must strip the container's children and clear its background.
        assertEquals(0, view.getChildCount());
        assertNull(view.getBackground());

        AudienceNetworkActivity fullScreen = start(true).get();
        NativeInterstitialView full = container(fullScreen);
        // Full-screen mode has no toolbar offset, so the content starts at a top margin of 0.
        assertEquals(0, ((RelativeLayout.LayoutParams) full.getChildAt(0).getLayoutParams()).topMargin);
        assertEquals(PRIMARY.fullScreenBackgroundColor, ((ColorDrawable) full.getBackground()).getColor());
        uiFlags = fullScreen.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, uiFlags & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
