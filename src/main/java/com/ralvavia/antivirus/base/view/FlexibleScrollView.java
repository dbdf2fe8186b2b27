/*
 * Extends ScrollView so that a single registered listener hears every scroll change, with only the
 * new vertical offset passed on.
 */
package com.ralvavia.antivirus.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each change of its scroll position to a listener.
 */
public class FlexibleScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(FlexibleScrollView scrollView, int top);
    }

    private ScrollViewListener scrollViewListener;

    public FlexibleScrollView(Context context) {
        super(context);
    }

    public FlexibleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            // Only t, the new vertical offset, is passed on; the horizontal and old values are
            // dropped. Nothing is reported while no listener is set.
            scrollViewListener.onScrollChanged(this, t);
        }
    }
}
