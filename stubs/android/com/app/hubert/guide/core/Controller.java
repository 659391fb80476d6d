// Stand-in for NewbieGuide's (com.app.hubert.guide) Controller: shows a guide's pages over the activity
// (a view added to its window's decor view), one at a time; a tap moves to the next page and the guide
// goes away after the last. Showing counts are kept per label in SharedPreferences "NewbieGuide".
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.List;

public class Controller {
    private final Activity activity;
    private final String label;
    private final int showCounts;
    private final boolean alwaysShow;
    private final List<GuidePage> pages;
    private FrameLayout container;
    private int current = -1;

    public Controller(Activity activity, String label, int showCounts, boolean alwaysShow, List<GuidePage> pages) {
        this.activity = activity;
        this.label = label;
        this.showCounts = showCounts;
        this.alwaysShow = alwaysShow;
        this.pages = pages;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    public void show() {
        if (pages.isEmpty() || container != null) return;
        int shown = prefs().getInt(label, 0);
        if (!alwaysShow && shown >= showCounts) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        container = new FrameLayout(activity);
        container.setClickable(true);
        container.setOnClickListener(v -> showPage(current + 1));
        decor.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        prefs().edit().putInt(label, shown + 1).apply();
        showPage(0);
    }

    public void showPage(int position) {
        if (container == null) return;
        if (position >= pages.size()) {
            remove();
            return;
        }
        if (current >= 0 && current < pages.size() && pages.get(current).getExitAnimation() != null && container.getChildCount() > 0) {
            container.getChildAt(0).startAnimation(pages.get(current).getExitAnimation());
        }
        current = position;
        GuidePage page = pages.get(position);
        container.removeAllViews();
        PageView pageView = new PageView(activity, page);
        container.addView(pageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.getLayoutRes() != 0) {
            View layout = LayoutInflater.from(activity).inflate(page.getLayoutRes(), pageView, false);
            pageView.addView(layout);
            if (page.getOnLayoutInflatedListener() != null) page.getOnLayoutInflatedListener().onLayoutInflated(layout, this);
        }
        if (page.getEnterAnimation() != null) pageView.startAnimation(page.getEnterAnimation());
    }

    public void remove() {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        container = null;
        current = -1;
    }

    /** A page: its background colour with the highlighted views cut out, and its layout on top. */
    private static final class PageView extends FrameLayout {
        private final GuidePage page;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        PageView(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(page.getBackgroundColor());
            int[] here = new int[2];
            getLocationInWindow(here);
            for (HighLight h : page.getHighLights()) {
                RectF r = h.rectIn(here[0], here[1]);
                switch (h.getShape()) {
                    case CIRCLE:
                        canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2f, clear);
                        break;
                    case OVAL:
                        canvas.drawOval(r, clear);
                        break;
                    case ROUND_RECTANGLE:
                        canvas.drawRoundRect(r, 12, 12, clear);
                        break;
                    default:
                        canvas.drawRect(r, clear);
                        break;
                }
            }
            super.onDraw(canvas);
        }
    }
}
