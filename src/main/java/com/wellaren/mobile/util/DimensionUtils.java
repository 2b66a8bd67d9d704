package com.wellaren.mobile.util;

import android.content.Context;
import android.util.TypedValue;

public final class DimensionUtils {

    /**
     * @param context The Context to get the display metrics from
     * @return 64dp converted to pixels
     */
    public static float dpToPx(Context context) {
        // Always converts exactly 64 dp; at density 2.0 this returns 128 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, context.getResources().getDisplayMetrics());
    }
}
