// Stand-in for DanmakuFlameMaster's BaseDanmakuParser: yields the danmaku a view starts with (parse()),
// with the config and clock it plays under.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {
    protected DanmakuContext mContext;
    protected DanmakuTimer mTimer;
    private IDanmakus danmakus;

    protected abstract IDanmakus parse();

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    public BaseDanmakuParser setTimer(DanmakuTimer timer) {
        mTimer = timer;
        return this;
    }

    public DanmakuTimer getTimer() {
        return mTimer;
    }

    public IDanmakus getDanmakus() {
        if (danmakus == null) danmakus = parse();
        return danmakus;
    }
}
