// Stand-in for the Audience Network SDK's ad colour scheme (com.facebook.ads.internal.adapters.j).
package com.facebook.ads.internal.adapters;

import java.io.Serializable;

public class j implements Serializable {
    public final int backgroundColor;
    public final int fullScreenBackgroundColor;
    public final int titleColor;
    public final int textColor;
    public final int buttonColor;
    public final int buttonTextColor;

    public j(int backgroundColor, int fullScreenBackgroundColor, int titleColor, int textColor,
            int buttonColor, int buttonTextColor) {
        this.backgroundColor = backgroundColor;
        this.fullScreenBackgroundColor = fullScreenBackgroundColor;
        this.titleColor = titleColor;
        this.textColor = textColor;
        this.buttonColor = buttonColor;
        this.buttonTextColor = buttonTextColor;
    }

    /** Background colour, in full screen or not. */
    public int b(boolean fullScreen) {
        return fullScreen ? fullScreenBackgroundColor : backgroundColor;
    }
}
