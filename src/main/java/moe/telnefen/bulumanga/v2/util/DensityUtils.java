/*
 * Converts density-independent pixels to pixels with the display density of the given context;
 * both methods give the same rounded result.
 */
package moe.telnefen.bulumanga.v2.util;

import android.content.Context;

public class DensityUtils {

    /**
     * Converts dp to whole pixels, rounded: 8dp at density 2.0 gives 16.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The same conversion as dpToPx.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
