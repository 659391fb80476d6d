// Stand-in for Sketch's (me.panpf.sketch) AdaptiveTwoLevelScales: two zoom levels, the one where the image
// fits the view (or, in read mode, a long image fills its width) and the larger of filling the view and
// twice that, capped at the image's own pixel size when that is bigger.
package me.panpf.sketch.zoom;

import me.panpf.sketch.util.Size;

public class AdaptiveTwoLevelScales implements ZoomScales {
    private float init = 1f;
    private float min = 1f;
    private float max = 2f;

    @Override
    public void reset(Size viewSize, Size drawableSize, boolean readMode) {
        if (viewSize.isEmpty() || drawableSize.isEmpty()) {
            init = min = 1f;
            max = 2f;
            return;
        }
        float widthScale = viewSize.getWidth() / (float) drawableSize.getWidth();
        float heightScale = viewSize.getHeight() / (float) drawableSize.getHeight();
        float fit = Math.min(widthScale, heightScale);
        float fill = Math.max(widthScale, heightScale);
        boolean longImage = drawableSize.getHeight() / (float) drawableSize.getWidth()
                > 2f * viewSize.getHeight() / (float) viewSize.getWidth();
        init = readMode && longImage ? widthScale : fit;
        min = fit;
        max = Math.max(Math.max(fill, fit * 2f), Math.min(1f, fit * 4f));
        if (max <= init) max = init * 2f;
    }

    @Override
    public float getInitZoomScale() {
        return init;
    }

    @Override
    public float getMinZoomScale() {
        return min;
    }

    @Override
    public float getMaxZoomScale() {
        return max;
    }

    @Override
    public float[] getDoubleClickZoomScales() {
        return new float[]{init, max};
    }
}
