/*
 * Plays a full-screen rewarded video ad and replaces it with an end card when playback completes.
 * The constructor builds the layouts, controls and trackers and hands five handlers to the video's
 * event bus. onCreate adds plugins, lays out the info panel, the skip button or toolbar, the close
 * button and the footer, gives the root view to the listener and starts playback. Play events
 * start impression tracking, touches feed the touch tracker, progress near the end fades the info
 * panel, errors stop playback, and completion builds the end card. videoCompleted is shared with
 * the back-press callback and ToolbarCloseListener.
 */
package unnamed;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.internal.view.d.b.LinkClickListener;
import com.facebook.ads.internal.view.d.b.PingResultListener;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RewardedVideoView implements AdViewLifecycle {

    /**
     * Each size is a density-independent value times the screen density, truncated: 12 at density
     * 1.5 gives 18 px.
     */
    private static final int marginSmall = (int)(12f * AdViewUtils.density);
    private static final int marginMedium = (int)(18f * AdViewUtils.density);
    private static final int padding = (int)(16f * AdViewUtils.density);
    private static final int ctaHeight = (int)(72f * AdViewUtils.density);
    private static final int closeButtonSize = (int) (56f * AdViewUtils.density);
    private static final int toolbarHeight = (int) (56f * AdViewUtils.density);
    private static final int skipButtonSize = (int) (28f * AdViewUtils.density);
    private static final int skipButtonMargin = (int) (20f * AdViewUtils.density);

    /**
     * One params instance is shared by the video, the content layout, the root view, the
     * completion backdrop and the MARKUP end card.
     */
    private static final RelativeLayout.LayoutParams matchParentParams =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);


    /**
     * All views, the end card controller and the trackers are built here; playback setup waits for
     * onCreate. adData.l supplies the adapter used for the info panel and the toolbar style.
     */
    public RewardedVideoView(
        Context context,
        AdDataModel adRequest,
        VideoPlayerView videoView,
        AdViewLifecycle.AdViewListener audienceNetworkListener,
        com.facebook.ads.internal.adapters.ad adData) {
        this.context = context;
        this.adListener = audienceNetworkListener;
        this.videoView = videoView;
        this.adRequest = adRequest;
        this.adData = adData;
        this.adapter = this.adData.l;
        rootView = new RelativeLayout(context);
        contentLayout = new RelativeLayout(context);
        footerView = new VideoFooterView(this.context);
        closeButton = new VideoCloseButton(this.context);
        endCardController = new com.facebook.ads.internal.view.d.b(
            this.context,
            this.adRequest,
            this.adData,
            audienceNetworkListener);

        // Loading of adData.j through this loader, aimed at contentLayout, starts in the
        // constructor, before onCreate.
        ImageLoader containerHelper =
            new ImageLoader(contentLayout, skipButtonMargin).prepare();
        containerHelper.imageConfig = AdConfig
            .getImageConfig(this.context);
        containerHelper.load(this.adData.j);

        // The callback acts only while touchTracker.hasImpression() is false, and it records
        // impressionTime before any logging or listener event.
        impressionListener = new ImpressionTracker.ImpressionCallback() {
            @Override
            public final void onImpression() {
                if (!touchTracker.hasImpression()) {
                    touchTracker.impressionTime = System.currentTimeMillis();
                    // The impression is logged only when adData.b is non-empty. Its params hold
                    // the tracker's own entries plus the encoded touch data under "touch". The
                    // listener event is sent either way.
                    if (!TextUtils.isEmpty(RewardedVideoView.this.adData.b)) {
                        Map<String, String> receivedParams = new HashMap<>();
                        RewardedVideoView.this.impressionTracker.addParams(receivedParams);
                        receivedParams.put("touch",
                            DataEncoder.encode(touchTracker.getTouchData()));
                        RewardedVideoView.this.adRequest.logImpression(
                            RewardedVideoView.this.adData.b,
                            receivedParams);
                    }
                    if (RewardedVideoView.this.adListener != null) {
                        RewardedVideoView.this
                            .adListener
                            .onEvent(com.facebook.ads.internal.view.e.b.z.REWARDED_VIDEO_IMPRESSION
                                .j);
                    }
                }
            }
        };

        // The tracker watches videoView with a 250 ms delay; the play handler starts it, not the
        // constructor.
        impressionTracker = new ImpressionTracker(videoView,
            1, impressionListener);
        impressionTracker.delayMs = 250;
        adEventLogger = new VideoEventLogger(this.context, this.adRequest,
            this.videoView, this.adData.b);

        assert videoView != null;

        // we will handle play by ourselves
        videoView.disableAutoplay();
        videoView.setIsFullScreen(true);
        videoView.setBackgroundColor(Color.BLACK);
        // The same five handler instances go to a here and to b in onDestroy, so the fields
        // holding them are final.
        videoView.getEventBus().a(
            videoCompleteListener,
            videoErrorListener,
            videoPlayListener,
            videoTouchListener,
            nearEndListener);
    }

    /**
     * The callback returns !videoCompleted: true until completion or a first toolbar close sets
     * the flag, then false.
     */
    private final AudienceNetworkActivity.a backPressListener =
        new AudienceNetworkActivity.a() {
            @Override
            public final boolean a() {
                return !videoCompleted;
            }
        };

    @Override
    public final void onCreate(
        Intent intent,
        Bundle savedInstanceState,
        AudienceNetworkActivity activity) {

        // With no video view or listener nothing is set up, and the activity never receives a
        // content view.
        if (videoView == null || adListener == null) {
            return;
        }

        if (videoView != null) {
            // configure video view
            videoView.reset();
            // Plugins are added in order: default plugin, close button, footer, fader and its
            // controller, info fade controller, then the skip button or toolbar if one is built.
            videoView.addPlugin(new DefaultVideoPlugin(context));

            // configure close button
            videoView.addPlugin(closeButton);

            // configure footer
            videoView.addPlugin(footerView);

            // configure fade on play/pause
            videoFader = new VideoOverlayView(context, true);
            // Both fade controllers use FADE_OUT_ON_PLAY with true. The info one is kept in a
            // field so the progress handler can fade the panel before the end.
            com.facebook.ads.internal.view.e.c.d videoFadeController =
                new com.facebook.ads.internal.view.e.c.d(videoFader,
                    com.facebook.ads.internal.view.e.c.d.a.FADE_OUT_ON_PLAY, true);
            videoView.addPlugin(videoFader);
            videoView.addPlugin(videoFadeController);

            // information panel
            infoPanel = new AdInfoPanel(
                context,
                ctaHeight,
                adapter,
                adRequest,
                adListener,
                endCardController.b() == com.facebook.ads.internal.view.d.b.a.INFO,
                endCardController.b() == com.facebook.ads.internal.view.d.b.a.INFO);
            infoPanel.setInfo(adData);
            infoFadeController = new com.facebook.ads.internal.view.e.c.d(infoPanel,
                com.facebook.ads.internal.view.e.c.d.a.FADE_OUT_ON_PLAY, true);
            videoView.addPlugin(infoFadeController);

            // skip button
            if (endCardController.a() && adData.k > 0) {
                skipButton =
                    new com.facebook.ads.internal.view.e.c.j(
                        context,
                        adData.k,
                        -12286980);
                skipButton
                    .setButtonMode(com.facebook.ads.internal.view.e.c.j.a.SKIP_BUTTON_MODE);
                skipButton.setOnClickListener(new SkipButtonClickListener(this));
                videoView.addPlugin(skipButton);
            } else if (!endCardController.a()) {
                // otherwise a toolbar is used to close the video
                toolbar = new AdToolbar(context);
                toolbar.setAdInfo(
                    adData.e,
                    adData.i,
                    adData.q,
                    adData.p,
                    adData.b,
                    adData.k);
                // With a non-positive adData.k the toolbar cannot close until completion calls
                // setCloseEnabled(true).
                if (adData.k <= 0) {
                    // no skip time: hide the close controls
                    toolbar.closeEnabled = false;
                    toolbar.closeButton.setVisibility(View.INVISIBLE);
                    toolbar.closeText.setVisibility(View.INVISIBLE);
                    toolbar.closeProgress.setVisibility(View.INVISIBLE);
                }
                // Ad details show at once unless the end card mode is INFO; the completion handler
                // shows them in every mode.
                if (endCardController.b() != com.facebook.ads.internal.view.d.b.a.INFO) {
                    toolbar.showAdDetails();
                }
                toolbar.setToolbarListener(new ToolbarCloseListener(this));
                videoView.addPlugin(toolbar);
            }
        }

        // The back-press listener is registered even when neither a skip button nor a toolbar was
        // built.
        activity.a(backPressListener);
        if (!TextUtils.isEmpty(adData.a)) {
            // A non-empty adData.s is used as the video URI in place of adData.a; with an empty
            // adData.a no URI is set.
            videoView.setVideoURI(TextUtils.isEmpty(adData.s) ?
                adData.a : adData.s);
        }

        final int orientation =
            activity.getResources().getConfiguration().orientation;

        // contentLayout is emptied first, then the video is added, so the video lies beneath every
        // view added after it.
        contentLayout.removeAllViews();
        contentLayout.addView(videoView, matchParentParams);
        if (infoPanel != null) {
            // The panel is detached from any earlier parent first, since Android throws when a
            // view that has a parent is added again.
            AdViewUtils.removeFromParent(infoPanel);
            infoPanel.applyOrientation(orientation);
            RelativeLayout.LayoutParams infoLayoutParam =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            infoLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            infoPanel.setPadding(padding, padding, padding, padding);
            contentLayout.addView(infoPanel, infoLayoutParam);
        }

        // The skip button is a closeButtonSize square in the top-right corner, padded on all
        // sides.
        if (skipButton != null) {
            RelativeLayout.LayoutParams param =
                new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipButton.setPadding(padding, padding, padding, padding);
            contentLayout.addView(skipButton, param);
        }

        // This button is a skipButtonSize square whose top margin also clears the toolbar: at
        // density 2 it sits 24 + 112 = 136 px below the top.
        RelativeLayout.LayoutParams closeButtonParam =
            new RelativeLayout.LayoutParams(
                skipButtonSize,
                skipButtonSize);
        closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParam.setMargins(
            marginSmall,
            marginSmall + toolbarHeight,
            marginSmall,
            marginMedium);
        contentLayout.addView(closeButton, closeButtonParam);
        // Visibility follows visibleFlag, which stays false until the first play event sets it
        // from the video view.
        updateCloseVisibility();

        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(footerView, footerParams);
        // contentLayout goes into rootView before the toolbar, so the toolbar is drawn over the
        // content.
        rootView.addView(contentLayout, matchParentParams);

        if (toolbar != null) {
            AdViewUtils.removeFromParent(toolbar);
            // The toolbar is always styled for full screen mode with the ad's adapter.
            toolbar.applyStyle(adapter, true);
            RelativeLayout.LayoutParams layoutParam =
                new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    toolbarHeight);
            rootView.addView(toolbar, layoutParam);
        }

        rootView.setLayoutParams(matchParentParams);
        // The listener gets the finished root view before playback is requested.
        adListener.onContentViewReady(rootView);
        videoView.play(com.facebook.ads.internal.view.e.a.a.USER_STARTED);
    }

    @Override
    public final void onDestroy() {
        // Playback and impression tracking stop before the handlers are passed to b and the close
        // is logged.
        stopPlayback();

        if (videoView != null) {
            videoView.getEventBus().b(
                videoCompleteListener, videoErrorListener, videoPlayListener, videoTouchListener, nearEndListener);
        }

        // The close is logged only when adData.b is non-empty, with the same tracker params and
        // encoded touch data as the impression.
        if (!TextUtils.isEmpty(adData.b)) {
            final Map<String, String> extraData = new HashMap<>();
            impressionTracker.addParams(extraData);
            extraData.put(
                "touch",
                DataEncoder.encode(touchTracker.getTouchData()));
            adRequest.logClose(
                adData.b,
                extraData);
        }

        if (toolbar != null) {
            toolbar.setToolbarListener(null);
        }

        adEventLogger.release();
        videoView = null;
        // The end card web view exists only after a MARKUP completion. Destroying it and clearing
        // both references lets a later onDestroy skip this block.
        if (endCardController.j != null) {
            WebViewUtils.destroyWebView(endCardController.j);
            endCardController.j = null;
            endCardController.k = null;
        }
        skipButton = null;
        infoPanel = null;
        infoFadeController = null;
        // After this, the completion and error handlers find adListener null and send no listener
        // events.
        adListener = null;
        context = null;
        footerView.release();
        footerView.attachedView = null;
        footerView.attachedListener = null;
    }

    @Override
    public final void onPause() {
        if (videoView != null) {
            videoView.pause(true);
        }
    }

    @Override
    public final void onResume() {
        // A missing video counts as paused, but resuming also needs a video and a listener, so
        // nothing resumes after onDestroy. The current position is applied with seekTo before
        // play.
        final boolean videoPaused = videoView == null ||
            videoView.getState() == com.facebook.ads.internal.view.e.d.d.PAUSED;
        if (videoPaused && videoView != null && adListener != null) {
            videoView.seekTo(videoView.getCurrentPosition());
            videoView.play(com.facebook.ads.internal.view.e.a.a.USER_STARTED);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {}

    @Override
    public void setListener(AdViewLifecycle.AdViewListener audienceNetworkListener) {
        // the listener is passed in the constructor
    }



    private Context context;
    private final AdDataModel adRequest;
    private final com.facebook.ads.internal.adapters.ad adData;
    private final com.facebook.ads.internal.adapters.j adapter;

    private final RelativeLayout rootView;
    private final RelativeLayout contentLayout;
    private final VideoFooterView footerView;
    private com.facebook.ads.internal.view.e.c.d infoFadeController;
    private final VideoCloseButton closeButton;
    private VideoOverlayView videoFader;
    private AdToolbar toolbar;
    public AdInfoPanel infoPanel;
    /**
     * videoCompleted, skipButton, videoView and adListener are package-visible because
     * SkipButtonClickListener and ToolbarCloseListener read them, and ToolbarCloseListener also
     * sets videoCompleted.
     */
    boolean videoCompleted = false;
    com.facebook.ads.internal.view.e.c.j skipButton;
    VideoPlayerView videoView;
    private com.facebook.ads.internal.view.d.b endCardController;
    AdViewLifecycle.AdViewListener adListener;

    /**
     * Completion swaps the video for an end card. It pings the end card URL if there is one, sets
     * videoCompleted, inserts a dark backdrop, removes the video and its controls, then builds and
     * places a view for the end card mode.
     */
    private final VideoCompleteSubscriber videoCompleteListener = new VideoCompleteSubscriber() {
        @Override
        public final void a(com.facebook.ads.internal.j.d event) {
            final com.facebook.ads.internal.view.e.b.b videoEvent =
                (com.facebook.ads.internal.view.e.b.b) event;
            if (adListener == null) {
                return;
            }
            final com.facebook.ads.internal.view.d.b endCard = endCardController;
            // ping the end card url, if there is one
            if (!TextUtils.isEmpty(endCard.f.r)) {
                HashMap<String, String> pingParams = new HashMap<>();
                UrlPingTask pingTask = new UrlPingTask(endCard.d, pingParams);
                pingTask.listener = new PingResultListener(endCard);
                pingTask.executeOnExecutor(endCard.h, new String[]{endCard.f.r});
            }
            // From here the back-press callback returns false and a toolbar close sends
            // REWARDED_VIDEO_END_ACTIVITY.
            videoCompleted = true;

            // context is null after onDestroy, so no backdrop is added then.
            if (context != null) {
                final FrameLayout background = new FrameLayout(context);
                background.setLayoutParams(matchParentParams);
                // In ARGB, 0xa6000000 is black with alpha 166 of 255, about 65% opaque. Index 0
                // places it beneath every other child.
                AdViewUtils.setBackgroundColor(background, 0xa6000000);
                contentLayout.addView(background, 0);
            }

            // The check passes only above KitKat, API 20 and up; there the layout changes that
            // follow animate over 200 ms.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                final TransitionSet transition = new AutoTransition();
                transition.setDuration(200);
                transition.setInterpolator(new AccelerateDecelerateInterpolator());
                TransitionManager.beginDelayedTransition(contentLayout, transition);
            }

            if (videoView != null) {
                videoView.reset();
                videoView.setVisibility(View.INVISIBLE);
            }
            if (toolbar != null) {
                toolbar.setCloseEnabled(true);
                toolbar.showAdDetails();
            }
            // The video, skip button, close button and footer leave the layout; the toolbar stays,
            // now able to close.
            AdViewUtils.removeFromParent(videoView, skipButton, closeButton, footerView);

            // build the end card view for the end card mode
            final com.facebook.ads.internal.view.d.b.a endCardMode = endCard.b();
            final Pair<com.facebook.ads.internal.view.d.b.a, View> container;
            // MARKUP loads endCard.g as HTML in a web view, and SCREENSHOTS shows endCard.f.m in a
            // horizontal list. Every other mode, INFO included, gets a column with icon, title,
            // body and call-to-action button.
            switch (endCardMode) {
            case MARKUP: {
                endCard.k = new LinkClickListener(endCard);
                // The web view holds its listener only through a WeakReference; endCard.k keeps
                // the strong reference, which onDestroy clears.
                endCard.j = new AdWebView(endCard.d,
                    new WeakReference<AdWebView.Listener>(endCard.k), 1);
                endCard.j.loadDataWithBaseURL(WebViewUtils.getBaseUrl(), endCard.g,
                    "text/html", "utf-8", null);
                container = new Pair<com.facebook.ads.internal.view.d.b.a, View>(endCardMode, endCard.j);
                break;
            }
            case SCREENSHOTS: {
                final RecyclerView screenshotList = new RecyclerView(endCard.d);
                screenshotList.setLayoutManager(
                    new LinearLayoutManager(endCard.d, LinearLayoutManager.HORIZONTAL, false));
                screenshotList.setAdapter(new ScreenshotAdapter(
                    Collections.unmodifiableList(endCard.f.m),
                    com.facebook.ads.internal.view.d.b.a_4));
                container = new Pair<com.facebook.ads.internal.view.d.b.a, View>(endCardMode, screenshotList);
                break;
            }
            default: {
                final AdTitleView titleView =
                    new AdTitleView(endCard.d, endCard.f.l, true, false, false);
                titleView.setTitleAndBody(endCard.f.f, endCard.f.h, false, true);
                titleView.setAlignment(Gravity.CENTER);
                final AdCallToActionButton ctaButton = new AdCallToActionButton(
                    endCard.d,
                    true,
                    false,
                    com.facebook.ads.internal.view.e.b.z.REWARDED_VIDEO_AD_CLICK.j,
                    endCard.f.l,
                    endCard.e,
                    endCard.i);
                ctaButton.setCallToAction(endCard.f.o, endCard.f.n, endCard.f.b, new HashMap<>());
                final RoundedImageView iconView = new RoundedImageView(endCard.d);
                iconView.setRadius(50);
                new ImageLoader(iconView).prepare().load(endCard.f.i);
                final LinearLayout infoLayout = new LinearLayout(endCard.d);
                infoLayout.setOrientation(LinearLayout.VERTICAL);
                infoLayout.setGravity(Gravity.CENTER);
                // The icon is a square of side b. Title and button share one params object with
                // top and bottom margins of c.
                infoLayout.addView(iconView, new LinearLayout.LayoutParams(
                    com.facebook.ads.internal.view.d.b.b,
                    com.facebook.ads.internal.view.d.b.b));
                final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(0, com.facebook.ads.internal.view.d.b.c,
                    0, com.facebook.ads.internal.view.d.b.c);
                infoLayout.addView(titleView, textParams);
                infoLayout.addView(ctaButton, textParams);
                container = new Pair<com.facebook.ads.internal.view.d.b.a, View>(endCardMode, infoLayout);
                break;
            }
            }

            // MARKUP fills the layout and INFO is centred vertically with padding, both after
            // removing the info panel. SCREENSHOTS sits below the toolbar and above a visible info
            // panel with its details shown. Other modes add nothing.
            switch (container.first) {
            case MARKUP:
                AdViewUtils.removeFromParent(infoPanel);
                contentLayout.addView(container.second,
                    matchParentParams);
                break;
            case INFO:
                AdViewUtils.removeFromParent(infoPanel);
                RelativeLayout.LayoutParams ctaParams =
                    new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                ctaParams.addRule(RelativeLayout.CENTER_VERTICAL);
                ctaParams.setMargins(padding, padding, padding, padding);
                contentLayout.addView(container.second, ctaParams);
                break;
            case SCREENSHOTS:
                if (infoPanel != null) {
                    infoPanel.setVisibility(View.VISIBLE);
                    infoPanel.detailsView.setVisibility(View.VISIBLE);
                }
                final RelativeLayout.LayoutParams screenshotParams =
                    new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                screenshotParams.setMargins(0, toolbarHeight, 0, 0);
                // ABOVE uses the info panel's id, so the list ends where the panel begins.
                screenshotParams.addRule(RelativeLayout.ABOVE, infoPanel.getId());
                contentLayout.addView(container.second, screenshotParams);
                break;
            default:
                break;
            }
            // The listener gets the completion event with the original video event as data,
            // whatever mode was shown.
            adListener.onEventWithData(
                com.facebook.ads.internal.view.e.b.z.REWARDED_VIDEO_COMPLETE.j, videoEvent);
        }
    };

    private final VideoErrorSubscriber videoErrorListener = new VideoErrorSubscriber() {
        @Override
        public final void a(com.facebook.ads.internal.j.d event) {
            if (adListener != null) {
                adListener.onEvent(com.facebook.ads.internal.view.e.b.z.REWARDED_VIDEO_ERROR.j);
            }
            // Stopping also destroys the video view, while the videoView field still refers to it.
            stopPlayback();
        }
    };

    private final VideoPlaySubscriber videoPlayListener = new VideoPlaySubscriber() {
        @Override
        public final void a(com.facebook.ads.internal.j.d event) {
            if (videoView != null) {
                // Every play event requests play with USER_STARTED and starts impression tracking
                // again.
                videoView.play(com.facebook.ads.internal.view.e.a.a.USER_STARTED);
                // start impression tracking once the video plays
                impressionTracker.start();

                // The flag takes the video view's close-button decision on each play event, and
                // the close button updates to match.
                visibleFlag.set(videoView.shouldShowCloseButton());
                updateCloseVisibility();
            }

        }
    };

    private final VideoTouchSubscriber videoTouchListener = new VideoTouchSubscriber() {
        @Override
        public final void a(com.facebook.ads.internal.j.d event) {
            final com.facebook.ads.internal.view.e.b.t videoEvent =
                (com.facebook.ads.internal.view.e.b.t) event;
            // Each touch event's fields b and a are recorded along with the video view, and the
            // encoded touch data goes into the impression and close logs.
            touchTracker.recordTouch(videoEvent.b, videoView, videoEvent.a);
        }
    };

    private final VideoProgressSubscriber nearEndListener = new VideoProgressSubscriber() {
        @Override
        public final void a(com.facebook.ads.internal.j.d event) {
            // This runs once: when 3000 ms or less remain and f is still true, f is set false and
            // the panel fades. For a 30 000 ms video it fires at position 27 000 or later.
            if (videoView != null && infoFadeController != null &&
                videoView.getDuration() - videoView.getCurrentPosition() <= 3000 && infoFadeController.f) {
                infoFadeController.f = false;
                // Fade out the buttons and other info panel before ad finish playing
                infoFadeController.a((AnimatorListenerAdapter) null);
            }
        }
    };

    private final TouchTracker touchTracker = new TouchTracker();
    /**
     * Set on each play event; true shows the close button, false removes it from layout with GONE.
     */
    private final AtomicBoolean visibleFlag = new AtomicBoolean(false);

    private void updateCloseVisibility() {
        closeButton.setVisibility(visibleFlag.get() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by the error handler and onDestroy; the null checks let it run after the video field
     * is cleared.
     */
    public final void stopPlayback() {
        if (videoView != null) {
            videoView.stop();
            videoView.destroy();
        }
        if (impressionTracker != null) {
            impressionTracker.stop();
        }
    }

    private final ImpressionTracker impressionTracker;
    private final ImpressionTracker.ImpressionCallback impressionListener;
    private final VideoEventLogger adEventLogger;

}
