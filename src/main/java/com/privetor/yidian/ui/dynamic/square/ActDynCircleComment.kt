package com.privetor.yidian.ui.dynamic.square

/**
 * Row types of a dynamic's comment list, as a comment list reports them to its listener with a
 * click or a long press. TYPE_COMMENT is a top-level comment: a long press on one of the user's own
 * offers to delete it.
 */
class ActDynCircleComment {
    companion object {
        const val TYPE_COMMENT = 1
    }
}
