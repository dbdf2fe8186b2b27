package com.ralvavia.antivirus.similar.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list with a head view laid over its top: the head moves up with the list as it scrolls up and
 * comes back as it scrolls down.
 */
public class DynamicHeadRecyclerView extends RecyclerView {
    private View dynamicView;

    public DynamicHeadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDynamicView(View view) {
        this.dynamicView = view;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dynamicView != null) {
            float y = dynamicView.getTranslationY() - dy;
            dynamicView.setTranslationY(Math.max(-dynamicView.getHeight(), Math.min(0, y)));
        }
    }
}
