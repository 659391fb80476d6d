// Stand-in for Sketch's (me.panpf.sketch) LoadResult: the decoded bitmap of a load.
package me.panpf.sketch.request;

import android.graphics.Bitmap;

public class LoadResult {
    private final Bitmap bitmap;

    public LoadResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
