// Stand-in for the Audience Network SDK's ad title and body view (renamed into unnamed).
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The ad's title over its body, in the scheme's colours. */
public class AdTitleView extends LinearLayout {

    private final TextView titleView;
    private final TextView bodyView;

    /** large: bigger title; boldBody: body in bold; centred: text centred. */
    public AdTitleView(Context context, com.facebook.ads.internal.adapters.j scheme, boolean large,
            boolean boldBody, boolean centred) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(scheme.titleColor);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, large ? 18 : 14);
        bodyView = new TextView(context);
        bodyView.setTextColor(scheme.textColor);
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, large ? 14 : 12);
        if (boldBody) {
            bodyView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        addView(titleView);
        addView(bodyView);
        if (centred) {
            setAlignment(android.view.Gravity.CENTER);
        }
    }

    /** singleLine: each text on one line; showBody: whether the body shows at all. */
    public void setTitleAndBody(String title, String body, boolean singleLine, boolean showBody) {
        titleView.setText(title);
        bodyView.setText(body);
        titleView.setSingleLine(singleLine);
        bodyView.setSingleLine(singleLine);
        titleView.setEllipsize(singleLine ? TextUtils.TruncateAt.END : null);
        bodyView.setEllipsize(singleLine ? TextUtils.TruncateAt.END : null);
        bodyView.setVisibility(showBody && !TextUtils.isEmpty(body) ? VISIBLE : GONE);
    }

    public void setAlignment(int gravity) {
        setGravity(gravity);
        titleView.setGravity(gravity);
        bodyView.setGravity(gravity);
    }
}
