/*
 * Renders three custom views into bitmaps with native graphics and checks pixel alpha against the
 * state each view was given. The ring and the battery are checked at two points each, one inside
 * the drawn part and one outside it. The trace is only checked for having drawn something at all.
 */
package com.ralvavia.antivirus.antivirus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.ralvavia.antivirus.battery.view.BatteryElectricQuatityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsDrawTest {

    /**
     * Measures the view at exactly the given size, lays it out at the origin and draws it onto a
     * fresh ARGB bitmap; untouched pixels stay fully transparent, so alpha 0 means nothing was
     * drawn there.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void ringTraceAndBatteryDrawWhatTheirStateSays() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        OpenRingView ring = new OpenRingView(activity, null);
        ring.setSweepAngle(90);
        Bitmap rings = draw(ring, 200, 200);
        // A 90 degree sweep from 3 o'clock reaches 6 o'clock only: the bottom of the ring is drawn,
        // its top is not.
        assertNotEquals(0, Color.alpha(rings.getPixel(100, 198)));
        // The pixel at y=1 sits at the top of the 200-pixel ring, which the 90 degree sweep never
        // reaches.
        assertEquals(0, Color.alpha(rings.getPixel(100, 1)));

        TraceLineView trace = new TraceLineView(activity, null);
        trace.setNowPosition(150);
        Bitmap traces = draw(trace, 400, 400);
        // Samples a 4-pixel grid, 100 by 100 points, and counts the points that are not
        // transparent.
        int lit = 0;
        for (int x = 0; x < 400; x += 4) {
            for (int y = 0; y < 400; y += 4) {
                lit += Color.alpha(traces.getPixel(x, y)) != 0 ? 1 : 0;
            }
        }
        assertNotEquals(0, lit);

        BatteryElectricQuatityView battery = new BatteryElectricQuatityView(activity, null);
        battery.setNowPercent(0.5f);
        Bitmap level = draw(battery, 100, 180);
        // The top half is clipped away; the lower half shows the battery bitmap.
        assertEquals(0, Color.alpha(level.getPixel(50, 40)));
        assertNotEquals(0, Color.alpha(level.getPixel(50, 140)));
    }
}
