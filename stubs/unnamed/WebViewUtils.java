// Stand-in for the Audience Network SDK's web view helpers (renamed into unnamed).
package unnamed;

public final class WebViewUtils {

    private WebViewUtils() {
    }

    /** Base URL for an ad's markup. */
    public static String getBaseUrl() {
        return "about:blank";
    }

    /** Takes the web view out of its parent, then frees it. */
    public static void destroyWebView(AdWebView webView) {
        AdViewUtils.removeFromParent(webView);
        webView.stopLoading();
        webView.destroy();
    }
}
