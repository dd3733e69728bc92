package com.demo.filter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager of the "more" filter grid.
 */
public class FocusGridLayoutManager extends GridLayoutManager {

    public FocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
