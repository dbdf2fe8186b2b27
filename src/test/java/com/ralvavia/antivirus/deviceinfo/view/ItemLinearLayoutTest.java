/*
 * Builds each of the two device-info row views inside a bare Robolectric activity, sets a name and
 * a description on it, and checks that both texts end up in the row's own name and describe
 * TextViews.
 */
package com.ralvavia.antivirus.deviceinfo.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemLinearLayoutTest {

    @Test
    public void bothRowsShowTheirNameAndDescription() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ItemLinearLayout row = new ItemLinearLayout(activity);
        row.setName("Model");
        row.setDescribe("Pixel");
        assertEquals("Model", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Pixel", ((TextView) row.findViewById(R.id.describe)).getText().toString());

        // Unlike the first row, ItemLinearLayout2 is built through its two-argument constructor
        // with a null attribute set, so the test covers that construction path too.
        ItemLinearLayout2 row2 = new ItemLinearLayout2(activity, null);
        row2.setName("Cores");
        row2.setDescribe("8");
        assertEquals("Cores", ((TextView) row2.findViewById(R.id.name)).getText().toString());
        assertEquals("8", ((TextView) row2.findViewById(R.id.describe)).getText().toString());
    }
}
