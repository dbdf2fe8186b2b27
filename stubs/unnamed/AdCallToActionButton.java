// Stand-in for the Audience Network SDK's call-to-action button (renamed into unnamed).
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

/** The ad's button: a tap logs the click, opens the advertiser's link and reports clickEvent. */
public class AdCallToActionButton extends Button implements View.OnClickListener {

    private final String clickEvent;
    private final AdDataModel adDataModel;
    private final AdViewLifecycle.AdViewListener listener;
    private String url;
    private String token;
    private Map<String, String> params = new HashMap<>();

    /** large: bigger text; upperCase: text in capitals. */
    public AdCallToActionButton(Context context, boolean large, boolean upperCase, String clickEvent,
            com.facebook.ads.internal.adapters.j scheme, AdDataModel adDataModel,
            AdViewLifecycle.AdViewListener listener) {
        super(context);
        this.clickEvent = clickEvent;
        this.adDataModel = adDataModel;
        this.listener = listener;
        setTextSize(large ? 16 : 14);
        setAllCaps(upperCase);
        setTextColor(scheme.buttonTextColor);
        setBackgroundColor(scheme.buttonColor);
        setOnClickListener(this);
    }

    public void setCallToAction(String text, String url, String token, Map<String, String> params) {
        setText(text);
        this.url = url;
        this.token = token;
        this.params = params;
        setVisibility(TextUtils.isEmpty(text) || TextUtils.isEmpty(url) ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View view) {
        adDataModel.logClick(token, params);
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
            // nothing on the device opens the link
        }
        if (listener != null) {
            listener.onEvent(clickEvent);
        }
    }
}
