/*
 * Home screen fragment that wires the feature tiles, a repeating share and gift pulse, a one-off
 * slide of the space panel with a trailing arrow, and a problem-app display. onCreateView binds
 * views and starts the pulse and slide; onResume re-reads the stored problem package list, keeps
 * only installed packages, and either shows their count with a one-time fade to the problem colour
 * or resets to the normal look. The package-private fields clickLocked, context, shareIcon,
 * colorBackground, spaceFrame and arrowImage are shared with the separate listener classes, which
 * rely on onAttach having set context.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 完整道理： 这个八个入口，该什么显示什么，什么时候消失什么
 * <p/>
 * 简单道理： 主页界面
 */
public final class HomeFragment extends BaseFragment {
    private LinearLayout appManagerView;
    private LinearLayout appLockView;
    private FrameLayout giftFrame;
    private ImageView giftImage;
    /**
     * Package-private so ShareClickListener can use it as the shared element; onResume swaps its
     * drawable, so it must be an ImageView.
     */
    View shareIcon;
    private View helpView;
    private TextView countText;
    private TextView countTitleText;
    private TextView countUnitText;
    /**
     * Painted on each frame by ColorUpdateListener during the fade and reset to home_normal by
     * onResume when no problem apps remain.
     */
    FrameLayout colorBackground;
    FrameLayout spaceFrame;
    ImageView arrowImage;
    private ImageView backgroundImage;
    /**
     * Set once the problem colour fade has started. It is never cleared here, so later onResume
     * calls on this instance don't restart the fade.
     */
    private boolean colorAnimated;
    /**
     * Holds a colour resource id: statusbar_bg_dark after a reset in onResume, antivirus_problem
     * once the problem fade ends.
     */
    public int statusBarColorRes;
    Context context;
    private FrameLayout container;
    private LinearLayout junkView;
    private LinearLayout boostView;
    private Handler handler = new Handler();
    /**
     * True only while the problem colour fade runs; the junk, boost, app manager and app-lock
     * listeners ignore taps while it is set.
     */
    boolean clickLocked = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        if (isAdded()) {
            junkView = (LinearLayout) view.findViewById(R.id.home_junk);
            boostView = (LinearLayout) view.findViewById(R.id.home_boost);
            appManagerView = (LinearLayout) view.findViewById(R.id.home_app_manager);
            appLockView = (LinearLayout) view.findViewById(R.id.home_app_lock);
            giftFrame = (FrameLayout) view.findViewById(R.id.home_gift_frame);
            giftImage = (ImageView) view.findViewById(R.id.home_gift);
            shareIcon = view.findViewById(R.id.home_share);
            colorBackground = (FrameLayout) view.findViewById(R.id.home_color_background);
            countText = (TextView) view.findViewById(R.id.home_count);
            countTitleText = (TextView) view.findViewById(R.id.home_count_title);
            countUnitText = (TextView) view.findViewById(R.id.home_count_unit);
            helpView = view.findViewById(R.id.home_help);
            // From Lollipop up, the status bar view gets a top margin equal to the status bar
            // height so content starts below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = DimenUtil.getStatusBarHeight(context);
                view.findViewById(R.id.mainStatusBar).setLayoutParams(layoutParams);
            }
            arrowImage = (ImageView) view.findViewById(R.id.home_arrow);
            backgroundImage = (ImageView) view.findViewById(R.id.home_background);
            spaceFrame = (FrameLayout) view.findViewById(R.id.home_space);

