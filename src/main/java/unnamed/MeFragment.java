/*
 * Builds the profile screen: it inflates the layout, binds the rows, shows a new-marker based on a
 * config value, and sizes a status-bar placeholder. Each row's click is filtered against fast
 * repeats, logged as an event, and then opens an activity, the feedback flow or a store page.
 * onAttach stores the context used by onCreateView, the click handlers and
 * CleanSizeAnimatorListener, so the fragment lifecycle's attach-before-create order is needed.
 * cancelAnimations stops whichever of the two held animators exist.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.base.tools.AppEventsHelper;
import com.ralvavia.antivirus.me.AboutActivity;
import com.ralvavia.antivirus.me.CleanDataActivity;
import com.ralvavia.antivirus.me.MainSettingActivity;

public final class MeFragment extends BaseFragment {
    private LinearLayout aboutItem;
    private LinearLayout cleanDataItem;
    /**
     * Set in onAttach; it is read for the status bar height, by the click handlers to build
     * intents, and by CleanSizeAnimatorListener for string resources.
     */
    Context context;
    private LinearLayout feedbackItem;
    /**
     * Public so other code can store a running animator here, letting cancelAnimations stop it.
     */
    public ValueAnimator savedAnimator;
    private ValueAnimator pendingAnimator;
    /**
     * Set to true only by cancelAnimations, and only when pendingAnimator existed.
     */
    private boolean animationCancelled;

    /**
     * Package-visible so CleanSizeAnimatorListener can write the styled version text into it.
     */
    TextView versionText;
    public long junkSaved;
    public int daysUsed;
    private LinearLayout settingsItem;
    private TextView titleText;
    private RelativeLayout updateItem;

    // Keeps the context the fragment is attached to
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);

        versionText = view.findViewById(R.id.version);
        titleText = (TextView) view.findViewById(R.id.center_title);
        settingsItem = (LinearLayout) view.findViewById(R.id.item_setting);
        feedbackItem = (LinearLayout) view.findViewById(R.id.item_feedback);
        cleanDataItem = (LinearLayout) view.findViewById(R.id.item_clean_data);
        updateItem = (RelativeLayout) view.findViewById(R.id.item_update);
        aboutItem = (LinearLayout) view.findViewById(R.id.item_about);
        ImageView newDot = view.findViewById(R.id.new_dot);
        // Long.valueOf throws NumberFormatException for a null or non-numeric string, so the
        // config value must be a number. Example: "3" gives 3 > 2, so the dot shows; "2" leaves
        // the layout's own visibility.
        long presentVersionCode = Long.valueOf(ConfigManager.getInstance().getValue("app_version"));
        if (presentVersionCode > 2L) {
            newDot.setVisibility(View.VISIBLE);
        }

        // On API 21 and above, the placeholder view is resized to the real status bar height so
        // the content starts below the bar; older versions keep the height set in the layout.
        if (Build.VERSION.SDK_INT >= 21) {
            View statusBarView = view.findViewById(R.id.status_bar_me);
            statusBarView.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DimenUtil.getStatusBarHeight(context)));
        }

        // Opens the store page of the pro version, falling back to any viewer of the link
        view.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The first attempt is pinned to the store app's package; if that app is
                    // missing, startActivity throws and the catch below retries.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.ralvavia.antivirus.pro"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.android.vending");
                    startActivity(intent, null);
                } catch (Exception ex) {
                    // The retry drops the package, so any activity that can view the link may open
                    // it; if none can, the error is only logged.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.ralvavia.antivirus.pro");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent, null);
                    } catch (Exception mEx) {
                        try {
                            // Wrapped so that a failure in logging cannot escape the click
                            // handler.
                            DebugLogger.log(mEx);
                        } catch (Exception exx) {
                            // nothing to do
                        }
                    }
                }

            }
        });

        // The pro build has nothing to promote
        if (AppHolder.getContext().getPackageName().equals("com.ralvavia.antivirus.pro")) {
            view.findViewById(R.id.rate).setVisibility(View.GONE);
        }

        settingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that ClickFilter reports as fast for this view id are dropped completely,
                // with no event and no navigation.
                if (!ClickFilter.isFastClick(view.getId())) {
                    AppEventsHelper.INSTANCE.logEvent("me_to_setting");
                    Intent intent = new Intent(context, MainSettingActivity.class);
                    startActivity(intent, null);
                }
            }
        });

        feedbackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickFilter.isFastClick(view.getId())) {
                    AppEventsHelper.INSTANCE.logEvent("me_to_feedback");
                    FeedbackLauncher.launch(getActivity());
                }
            }
        });

        cleanDataItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickFilter.isFastClick(view.getId())) {
                    AppEventsHelper.INSTANCE.logEvent("me_to_cleandata");
                    Intent intent = new Intent(context, CleanDataActivity.class);
                    startActivity(intent, null);
                }
            }
        });

        updateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickFilter.isFastClick(view.getId())) {
                    try {
                        // Same two-step launch as the rate button, but the link comes from UiUtils
                        // and is started through the stored context instead of the fragment.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(UiUtils.getStoreUrl(context.getApplicationContext())));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.android.vending");
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        Uri uri = Uri.parse(UiUtils.getStoreUrl(context.getApplicationContext()));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (Exception mEx) {
                            try {
                                DebugLogger.log(mEx);
                            } catch (Exception exx) {
                                // nothing to do
                            }
                        }
                    }
                    // Logged after the launch attempt whether or not any activity opened, because
                    // every failure above is caught.
                    AppEventsHelper.INSTANCE.logEvent("me_to_update");
                }
            }
        });

        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickFilter.isFastClick(view.getId())) {
                    AppEventsHelper.INSTANCE.logEvent("me_to_about");
                    Intent intent = new Intent(getActivity(), AboutActivity.class);
                    startActivity(intent, null);
                }
            }
        });

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Can be called repeatedly; ValueAnimator.cancel on an animator that is not running does
     * nothing, while a running one stops at its current value and notifies its listeners.
     */
    public final void cancelAnimations() {
        if (pendingAnimator != null) {
            pendingAnimator.cancel();
            this.animationCancelled = true;
        }
        if (savedAnimator != null) {
            savedAnimator.cancel();
        }
    }
}
