package com.dianlong.jldh;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil
{
    /**
     * Gives the screen's height in pixels for "h" and its width for "w", else 0.
     */
    public static int getScreenRelatedInformation(Context context, String type) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if ("h".equals(type)) {
            return metrics.heightPixels;
        }
        if ("w".equals(type)) {
            return metrics.widthPixels;
        }
        return 0;
    }
}
