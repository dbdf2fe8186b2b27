/*
 * Measures a SquareImageView twice and checks that whichever side gets an EXACTLY spec sets the
 * other side too, even though the other spec allows up to 500.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SquareImageViewTest {

    @Test
    public void anExactSideMakesItSquare() {
        SquareImageView view = new SquareImageView(RuntimeEnvironment.getApplication());
        view.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        // An exact width of 120 against an AT_MOST 500 height gives a height of 120.
        assertEquals(120, view.getMeasuredHeight());
        // Reversed axes: an exact height of 80 sets the width, so the exact side wins on either
        // axis.
        view.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY));
        assertEquals(80, view.getMeasuredWidth());
    }
}
