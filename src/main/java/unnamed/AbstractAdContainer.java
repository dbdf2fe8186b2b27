/*
 * Shows an ad's content view under a fixed-height toolbar in a RelativeLayout, styling both from
 * one of two adapters taken from the ad data. setupAd must run before showView. It gives the
 * activity window to the display mode controller, copies both adapters, fills the toolbar with ad
 * info, and makes the toolbar's close finish the activity. showView rebuilds the children on every
 * call, and onDestroy detaches the window and listener and clears the layout. On a configuration
 * change the toolbar's popup menu is dismissed quietly and shown again after the next layout if it
 * had been open.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.facebook.ads.AudienceNetworkActivity;

import java.util.Collections;
import java.util.List;

/**
 * Base container for ad views that switch between regular and full screen display.
 */
public abstract class AbstractAdContainer extends RelativeLayout
    implements AdViewLifecycle {

    /**
     * Height in pixels: 56 density-independent units times the screen density, truncated. At
     * density 2.0 this is 112 px, which is also the top margin of content that is not full screen.
     */
    protected static final int toolbarHeight = (int) (56f * AdViewUtils.density);

    protected com.facebook.ads.internal.adapters.j primaryAdapter;
    protected com.facebook.ads.internal.adapters.j secondaryAdapter;

    protected final AdToolbar toolbar;
    protected final AdDataModel adModel;

    private final com.facebook.ads.internal.q.a.q displayModeController;
    private AdViewLifecycle.AdViewListener audienceNetworkListener;

    AbstractAdContainer(Context context, AdDataModel adModel) {
        // The superclass gets the application context, so this view does not keep the context it
        // was given.
        super(context.getApplicationContext());
        this.adModel = adModel;
        toolbar = new AdToolbar(getContext());
        displayModeController = new com.facebook.ads.internal.q.a.q(this);
    }

    @Override
    public void setListener(AdViewLifecycle.AdViewListener audienceNetworkListener) {
        this.audienceNetworkListener = audienceNetworkListener;
    }

     public final void setupAd(
         final AudienceNetworkActivity activity,
         com.facebook.ads.internal.adapters.v data) {
        // set the window for FullScreen support
        displayModeController.a_4 = activity.getWindow();

        // pass the ad info to the toolbar
        primaryAdapter = data.h;
        secondaryAdapter = data.d;
        // Only the first card is read, so the ad data must hold at least one card or cards.get(0)
        // throws.
        List<com.facebook.ads.internal.adapters.d> cards = Collections.unmodifiableList(data.a);
        toolbar.setAdInfo(
            data.e,
            data.f,
            data.g,
            data.b,
            data.c,
            cards.get(0).l);

        // finish the activity when the toolbar is closed
        toolbar.setToolbarListener(new AdToolbar.ToolbarListener() {
            @Override
            public final void onCloseClicked() {
                // The listener captures the activity until onDestroy replaces it with null.
                activity.finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        // Clearing the window and the toolbar listener drops the references to the activity taken
        // in setupAd.
        displayModeController.a_4 = null;
        toolbar.setToolbarListener(null);
        resetLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        // dismiss the popup menu without notifying its dismiss listener
        if (Build.VERSION.SDK_INT >= 14) {
            toolbar.popupMenu.setOnDismissListener(null);
        }
        toolbar.popupMenu.dismiss();
        if (Build.VERSION.SDK_INT >= 14) {
            // The dismiss listener is put back right away, so later dismissals by the user are
            // still reported.
            toolbar.popupMenu.setOnDismissListener(toolbar.popupDismissListener);
        }
        super.onConfigurationChanged(configuration);
        final ViewTreeObserver observer = getViewTreeObserver();
        // The popup is shown again only after the next layout pass, once the view has its new
        // size.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // show the popup menu again if it was showing before the configuration change
                if (toolbar.popupMenuShowing && Build.VERSION.SDK_INT >= 14) {
                    toolbar.popupMenu.show();
                }
                if (Build.VERSION.SDK_INT >= 14) {
                    // The listener removes itself on its first call, but only on API 14 and up,
                    // the same condition as the show call.
                    observer.removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void resetLayout() {
        // Both children and background are cleared, so showView can rebuild without stacking
        // views.
        removeAllViews();
        AdViewUtils.clearBackground(this);
    }

    /**
     * Lays out the given content view together with the toolbar.
     */
    final void showView(View view, boolean fullscreenMode, int adapterChoice) {
        // Each call starts in DEFAULT display mode; FULL_SCREEN is requested again only at the
        // end, when its conditions hold.
        displayModeController.a(com.facebook.ads.internal.q.a.q.a.DEFAULT);
        resetLayout();

        RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // In full screen mode the content fills the container and the toolbar sits over it;
        // otherwise the content starts one toolbar height down.
        layoutParams.setMargins(0, fullscreenMode ? 0 : toolbarHeight, 0, 0);
        addView(view, layoutParams);

        RelativeLayout.LayoutParams toolbarLayoutParams =
            new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                toolbarHeight);
        toolbarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int statusBarColor;
        // adapterChoice 1 picks the primary adapter. Any other value, 0 included, picks the
        // secondary one, so setupAd must have run first.
        if (adapterChoice == 1) {
            statusBarColor = primaryAdapter.b(fullscreenMode);
            toolbar.applyStyle(primaryAdapter, fullscreenMode);
        } else {
            statusBarColor = secondaryAdapter.b(fullscreenMode);
            toolbar.applyStyle(secondaryAdapter, fullscreenMode);
        }
        addView(toolbar, toolbarLayoutParams);
        // The container background takes the colour the chosen adapter returns for this mode.
        AdViewUtils.setBackgroundColor(this, statusBarColor);

        // notify the listener once all views are set up
        if (audienceNetworkListener != null) {
            audienceNetworkListener.onContentViewReady(this);
            // Full screen is entered only when a listener is set, full screen mode was asked for,
            // and the device runs KitKat (API 19) or later.
            if (fullscreenMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                displayModeController.a(com.facebook.ads.internal.q.a.q.a.FULL_SCREEN);
            }
        }
    }

    AdViewLifecycle.AdViewListener getAudienceNetworkListener() {
        return audienceNetworkListener;
    }

}
