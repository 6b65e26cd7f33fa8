/*
 * Converts dp to pixels using the display density, rounding to the nearest pixel: 3 dp at density
 * 1.5 gives (int)(4.5 + 0.5) = 5.
 */
package com.telnelia.lifetk.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
