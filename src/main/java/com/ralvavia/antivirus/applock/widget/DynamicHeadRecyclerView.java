package com.ralvavia.antivirus.applock.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list under a header view: the header slides up with the first rows as the list scrolls, and
 * comes back when the list returns to the top.
 */
public class DynamicHeadRecyclerView extends RecyclerView {
    private View dynamicView;

    public DynamicHeadRecyclerView(Context context) {
        super(context);
    }

    public DynamicHeadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDynamicView(View dynamicView) {
        this.dynamicView = dynamicView;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dynamicView != null) {
            int offset = Math.min(computeVerticalScrollOffset(), dynamicView.getHeight());
            dynamicView.setTranslationY(-offset);
        }
    }
}
