// Stand-in for BigImageViewPager's ImageSource: where a SubsamplingScaleImageViewDragClose takes its
// image from (a file/content URI or a drawable resource), and whether it may decode it in tiles.
package cc.shinichi.library.view.helper;

import android.net.Uri;

public final class ImageSource {
    final Uri uri;
    final int resource;
    boolean tiling = true;

    private ImageSource(Uri uri, int resource) {
        this.uri = uri;
        this.resource = resource;
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri, 0);
    }

    public static ImageSource resource(int resId) {
        return new ImageSource(null, resId);
    }

    public ImageSource tilingDisabled() {
        tiling = false;
        return this;
    }
}
