package com.privetor.yidian.listener;

import com.privetor.yidian.model.bean.CircleModel;
import com.privetor.yidian.model.bean.DiscoverCircleModel;

/**
 * Join tapped on a recommended or a discovered circle.
 */
public interface OnJoinCircleListener {
    void joinCircle(CircleModel circleModel);

    void joinDiscoverCircle(DiscoverCircleModel circleModel);
}
