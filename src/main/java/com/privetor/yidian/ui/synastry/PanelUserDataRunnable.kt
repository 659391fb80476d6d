/*
 * When run, scrolls longRecyclerView to the current width of the fragment's panelContentLayout,
 * then hands over to PanelUserDataAnimatorListener to scroll it back.
 */
package com.privetor.yidian.ui.synastry

import android.widget.HorizontalScrollView
import com.privetor.yidian.R
import com.privetor.yidian.util.AnimationsUtil

internal class PanelUserDataRunnable (val synastry: FgNewSynastry) : Runnable {
    override fun run() {
        //开启动画
        AnimationsUtil()
            .scrollToPosition(synastry.requireView().findViewById<HorizontalScrollView>(R.id.longRecyclerView),
                synastry.panelContentLayout.width
            )
            .addListener(PanelUserDataAnimatorListener(this))
    }
}
