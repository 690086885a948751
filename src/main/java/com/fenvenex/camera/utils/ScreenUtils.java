/*
 * Converts dp to pixels by display density; for example, 12 dp at density 2.0 gives 24 px.
 */
package com.fenvenex.camera.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class ScreenUtils {
    /** dp times the display density; callers cast the result to int. */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
