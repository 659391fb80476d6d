// Stand-in for DanmakuFlameMaster's Danmakus: a list of danmaku (what a parser yields).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.List;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public List<BaseDanmaku> list() {
        return items;
    }
}
