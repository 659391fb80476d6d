// Stand-in for BottomNavigationViewEx's (com.ittianyu) BottomNavigationViewInner: only its dp-to-pixel
// helper is used.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;

public class BottomNavigationViewInner {
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
