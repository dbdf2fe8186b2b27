// Stand-in for the Audience Network SDK's ad web view (renamed into unnamed).
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/** Shows an ad's markup; a link tapped in it goes to the listener instead of loading. */
public class AdWebView extends WebView {

    public interface Listener {
        void onLinkClicked(String url);
    }

    /** scrollbarStyle: one of the View.SCROLLBARS_* styles. */
    public AdWebView(Context context, final WeakReference<Listener> listener, int scrollbarStyle) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setScrollBarStyle(scrollbarStyle);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Listener target = listener.get();
                if (target != null) {
                    target.onLinkClicked(url);
                }
                return true;
            }
        });
    }
}
