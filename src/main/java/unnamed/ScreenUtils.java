package unnamed;

import android.content.Context;

public final class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The family list's left plus right padding (10 dp each), in px. */
    public static int getHorizontalPadding() {
        return (int) DensityUtil.dpToPx(20);
    }
}
