/*
 * Keeps an in-memory list of M items for a RecyclerView and leaves the row layout and binding to
 * subclasses through getLayoutResId and onBindItem. Each bind first calls onBindItem with the
 * row's item, then sets click and long-click handlers that pass the holder, view and position to
 * the registered OnItemClickListener. The methods that change the list then send RecyclerView
 * notifications sized from the list before or after the change. A debounce switch, on by default,
 * filters rapid repeated clicks.
 */
package com.privetor.yidian.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnItemLefClickListener
import com.privetor.yidian.listener.OnItemRightClickListener
import com.privetor.yidian.util.OnLazyClickListener
import com.hyphenate.easeui.utils.EaseDoubleUtils

abstract class BaseBindingAdapter<M>(context: Context) : RecyclerView.Adapter<BaseBindingViewHolder>(), OnLazyClickListener{

    var context: Context = context
        protected set
    /**
     * The one backing list. dataList returns this same object, so reads through it see every later
     * change.
     */
    private val items = ArrayList<M>()
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLeftClickListener: OnItemLefClickListener? = null
    private var onItemRightClickListener: OnItemRightClickListener? = null
    /**
     * When true, an item click reaches the listener only if EaseDoubleUtils.isFastDoubleClick()
     * returns false.
     */
    private var isDoubleClick = true

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BaseBindingViewHolder, position: Int) {
        onBindItem(holder, items[position], position)
        // Click handlers are rebuilt on each bind, so the position they report is the one the row
        // had when it was last bound.
        setItemClickView(holder, holder.itemView, position)
    }


    // Screens read the list as dataList and replace it both as `dataList = list` and setDataList(list).
    var dataList: List<M>
        get() = items
        /**
         * The JVM name keeps this setter from clashing with setDataList(List?) below, which has
         * the same erased signature.
         */
        @JvmName("assignDataList") set(value) = setDataList(value)

    fun setDataList(list: List<M>?) {
        items.clear()
        // A null list throws here, after the old items have already been cleared.
        items.addAll(list!!)
        notifyDataSetChanged()
    }

    fun addDataBean(bean: M) {
        items.add(0, bean)
        notifyItemInserted(0)
        notifyDataSetChanged()
    }

    fun addAll(list: Collection<M>) {
        // The size is read before adding so that the inserted range starts at the old end: 4 items
        // plus 3 new ones gives positions 4 to 6.
        val size = items.size
        if (items.addAll(list)) {
            notifyItemRangeInserted(size, list.size)
        }
    }

    fun addFirstAll(bean: M?) {
        if (bean == null) {
            return
        }
        items.add(0, bean)
        notifyItemInserted(0)
        // Every row after the new head has moved down by one, so all of them are marked changed.
        notifyItemRangeChanged(1, items.size - 1)
    }

    fun addFirstAll(list: Collection<M>) {
        if (items.addAll(0, list)) {
            notifyItemRangeInserted(0, list.size)
            // With 3 existing items and 2 inserted, rows 2 to 4 (count 3) are marked changed.
            notifyItemRangeChanged(list.size, items.size - list.size)
        }
    }

    fun remove(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
        // After the removal, the size equals position only if the last row was removed, and then
        // no rows follow. For example, 5 items with row 2 removed leaves 4 items, and rows 2 and 3
        // are rebound.
        if (position != dataList.size) {
            notifyItemRangeChanged(position, items.size - position)
        }
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    protected abstract fun onBindItem(holder: RecyclerView.ViewHolder?, item: M, position: Int)

    protected abstract fun getLayoutResId(): Int

    fun setDoubleClick(isDoubleClick: Boolean) {
        this.isDoubleClick = isDoubleClick
    }

    protected fun getRootView(parent: ViewGroup?): View {
        // attachToRoot is false, so the parent supplies the layout params and RecyclerView
        // attaches the view itself.
        return LayoutInflater.from(context).inflate(getLayoutResId(), parent, false)
    }

    /**
     * 设置item点击事件
     * @param holder
     * @param itemView
     * @param position
     */
    private fun setItemClickView(holder: BaseBindingViewHolder, itemView: View, position: Int) {
        // Handlers are set only if a listener was registered when the row was bound; rows bound
        // before that keep their old handlers.
        if (onItemClickListener != null) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isDoubleClick) {
                        if (!EaseDoubleUtils.isFastDoubleClick()) {
                            onItemClickListener!!.onItemClick(holder, itemView, position)
                        }
                    } else {
                        onItemClickListener!!.onItemClick(holder, itemView, position)
                    }
                }
            })
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    onItemClickListener!!.onLongItemClick(itemView, position)
                    // Returning false leaves the long press unconsumed.
                    return false
                }
            })
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemLeftClickListener(listener: OnItemLefClickListener?) {
        onItemLeftClickListener = listener
    }

    fun setOnItemRightClickListener(listener: OnItemRightClickListener?) {
        onItemRightClickListener = listener
    }

    override fun onLazyClick(v: View) {

    }
}
