package com.privetor.yidian.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * A small, non-scrolling grid of photos. Like a RecyclerView it takes an Adapter that makes and
 * binds ViewHolders, and a LayoutManager that places their views; every item is created at once.
 */
class PhotoContentsLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    abstract class Adapter {
        internal var host: PhotoContentsLayout? = null

        abstract fun getItemCount(): Int

        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder

        abstract fun onBindViewHolder(holder: ViewHolder, position: Int)

        open fun getItemViewType(position: Int): Int = 0

        fun notifyDataSetChanged() {
            host?.populate()
        }
    }

    open class ViewHolder(val itemView: View) {
        fun <T : View> findViewById(id: Int): T = itemView.findViewById(id)
    }

    /**
     * Measures and places the item views of a PhotoContentsLayout.
     */
    abstract class LayoutManager {
        /**
         * The most items shown; the rest are not created.
         */
        open fun getMaxCount(): Int = Int.MAX_VALUE

        /**
         * Measures the children and returns the layout's width and height.
         */
        abstract fun onMeasure(layout: PhotoContentsLayout, widthMeasureSpec: Int, heightMeasureSpec: Int): IntArray

        abstract fun onLayout(layout: PhotoContentsLayout)
    }

    var adapter: Adapter? = null
        set(value) {
            field?.host = null
            field = value
            value?.host = this
            populate()
        }

    var layoutManager: LayoutManager? = null
        set(value) {
            field = value
            populate()
        }

    private fun populate() {
        removeAllViews()
        val adapter = adapter ?: return
        val count = minOf(adapter.getItemCount(), layoutManager?.getMaxCount() ?: Int.MAX_VALUE)
        for (i in 0 until count) {
            val holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i))
            adapter.onBindViewHolder(holder, i)
            addView(holder.itemView)
        }
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val manager = layoutManager
        if (manager == null || childCount == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), paddingTop + paddingBottom)
            return
        }
        val size = manager.onMeasure(this, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(size[0], size[1])
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutManager?.onLayout(this)
    }
}
