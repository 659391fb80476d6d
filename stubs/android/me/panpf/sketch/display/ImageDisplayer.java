// Stand-in for Sketch's (me.panpf.sketch) ImageDisplayer: how a loaded image is put into its view.
package me.panpf.sketch.display;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageDisplayer {
    void display(ImageView view, Drawable drawable);
}
