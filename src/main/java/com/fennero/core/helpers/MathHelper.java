/*
 * Converts density-independent pixels to device pixels using the display metrics of the app
 * context, and computes ratios and percentages of long counts.
 */
package com.fennero.core.helpers;

import android.content.res.Resources;
import android.util.TypedValue;

import com.fennero.core.singletons.CApplication;

public class MathHelper {
    public static float dpToPx(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, CApplication.getInstance().getContext().getResources().getDisplayMetrics());
        return px;
    }

    /**
     * The cast truncates toward zero, so 3 dp at density 0.75 gives 2.25, which becomes 2.
     */
    public static int dpToPx(final int dp) {
        Resources res = CApplication.getInstance().getContext().getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
        return px;
    }

    /**
     * The division is done in double, so a zero total gives Infinity (or NaN when current is also
     * 0) rather than an exception.
     */
    public static double getPercentageDecimal(long current, long total) {
        return (double) current / total;
    }

    public static double getPercentage(long current, long total) {
        return getPercentageDecimal(current, total) * 100;
    }
}
