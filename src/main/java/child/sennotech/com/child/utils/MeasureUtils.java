/*
 * Converts density-independent sizes to pixels.
 */
package child.sennotech.com.child.utils;

import android.content.Context;

public class MeasureUtils {

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 gives 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
