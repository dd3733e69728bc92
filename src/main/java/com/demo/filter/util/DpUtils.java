/*
 * Converts dp to pixels by display density; adding 0.5 rounds positive results.
 */
package com.demo.filter.util;

import android.content.Context;

public class DpUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
