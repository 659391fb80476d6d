// Stand-in for Sketch's (me.panpf.sketch) DisplayOptions: load options plus how the image is shown.
package me.panpf.sketch.request;

import me.panpf.sketch.display.ImageDisplayer;

public class DisplayOptions extends LoadOptions {
    private ImageDisplayer displayer;

    public DisplayOptions setDisplayer(ImageDisplayer displayer) {
        this.displayer = displayer;
        return this;
    }

    public ImageDisplayer getDisplayer() {
        return displayer;
    }
}
