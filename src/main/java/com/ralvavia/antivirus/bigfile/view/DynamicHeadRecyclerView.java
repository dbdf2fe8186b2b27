package com.ralvavia.antivirus.bigfile.view;

import android.content.Context;
import android.util.AttributeSet;

/** The list with a scrolling head, as the big-file screens name it. */
public class DynamicHeadRecyclerView extends com.ralvavia.antivirus.similar.view.DynamicHeadRecyclerView {
    public DynamicHeadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
