// Stand-in for DanmakuFlameMaster's BaseCacheStuffer: measures a danmaku and draws it (background, text
// outline, text) at a position.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    /** Told before and after a danmaku's drawing cache is made. */
    public abstract static class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }

    public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    /** Draws the measured danmaku with its top-left corner at (left, top). */
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        drawBackground(danmaku, canvas, left, top);
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = left + danmaku.padding;
        float baseline = top + danmaku.padding - fm.ascent;
        if (danmaku.textShadowColor != 0) {
            Paint stroke = new Paint(paint);
            stroke.setColor(danmaku.textShadowColor);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(3f);
            drawStroke(danmaku, text, canvas, x, baseline, stroke);
        }
        paint.setColor(danmaku.textColor);
        drawText(danmaku, text, canvas, x, baseline, paint);
    }
}
