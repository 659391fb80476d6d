// Stand-in for DanmakuFlameMaster's BaseDanmaku: one comment flying over the view (its text, look, the
// time it enters, and the size measured for drawing).
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int padding;
    public float textSize = 25f;
    public int textColor = 0xFFFFFFFF;
    public int textShadowColor;
    public int priority;
    public boolean isLive;
    public float paintWidth = -1;
    public float paintHeight = -1;
    private final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isMeasured() {
        return paintWidth >= 0 && paintHeight >= 0;
    }
}
