/*
 * A mutable holder the toolbar reads. The constructor calls update, so both paths set the two
 * fields the same way.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Title and icon the device-info toolbar shows.
 */
public class HeaderInfo {
    public String title;
    public Drawable icon;

    public HeaderInfo(String title, Drawable icon) {
        update(title, icon);
    }

    public void update(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }
}
