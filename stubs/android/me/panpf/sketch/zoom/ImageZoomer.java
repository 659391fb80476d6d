// Stand-in for Sketch's (me.panpf.sketch) ImageZoomer: zooms and pans the image of a SketchImageView
// through its image matrix. The image starts at the zoom scales' initial level, centred (read mode: a
// long image starts at its top); double tap steps through the double-tap levels, pinch zooms within
// min..max, drag pans a zoomed image. zoomScale is the current scale of the image's pixels on screen,
// baseZoomScale the fitting one; matrix listeners hear every change.
package me.panpf.sketch.zoom;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import me.panpf.sketch.util.Size;

import java.util.ArrayList;
import java.util.List;

public class ImageZoomer {
    public interface OnMatrixChangeListener {
        void onMatrixChanged(ImageZoomer imageZoomer);
    }

    private final ImageView view;
    private final Matrix matrix = new Matrix();
    private final BlockDisplayer blockDisplayer = new BlockDisplayer();
    private final List<OnMatrixChangeListener> matrixListeners = new ArrayList<>();
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;
    private ZoomScales zoomScales = new AdaptiveTwoLevelScales();
    private boolean readMode;
    private float scale = 1f;
    private float transX;
    private float transY;

    public ImageZoomer(ImageView view) {
        this.view = view;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        tapDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float[] steps = zoomScales.getDoubleClickZoomScales();
                float next = steps[0];
                for (float s : steps) {
                    if (s > scale + 0.001f) {
                        next = s;
                        break;
                    }
                }
                // The scale jumps straight to the next level. Sketch's zoomer animates the change.
                zoomTo(next, e.getX(), e.getY());
                return true;
            }

            // Drags move the image one-to-one and stop when the finger lifts. Sketch's zoomer also
            // flings the image on release.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                transX -= distanceX;
                transY -= distanceY;
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return view.performClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public boolean isReadMode() {
        return readMode;
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
        reset();
    }

    public BlockDisplayer getBlockDisplayer() {
        return blockDisplayer;
    }

    public void setZoomScales(ZoomScales zoomScales) {
        if (zoomScales != null) this.zoomScales = zoomScales;
        reset();
    }

    public void addOnMatrixChangeListener(OnMatrixChangeListener listener) {
        if (listener != null) matrixListeners.add(listener);
    }

    public float getZoomScale() {
        return scale;
    }

    public float getBaseZoomScale() {
        return zoomScales.getMinZoomScale();
    }

    public Size getDrawableSize() {
        Drawable d = view.getDrawable();
        return d == null ? new Size(0, 0) : new Size(d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    private Size getViewSize() {
        return new Size(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
                view.getHeight() - view.getPaddingTop() - view.getPaddingBottom());
    }

    /** The part of the image (in the image's own pixels) that the view shows. */
    public void getVisibleRect(Rect rect) {
        Size d = getDrawableSize();
        Size v = getViewSize();
        if (d.isEmpty() || scale <= 0) {
            rect.setEmpty();
            return;
        }
        RectF r = new RectF(-transX / scale, -transY / scale, (v.getWidth() - transX) / scale, (v.getHeight() - transY) / scale);
        rect.set(Math.max(0, Math.round(r.left)), Math.max(0, Math.round(r.top)),
                Math.min(d.getWidth(), Math.round(r.right)), Math.min(d.getHeight(), Math.round(r.bottom)));
    }

    /** Called when the image or the view's size changes: back to the initial level. */
    public void reset() {
        Size d = getDrawableSize();
        Size v = getViewSize();
        zoomScales.reset(v, d, readMode);
        scale = zoomScales.getInitZoomScale();
        transX = (v.getWidth() - d.getWidth() * scale) / 2f;
        transY = readMode && d.getHeight() * scale > v.getHeight() ? 0 : (v.getHeight() - d.getHeight() * scale) / 2f;
        apply();
    }

    private void zoomTo(float target, float focusX, float focusY) {
        float clamped = Math.max(zoomScales.getMinZoomScale(), Math.min(zoomScales.getMaxZoomScale(), target));
        float factor = clamped / scale;
        transX = focusX - (focusX - transX) * factor;
        transY = focusY - (focusY - transY) * factor;
        scale = clamped;
        apply();
    }

    private void apply() {
        Size d = getDrawableSize();
        Size v = getViewSize();
        float w = d.getWidth() * scale;
        float h = d.getHeight() * scale;
        // keep the image on screen: centred when smaller than the view, edges no further in than the view's
        transX = w <= v.getWidth() ? (v.getWidth() - w) / 2f : Math.min(0, Math.max(v.getWidth() - w, transX));
        transY = h <= v.getHeight() ? (v.getHeight() - h) / 2f : Math.min(0, Math.max(v.getHeight() - h, transY));
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(transX, transY);
        view.setImageMatrix(matrix);
        for (OnMatrixChangeListener l : new ArrayList<>(matrixListeners)) l.onMatrixChanged(this);
        // No blocks are ever decoded here; the call only reaches the block listener. In Sketch,
        // very large images are decoded block by block as they are zoomed.
        blockDisplayer.onVisibleChanged();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (view.getDrawable() == null) return false;
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) tapDetector.onTouchEvent(event);
        return true;
    }
}
