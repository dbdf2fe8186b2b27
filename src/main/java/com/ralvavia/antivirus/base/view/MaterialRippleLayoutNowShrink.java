package com.ralvavia.antivirus.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Wraps the tools header; its child keeps the framework's own touch feedback. */
public class MaterialRippleLayoutNowShrink extends FrameLayout {

    public MaterialRippleLayoutNowShrink(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
