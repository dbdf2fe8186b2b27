// Stand-in for the Audience Network SDK's info panel under the video (renamed into unnamed).
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.internal.adapters.ad;
import com.facebook.ads.internal.view.e.b.z;

import java.util.HashMap;

/** The ad's icon, title and body, with its call-to-action button, at the foot of the video. */
public class AdInfoPanel extends LinearLayout {

    /** Icon with title and body. */
    public final View detailsView;
    private final RoundedImageView iconView;
    private final AdTitleView titleView;
    private final AdCallToActionButton ctaButton;
    private final int ctaHeight;

    public AdInfoPanel(Context context, int ctaHeight, com.facebook.ads.internal.adapters.j scheme,
            AdDataModel adDataModel, AdViewLifecycle.AdViewListener listener, boolean showCallToAction,
            boolean showDetails) {
        super(context);
        setId(View.generateViewId());
        setGravity(Gravity.CENTER_VERTICAL);
        this.ctaHeight = ctaHeight;
        LinearLayout details = new LinearLayout(context);
        details.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new RoundedImageView(context);
        iconView.setRadius(ctaHeight / 8);
        titleView = new AdTitleView(context, scheme, false, false, false);
        details.addView(iconView, new LayoutParams(ctaHeight, ctaHeight));
        details.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        details.setVisibility(showDetails ? VISIBLE : GONE);
        detailsView = details;
        ctaButton = new AdCallToActionButton(context, false, true,
                z.REWARDED_VIDEO_AD_CLICK.j, scheme, adDataModel, listener);
        ctaButton.setVisibility(showCallToAction ? VISIBLE : GONE);
        addView(detailsView);
        addView(ctaButton);
        applyOrientation(Configuration.ORIENTATION_PORTRAIT);
    }

    public void setInfo(ad adData) {
        new ImageLoader(iconView).prepare().load(adData.i);
        titleView.setTitleAndBody(adData.f, adData.h, true, true);
        int shown = ctaButton.getVisibility();
        ctaButton.setCallToAction(adData.o, adData.n, adData.b, new HashMap<String, String>());
        ctaButton.setVisibility(shown == VISIBLE ? ctaButton.getVisibility() : GONE);
    }

    /** Portrait stacks the details over the button; landscape puts them side by side. */
    public void applyOrientation(int orientation) {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        setOrientation(landscape ? HORIZONTAL : VERTICAL);
        detailsView.setLayoutParams(landscape
                ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ctaButton.setLayoutParams(landscape
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, ctaHeight)
                : new LayoutParams(LayoutParams.MATCH_PARENT, ctaHeight));
    }
}
