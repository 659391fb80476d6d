/*
 * Declares a four-value Direction enum plus three lists of the card stack library's directions:
 * HORIZONTAL is Left and Right, VERTICAL only Top, FREEDOM every library value. Arrays.asList and
 * singletonList make these lists fixed-size.
 */
package com.privetor.yidian.util.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum Direction {

    Left, Right, Top, Bottom;

    public static final List<com.yuyakaido.android.cardstackview.Direction> HORIZONTAL = Arrays.asList(
            com.yuyakaido.android.cardstackview.Direction.Left,
            com.yuyakaido.android.cardstackview.Direction.Right
    );

    public static final List<com.yuyakaido.android.cardstackview.Direction> VERTICAL = Collections.singletonList(
            com.yuyakaido.android.cardstackview.Direction.Top
    );

    public static final List<com.yuyakaido.android.cardstackview.Direction> FREEDOM = Arrays.asList(
            com.yuyakaido.android.cardstackview.Direction.values()
    );
}
