package com.privetor.yidian.listener;

import com.privetor.yidian.model.bean.SquareModel;

/**
 * The comment button of a dynamic card was tapped.
 */
public interface OnDynCommentListener {
    void comment(SquareModel mSquareModel);
}
