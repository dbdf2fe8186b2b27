// Stand-in for the Audience Network SDK's ad toolbar (renamed into unnamed).
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The bar over a full-screen ad: the advertiser's icon and name, the ad-options menu and the close
 * control, which counts down the seconds before the ad may be closed.
 */
public class AdToolbar extends LinearLayout implements VideoPlugin {

    public interface ToolbarListener {
        void onCloseClicked();
    }

    public boolean closeEnabled = true;
    public final TextView closeButton;
    public final TextView closeText;
    public final ProgressBar closeProgress;
    public final PopupMenu popupMenu;
    public boolean popupMenuShowing;
    public final PopupMenu.OnDismissListener popupDismissListener = new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss(PopupMenu menu) {
            popupMenuShowing = false;
        }
    };

    private final RoundedImageView iconView;
    private final TextView nameView;
    private final TextView adChoicesView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ToolbarListener listener;
    private String adChoicesUrl;
    private int secondsLeft;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            showCountdown();
        }
    };

    public AdToolbar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (40 * AdViewUtils.density);
        int margin = (int) (8 * AdViewUtils.density);
        iconView = new RoundedImageView(context);
        iconView.setRadius(size / 2);
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        adChoicesView = new TextView(context);
        adChoicesView.setText(R.string.ad_options);
        closeProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        closeText = new TextView(context);
        closeButton = new TextView(context);
        closeButton.setText(R.string.ad_close);
        closeButton.setGravity(Gravity.CENTER);
        LayoutParams iconParams = new LayoutParams(size, size);
        iconParams.setMargins(margin, 0, margin, 0);
        addView(iconView, iconParams);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(adChoicesView, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        addView(closeProgress, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
        addView(closeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(closeButton, new LayoutParams(size, size));
        iconView.setVisibility(GONE);
        nameView.setVisibility(GONE);

        popupMenu = new PopupMenu(context, adChoicesView);
        popupMenu.setOnDismissListener(popupDismissListener);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openAdChoices();
                return true;
            }
        });
        adChoicesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupMenuShowing = true;
                popupMenu.show();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeEnabled && listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
    }

    public void setAdInfo(String pageName, String iconUrl, String adChoicesText, String adChoicesUrl,
            String token, int closeSeconds) {
        nameView.setText(pageName);
        new ImageLoader(iconView).prepare().load(iconUrl);
        this.adChoicesUrl = adChoicesUrl;
        popupMenu.getMenu().clear();
        popupMenu.getMenu().add(TextUtils.isEmpty(adChoicesText)
                ? getContext().getString(R.string.ad_options) : adChoicesText);
        handler.removeCallbacks(countdown);
        secondsLeft = closeSeconds;
        closeProgress.setMax(Math.max(closeSeconds, 1));
        showCountdown();
    }

    private void showCountdown() {
        if (secondsLeft <= 0) {
            setCloseEnabled(true);
            return;
        }
        closeEnabled = false;
        closeButton.setVisibility(GONE);
        closeText.setVisibility(VISIBLE);
        closeProgress.setVisibility(VISIBLE);
        closeText.setText(String.valueOf(secondsLeft));
        closeProgress.setProgress(closeProgress.getMax() - secondsLeft);
        handler.postDelayed(countdown, 1000);
    }

    private void openAdChoices() {
        if (TextUtils.isEmpty(adChoicesUrl)) {
            return;
        }
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adChoicesUrl))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
            // nothing on the device opens the link
        }
    }

    /** Shows the advertiser's icon and name. */
    public void showAdDetails() {
        iconView.setVisibility(VISIBLE);
        nameView.setVisibility(VISIBLE);
    }

    public void setToolbarListener(ToolbarListener listener) {
        this.listener = listener;
    }

    /** Colours the bar: clear over a full-screen ad, the scheme's background otherwise. */
    public void applyStyle(com.facebook.ads.internal.adapters.j scheme, boolean fullScreen) {
        int textColor = fullScreen ? Color.WHITE : scheme.titleColor;
        setBackgroundColor(fullScreen ? Color.TRANSPARENT : scheme.backgroundColor);
        nameView.setTextColor(textColor);
        adChoicesView.setTextColor(textColor);
        closeText.setTextColor(textColor);
        closeButton.setTextColor(textColor);
    }

    /** Stops the countdown; enabled shows the close button in place of the count. */
    public void setCloseEnabled(boolean enabled) {
        handler.removeCallbacks(countdown);
        closeEnabled = enabled;
        closeButton.setVisibility(enabled ? VISIBLE : INVISIBLE);
        closeText.setVisibility(GONE);
        closeProgress.setVisibility(GONE);
    }

    @Override
    public void attach(VideoPlayerView player) {
    }

    @Override
    public void detach() {
        handler.removeCallbacks(countdown);
    }
}
