/*
 * Glide bitmap transformation that center-crops an image to the requested size and then redraws it
 * with rounded corners. The constructor turns a dp radius into pixels once. transform crops first,
 * then roundCrop paints the cropped bitmap through a shader into a same-sized bitmap, leaving the
 * area outside the rounded rectangle unpainted.
 */
package com.privetor.yidian.util.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CornerTransform extends BitmapTransformation {
    private float radius = 0f;

    /**
     * @param dp corner radius in dp
     */
    public CornerTransform(Context context, int dp) {
        // Uses the system display density. For example, density 3.0 and dp 4 give a radius of 12
        // pixels.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    /**
     * Defaults to a 4 dp radius.
     */
    public CornerTransform(Context context) {
        this(context, 4);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a pooled bitmap of the same size when one is available and allocates a new one
        // otherwise.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader fills the rounded rectangle with the source pixels. The rectangle matches the
        // source size exactly, so no clamped edge pixels show.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }


    /**
     * Combines the class name with the rounded radius, e.g. a 12.4 px radius yields the class name
     * followed by 12, so transforms whose radii round to the same number share an id.
     */
    public String getId() {
        return getClass().getName() + Math.round(radius);
    }
}
