package com.ralvavia.antivirus.similar.view;

import android.content.Context;
import android.util.AttributeSet;

/** The same list with a scrolling head, as the similar-photo screens name it. */
public class DynamicHeadRecyclerView extends com.ralvavia.antivirus.bigfile.view.DynamicHeadRecyclerView {
    public DynamicHeadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
