// Stand-in for BigImageViewPager's SubsamplingScaleImageViewDragClose (its tiled decoder of huge images):
// an ImageView (Glide may load into it too) that decodes the ImageSource whole (down-sampled to at most
// 4096 px a side; EXIF rotation applied with ORIENTATION_USE_EXIF) and shows it by its minimum scale type:
// SCALE_TYPE_START at the minimum scale from the top, SCALE_TYPE_CUSTOM at the minimum scale centred,
// otherwise fitted inside. With zoom enabled, a double tap zooms to the double-tap scale and back, pinch
// zooms between the min and max scales, and a drag pans.
package cc.shinichi.library.view.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike the library's view, which is a plain View that decodes large images in tiles on
 * background tasks, this stub extends ImageView, so Glide can load into it, and it always shows
 * one whole image.
 */
public class SubsamplingScaleImageViewDragClose extends AppCompatImageView {
    public static final int ORIENTATION_USE_EXIF = -1;
    public static final int ORIENTATION_0 = 0;
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CUSTOM = 3;
    public static final int SCALE_TYPE_START = 4;
    private static final int MAX_SIDE = 4096;

    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onImageLoadError(Exception e);
    }

    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private boolean zoomEnabled = true;
    private float minScale = -1f;
    private float maxScale = 2f;
    private float doubleTapZoomScale = 1f;
    private int orientation = ORIENTATION_0;
    private OnImageEventListener listener;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private float transX;
    private float transY;
    private GestureDetector tapDetector;
    private ScaleGestureDetector scaleDetector;

    public SubsamplingScaleImageViewDragClose(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageViewDragClose(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float base = baseScale();
                zoomTo(scale < doubleTapZoomScale - 0.001f ? doubleTapZoomScale : base, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                transX -= dx;
                transY -= dy;
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomTo(scale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public void setMinimumScaleType(int type) {
        minimumScaleType = type;
        resetScale();
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        resetScale();
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setDoubleTapZoomScale(float scale) {
        doubleTapZoomScale = scale;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.listener = listener;
    }

    /**
     * This decodes on the calling thread and calls onReady and then onImageLoaded before
     * returning, whereas the library decodes in the background and reports later. The source's
     * tiling flag is never read, so any source is shown as if tilingDisabled had been set.
     */
    public void setImage(ImageSource source) {
        if (source.resource != 0) {
            setImageResource(source.resource);
            loaded();
            return;
        }
        try {
            Bitmap bitmap = decode(source);
            if (bitmap == null) throw new IOException("cannot decode " + source.uri);
            setImageBitmap(bitmap);
            loaded();
        } catch (IOException | RuntimeException e) {
            if (listener != null) listener.onImageLoadError(e);
        }
    }

    private void loaded() {
        if (listener != null) {
            listener.onReady();
            listener.onImageLoaded();
        }
    }

    private InputStream open(ImageSource source) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(source.uri);
        if (in == null) throw new IOException("cannot open " + source.uri);
        return in;
    }

    private Bitmap decode(ImageSource source) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = open(source)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        int sample = 1;
        while (o.outWidth / sample > MAX_SIDE || o.outHeight / sample > MAX_SIDE) sample *= 2;
        BitmapFactory.Options d = new BitmapFactory.Options();
        d.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = open(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, d);
        }
        if (bitmap == null || orientation != ORIENTATION_USE_EXIF) return bitmap;
        int degrees = 0;
        try (InputStream in = open(source)) {
            int exifOrientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
            else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
            else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
        }
        if (degrees == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetScale();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetScale();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetScale();
    }

    private float baseScale() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) return 1f;
        float fit = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
        if ((minimumScaleType == SCALE_TYPE_START || minimumScaleType == SCALE_TYPE_CUSTOM) && minScale > 0) return minScale;
        return fit;
    }

    private void resetScale() {
        if (matrix == null) return;
        scale = baseScale();
        Drawable d = getDrawable();
        float w = d == null ? 0 : d.getIntrinsicWidth() * scale;
        float h = d == null ? 0 : d.getIntrinsicHeight() * scale;
        transX = (getWidth() - w) / 2f;
        transY = minimumScaleType == SCALE_TYPE_START ? 0 : (getHeight() - h) / 2f;
        apply();
    }

    private void zoomTo(float target, float fx, float fy) {
        float min = Math.min(baseScale(), minScale > 0 ? minScale : baseScale());
        float max = Math.max(maxScale, doubleTapZoomScale);
        float clamped = Math.max(min, Math.min(max, target));
        float factor = clamped / scale;
        transX = fx - (fx - transX) * factor;
        transY = fy - (fy - transY) * factor;
        scale = clamped;
        apply();
    }

    private void apply() {
        Drawable d = getDrawable();
        if (d != null) {
            float w = d.getIntrinsicWidth() * scale;
            float h = d.getIntrinsicHeight() * scale;
            transX = w <= getWidth() ? (getWidth() - w) / 2f : Math.min(0, Math.max(getWidth() - w, transX));
            transY = h <= getHeight() ? (minimumScaleType == SCALE_TYPE_START ? 0 : (getHeight() - h) / 2f)
                    : Math.min(0, Math.max(getHeight() - h, transY));
        }
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(transX, transY);
        setImageMatrix(matrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled || getDrawable() == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) tapDetector.onTouchEvent(event);
        return true;
    }
}
