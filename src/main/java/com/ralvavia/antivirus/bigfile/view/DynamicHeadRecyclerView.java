package com.ralvavia.antivirus.bigfile.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list with a head view laid over its top: the list is padded by the head's height and the head
 * moves up with the list as it scrolls. The head is a sibling drawn above the list, not a child.
 */
public class DynamicHeadRecyclerView extends RecyclerView {
    private View dynamicView;

    public DynamicHeadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
    }

    public void setDynamicView(View view) {
        dynamicView = view;
        view.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top != getPaddingTop()) {
                    setPadding(getPaddingLeft(), bottom - top, getPaddingRight(), getPaddingBottom());
                }
            }
        });
    }

    public void a(ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dynamicView != null) {
            dynamicView.setTranslationY(-computeVerticalScrollOffset());
        }
    }
}
