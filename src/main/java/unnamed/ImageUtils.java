package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ImageUtils {
    /**
     * Draws the drawable at the view's size, or at its own size while the view is not laid out.
     * Returns null when neither has a size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, View view) {
        int width = view.getWidth() > 0 ? view.getWidth() : drawable.getIntrinsicWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
