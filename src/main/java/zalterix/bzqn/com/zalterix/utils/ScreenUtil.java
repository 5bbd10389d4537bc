/*
 * Returns the display width and height in pixels from the context's display metrics, which follow
 * the current orientation.
 */
package zalterix.bzqn.com.zalterix.utils;

import android.content.Context;

public class ScreenUtil {
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
