// Stand-in for Sketch's (me.panpf.sketch) BlockDisplayer: shows a very large image in decoded blocks as
// it is zoomed. Images here are decoded whole (down to the view's size), so there are no blocks to decode;
// it tells its listener each time the visible part changes while not paused.
package me.panpf.sketch.zoom;

public class BlockDisplayer {
    public interface OnBlockChangedListener {
        void onBlockChanged(BlockDisplayer blockDisplayer);
    }

    private boolean paused;
    private OnBlockChangedListener listener;

    public void setPause(boolean pause) {
        paused = pause;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setOnBlockChangedListener(OnBlockChangedListener listener) {
        this.listener = listener;
    }

    void onVisibleChanged() {
        if (!paused && listener != null) listener.onBlockChanged(this);
    }
}
