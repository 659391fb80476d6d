// Stand-in for DanmakuFlameMaster's DanmakuTimer: the danmaku clock (ms since playing started).
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;

    public long update(long curr) {
        long delta = curr - currMillisecond;
        currMillisecond = curr;
        return delta;
    }
}
