// Stand-in for GoodView (com.wx.goodview): on show(anchor), the image set with setImage floats up from the
// anchor view and fades out in a popup window, then the popup closes.
package com.wx.goodview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

public class GoodView extends PopupWindow {
    private static final long DURATION = 800;
    private final ImageView imageView;

    public GoodView(Context context) {
        super(context);
        imageView = new ImageView(context);
        setContentView(imageView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
        setFocusable(false);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void show(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) return;
        imageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int offsetX = (anchor.getWidth() - imageView.getMeasuredWidth()) / 2;
        int offsetY = -anchor.getHeight() - imageView.getMeasuredHeight();
        showAsDropDown(anchor, offsetX, offsetY);
        imageView.setAlpha(1f);
        imageView.setTranslationY(0f);
        imageView.animate().translationY(-anchor.getHeight()).alpha(0f).setDuration(DURATION).start();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isShowing()) dismiss();
        }, DURATION);
    }
}
