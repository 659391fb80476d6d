/*
 * Click listener for a label view: a tap opens the label detail screen with the label's name, id
 * and type, using the context of the square holder's adapter.
 */
package com.privetor.yidian.adapter

import android.view.View
import com.privetor.yidian.model.bean.Label
import com.privetor.yidian.router.RouteManager

/**
 * Tag点击,根据类型,分别进入对应Tag界面
 */
internal class SquareViewHolderAddViewListener(
    private val squareHolder: SearchNewSquareAdapter.SquareViewHolder,
    private val label: Label
) : View.OnClickListener {
    override fun onClick(v: View?) {
        RouteManager.getInstance()
            .toActLabelDetail(
                squareHolder.adapter.context, label.name,
                label.labelId, label.type
            )
    }
}
