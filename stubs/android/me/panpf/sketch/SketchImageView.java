// Stand-in for Sketch's (me.panpf.sketch) SketchImageView: an ImageView with display options and, when
// zoom is enabled, an ImageZoomer that zooms and pans its image.
package me.panpf.sketch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import me.panpf.sketch.request.DisplayOptions;
import me.panpf.sketch.zoom.ImageZoomer;

public class SketchImageView extends AppCompatImageView {
    private final DisplayOptions options = new DisplayOptions();
    private ImageZoomer zoomer;
    private ScaleType scaleTypeBeforeZoom;

    public SketchImageView(Context context) {
        this(context, null);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public boolean isZoomEnabled() {
        return zoomer != null;
    }

    public void setZoomEnabled(boolean enabled) {
        if (enabled == isZoomEnabled()) return;
        if (enabled) {
            scaleTypeBeforeZoom = getScaleType();
            zoomer = new ImageZoomer(this);
            zoomer.reset();
        } else {
            zoomer = null;
            setScaleType(scaleTypeBeforeZoom != null ? scaleTypeBeforeZoom : ScaleType.FIT_CENTER);
        }
    }

    public ImageZoomer getZoomer() {
        return zoomer;
    }

    /**
     * Sets the resource directly, without Sketch's load pipeline, so the options' displayer (such
     * as a fade-in) is not applied.
     */
    public void displayResourceImage(int resId) {
        setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomer != null) zoomer.reset();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (zoomer != null) zoomer.reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (zoomer != null) zoomer.reset();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomer != null && zoomer.onTouchEvent(event)) return true;
        return super.onTouchEvent(event);
    }
}
