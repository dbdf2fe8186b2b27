package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Blurs in plain Java (a box blur on a scaled-down copy), so it runs without RenderScript.
 */
public class BlurHelper {
    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    public static Bitmap blur(Bitmap source) {
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        boxPass(pixels, buffer, w, h, 1, w);
        boxPass(buffer, pixels, h, w, w, 1);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /**
     * Averages each pixel with its RADIUS neighbours along one axis: lines of length len, count
     * lines, step between pixels of a line, lineStep between lines.
     */
    private static void boxPass(int[] in, int[] out, int len, int count, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    public static void applyBlur(Activity activity, Bitmap blurred, View view) {
        if (blurred != null) {
            view.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurred));
        }
    }
}
