// Stand-in for DanmakuFlameMaster's DanmakuView (used from a layout): shows the danmaku added to it. Each
// right-to-left danmaku enters at the right edge at its time and crosses the view in about 4 s (times the
// context's scroll speed factor), on the first line (up to the context's maximum for its type) where it
// won't overlap the one before; one that finds no free line waits for one. prepare() takes the parser's
// danmaku and calls Callback.prepared(); start() starts the clock; currentTime is ms since start; release() stops it.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanmakuView extends View {
    private static final long BASE_DURATION = 4000;
    private static final long FRAME = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final List<BaseDanmaku> pending = new ArrayList<>();
    private final List<Shown> shown = new ArrayList<>();
    private DanmakuContext config = DanmakuContext.create();
    private DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private boolean drawingCache;
    private boolean started;
    private long startedAt;
    private boolean ticking;

    private static final class Shown {
        final BaseDanmaku danmaku;
        final int line;
        final long enteredAt;

        Shown(BaseDanmaku danmaku, int line, long enteredAt) {
            this.danmaku = danmaku;
            this.line = line;
            this.enteredAt = enteredAt;
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticking = false;
            update();
            invalidate();
            if (started && (!pending.isEmpty() || !shown.isEmpty())) {
                ticking = true;
                handler.postDelayed(this, FRAME);
            }
        }
    };

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * The flag is kept, but nothing in this stub reads it, so drawing is the same either way. In
     * DanmakuFlameMaster it turns on caching of drawn danmaku as bitmaps.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        if (context != null) config = context;
        if (parser != null) {
            if (parser.getTimer() != null) timer = parser.getTimer();
            IDanmakus initial = parser.getDanmakus();
            if (initial != null) {
                synchronized (pending) {
                    pending.addAll(initial.list());
                }
            }
        }
        handler.post(() -> {
            if (callback != null) callback.prepared();
        });
    }

    public void start() {
        if (started) return;
        started = true;
        startedAt = SystemClock.uptimeMillis();
        schedule();
    }

    /** Stops the clock and drops the frames still posted. */
    public void release() {
        // Only the clock stops; pending and shown danmaku stay in their lists.
        // DanmakuFlameMaster's release also tears down its drawing thread and handler.
        started = false;
        ticking = false;
        handler.removeCallbacks(tick);
    }

    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startedAt : 0;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) return;
        synchronized (pending) {
            pending.add(danmaku);
        }
        schedule();
    }

    private void schedule() {
        if (started && !ticking) {
            ticking = true;
            handler.post(tick);
        }
    }

    private long duration() {
        return (long) (BASE_DURATION * (config.scrollSpeedFactor <= 0 ? 1f : config.scrollSpeedFactor));
    }

    private void measure(BaseDanmaku d) {
        paint.setTextSize(d.textSize * config.scaleTextSize);
        config.cacheStuffer.measure(d, paint, false);
    }

    private float xOf(Shown s, long now) {
        float travel = getWidth() + s.danmaku.paintWidth;
        return getWidth() - travel * (now - s.enteredAt) / (float) duration();
    }

    private void update() {
        long now = getCurrentTime();
        timer.update(now);
        if (callback != null) callback.updateTimer(timer);
        boolean hadShown = !shown.isEmpty();
        for (Iterator<Shown> it = shown.iterator(); it.hasNext(); ) {
            Shown s = it.next();
            if (xOf(s, now) + s.danmaku.paintWidth < 0) it.remove();
        }
        List<BaseDanmaku> ready = new ArrayList<>();
        synchronized (pending) {
            for (BaseDanmaku d : pending) if (d.getTime() <= now) ready.add(d);
        }
        for (BaseDanmaku d : ready) {
            if (!d.isMeasured()) measure(d);
            int line = freeLine(d, now);
            if (line < 0) continue;
            synchronized (pending) {
                pending.remove(d);
            }
            shown.add(new Shown(d, line, now));
            if (callback != null) callback.danmakuShown(d);
        }
        if (hadShown && shown.isEmpty() && pending.isEmpty() && callback != null) callback.drawingFinished();
    }

    /**
     * Every danmaku is placed as a right-to-left scroller whatever its type. In
     * DanmakuFlameMaster, fixed top and bottom danmaku stay in place instead of crossing the view.
     */
    private int freeLine(BaseDanmaku d, long now) {
        Integer max = config.maximumLines.get(d.getType());
        float lineHeight = d.paintHeight + config.danmakuMargin;
        int lines = lineHeight <= 0 ? 1 : Math.max(1, (int) (getHeight() / lineHeight));
        if (max != null && max > 0) lines = Math.min(lines, max);
        boolean noOverlap = Boolean.TRUE.equals(config.preventOverlapping.get(d.getType()));
        for (int line = 0; line < lines; line++) {
            boolean free = true;
            for (Shown s : shown) {
                if (s.line != line) continue;
                // the one before must have fully entered, plus the margin
                if (xOf(s, now) + s.danmaku.paintWidth + config.danmakuMargin > getWidth()) {
                    free = false;
                    break;
                }
            }
            if (free) return line;
        }
        return noOverlap ? -1 : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = getCurrentTime();
        for (Shown s : shown) {
            BaseDanmaku d = s.danmaku;
            paint.setTextSize(d.textSize * config.scaleTextSize);
            float top = s.line * (d.paintHeight + config.danmakuMargin);
            config.cacheStuffer.drawDanmaku(d, canvas, xOf(s, now), top, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        ticking = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }
}