            TextView spaceTitle = (TextView) view.findViewById(R.id.homePagerSpaceTitle);
            spaceTitle.setText(getString(R.string.home_space_title).toUpperCase());
            // For one specific package name the gift and help entries are hidden; their listeners
            // are still attached below.
            if (context.getPackageName().equals("com.ralvavia.antivirus.pro")) {
                giftFrame.setVisibility(View.GONE);
                helpView.setVisibility(View.GONE);
            }
        }
        junkView.setOnClickListener(new JunkClickListener(this));
        boostView.setOnClickListener(new BoostClickListener(this));
        appManagerView.setOnClickListener(new VirusClickListener(this));
        appLockView.setOnClickListener(new AppLockClickListener(this));
        giftFrame.setOnClickListener(new GiftClickListener(this));
        shareIcon.setOnClickListener(new ShareClickListener(this));
        helpView.setOnClickListener(new HelpClickListener(this));
        // Starts the share and gift pulse loop, which restarts itself each time it ends unless it
        // was cancelled.
        playPulseAnimation();
        // The space panel slides 35 dp left over 300 ms, then wobbles between 34 and 36 dp for 300
        // ms and settles at 35 dp before SlideEndListener starts the arrow.
        ObjectAnimator expandAnimator = ObjectAnimator.ofFloat(spaceFrame, "TranslationX", 0, -DensityUtil.dpToPx(35f));
        ObjectAnimator horAnimator = ObjectAnimator.ofFloat(spaceFrame, "TranslationX", -DensityUtil.dpToPx(35f), -DensityUtil.dpToPx(36f), -DensityUtil.dpToPx(35f), -DensityUtil.dpToPx(34f), -DensityUtil.dpToPx(35f));

        expandAnimator.setDuration(300);
        horAnimator.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(expandAnimator, horAnimator);
        animatorSet.addListener(new SlideEndListener(this));
        animatorSet.start();
        spaceFrame.setOnClickListener(new SpaceClickListener(this));
        return view;
    }

    /**
     * Re-entrant loop: scaleMY's end listener calls this method again unless it was cancelled.
     * Each cycle's set stays in animators until it ends.
     */
    private void playPulseAnimation() {
        // Each cycle pulses the share icon to 1.05 scale twice, then grows the gift image to 1.3
        // while its alpha goes 0.3, 1, 0.3; a repeat count of 1 plays each gift animator twice.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(shareIcon, "ScaleX", 1f, 1.05f, 1f, 1.05f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(shareIcon, "ScaleY", 1f, 1.05f, 1f, 1.05f, 1f);
        ObjectAnimator scaleMX = ObjectAnimator.ofFloat(giftImage, "ScaleX", 1f, 1.3f);
        ObjectAnimator scaleMY = ObjectAnimator.ofFloat(giftImage, "ScaleY", 1f, 1.3f);
        ObjectAnimator alphaM = ObjectAnimator.ofFloat(giftImage, "Alpha", 0.3f, 1f, 0.3f);
        scaleMX.setRepeatCount(1);
        scaleMY.setRepeatCount(1);
        alphaM.setRepeatCount(1);

        scaleMY.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                giftImage.setVisibility(View.VISIBLE);
            }
        });
        // onAnimationEnd also fires after a cancel, so without this flag a cancelled cycle would
        // start a new one.
        scaleMY.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public final void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                giftImage.setVisibility(View.GONE);
                if (!cancelled) {
                    playPulseAnimation();
                }
            }
        });

        // These calls chain the children: scaleY plays with scaleX, scaleMY and alphaM play with
        // scaleMX, and scaleMX follows scaleX, so the gift part starts when the share pulse ends.
        AnimatorSet shrinkSet = new AnimatorSet();
        shrinkSet.playTogether(scaleX, scaleY);
        shrinkSet.playTogether(scaleMX, scaleMY, alphaM);
        shrinkSet.playSequentially(scaleX, scaleMX);
        // setDuration applies 700 ms to every child, so a cycle takes about 400 + 700 + 2 × 700 =
        // 2500 ms before scaleMY ends and the next one begins.
        shrinkSet.setStartDelay(400);
        shrinkSet.setDuration(700);
        shrinkSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                animators.remove(animation);
            }
        });
        shrinkSet.start();
        animators.add(shrinkSet);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The stored value is package names separated by semicolons, for example a;b;c.
        String loadString = ConfigManager.getInstance().getString("antivirus_has_problem", "");
        String[] split = loadString.split(";");
        // An empty string splits into one empty element, so this branch still runs and ends by
        // storing an empty string; only a value made solely of semicolons gives no elements and
        // goes straight to the reset.
        if (split.length > 0) {
            List<String> problemList = Arrays.asList(split);
            List<String> problemAppList = new ArrayList<>();
            try {
                // If listing packages fails, the error is logged and the stored list and the
                // display are left as they are.
                List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
                for (PackageInfo info : packageInfo) {
                    if (problemList.contains(info.packageName)) {
                        problemAppList.add(info.packageName);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                return;
            }

            // Example: stored a;b;c with only a and c installed gives a count of 2 and rewrites
            // the stored value as a;c.
            if (problemAppList.size() != 0) {
                ((ImageView) shareIcon).setImageDrawable(getResources().getDrawable(R.drawable.home_shield_problem));
                countText.setVisibility(View.VISIBLE);
                countText.setText(problemAppList.size() + "");
                countTitleText.setVisibility(View.VISIBLE);
                countUnitText.setVisibility(View.VISIBLE);
                // The fade runs at most once per fragment instance, on the first resume that finds
                // problem apps.
                if (!colorAnimated) {
                    //有异常才开始闪色
                    colorAnimated = true;
                    // Over 3000 ms the colour moves from home_normal to antivirus_problem; the
                    // background crossfade below uses the same 3000 ms so both finish together.
                    ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.home_normal), getResources().getColor(R.color.antivirus_problem));
                    final ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.home_normal));
                    colorAnim.addUpdateListener(new ColorUpdateListener(this, colorDrawable));
                    colorAnim.addListener(new AnimStartListener(this));
                    colorAnim.addListener(new AnimEndListener(this));
                    colorAnim.setDuration(3000);
                    colorAnim.start();
                    animators.add(colorAnim);

                    TransitionDrawable transitionDrawable = (TransitionDrawable) getResources().getDrawable(R.drawable.home_background_transition);
                    backgroundImage.setImageDrawable(transitionDrawable);
                    transitionDrawable.startTransition(3000);
                }
                // Rejoins the remaining names with semicolons and no trailing separator, so
                // uninstalled packages drop out of the stored list.
                StringBuilder problemBuilder = new StringBuilder("");
                for (int j = 0; j < problemAppList.size(); j++) {
                    String appName = problemAppList.get(j);
                    problemBuilder.append(appName);
                    if (j != problemAppList.size() - 1) {
                        problemBuilder.append(";");
                    }
                }
                String content = problemBuilder.toString();
                ConfigManager.getInstance().putString("antivirus_has_problem", content);
                return;

            }
            // None of the stored packages are installed, so the list is cleared and the reset
            // below runs.
            ConfigManager.getInstance().putString("antivirus_has_problem", "");
        }
        // Restores the no-problem look; colorAnimated stays set, so a later problem list shows the
        // count without a second fade.
        statusBarColorRes = R.color.statusbar_bg_dark;
        ((ImageView) shareIcon).setImageDrawable(getResources().getDrawable(R.drawable.home_shield));
        countText.setVisibility(View.GONE);
        countText.setText("0");
        countTitleText.setVisibility(View.GONE);
        countUnitText.setVisibility(View.GONE);
        colorBackground.setBackgroundColor(getResources().getColor(R.color.home_normal));
        backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.home_background));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (container != null) {
            container.removeAllViews();
        }
    }
}
