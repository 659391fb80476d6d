// Stand-in for Sketch's (me.panpf.sketch) FadeInImageDisplayer: shows the image fading in.
package me.panpf.sketch.display;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class FadeInImageDisplayer implements ImageDisplayer {
    private static final long DURATION = 400;

    @Override
    public void display(ImageView view, Drawable drawable) {
        view.setAlpha(0f);
        view.setImageDrawable(drawable);
        view.animate().alpha(1f).setDuration(DURATION).start();
    }
}
