// Stand-in for Sketch's (me.panpf.sketch) ZoomScales: the zoom levels of an image in a view.
package me.panpf.sketch.zoom;

import me.panpf.sketch.util.Size;

public interface ZoomScales {
    /** Computes the levels for a drawable of drawableSize shown in a view of viewSize. */
    void reset(Size viewSize, Size drawableSize, boolean readMode);

    /** The scale at which the whole image fits the view (read mode: fills the width of a long image). */
    float getInitZoomScale();

    float getMinZoomScale();

    float getMaxZoomScale();

    /** The steps a double tap goes through. */
    float[] getDoubleClickZoomScales();
}
