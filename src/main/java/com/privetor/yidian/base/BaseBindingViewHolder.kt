/*
 * Base row holder whose subclasses must supply click wiring for an item view.
 */
package com.privetor.yidian.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseBindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun setOnClick(itemView: View)

}
