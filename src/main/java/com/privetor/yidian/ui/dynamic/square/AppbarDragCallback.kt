/*
 * Drag callback that lets an AppBarLayout's behavior accept a drag every time, whatever its state.
 */
package com.privetor.yidian.ui.dynamic.square

import com.google.android.material.appbar.AppBarLayout

class AppbarDragCallback : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return true
    }
}
