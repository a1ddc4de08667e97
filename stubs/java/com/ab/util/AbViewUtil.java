// Stand-in for AndBase's AbViewUtil: dip to pixels with the context's display density.
package com.ab.util;

import android.content.Context;
import android.util.TypedValue;

public class AbViewUtil {

    public static float dip2px(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }
}
