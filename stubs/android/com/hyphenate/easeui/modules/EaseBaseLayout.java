// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.modules.EaseBaseLayout: base of the kit's layouts,
// with the kit's dp conversion.
package com.hyphenate.easeui.modules;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class EaseBaseLayout extends LinearLayout {

    public EaseBaseLayout(Context context) {
        super(context);
    }

    public EaseBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** dp to pixels on this device's screen */
    public static float dip2px(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
