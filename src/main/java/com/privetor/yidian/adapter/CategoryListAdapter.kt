/*
 * Shows a list of Category rows, each with a name, an icon and an underline whose look depends on
 * the row's check flag. Rows are inflated through the base adapter's layout and bound by the inner
 * view holder. setNotifyItem moves the checked flag from the remembered lastPosition to a new row
 * and redraws both rows.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.Category

class CategoryListAdapter(context: Context) :
    BaseBindingAdapter<Category>(context) {

    var mContext:Context = context
    /**
     * Index of the row last marked checked; it starts at 0, so the first setNotifyItem call clears
     * the flag on row 0.
     */
    var lastPosition :Int = 0

    override fun getLayoutResId(): Int {
        return R.layout.item_category
    }

    /**
     * The cast relies on onCreateViewHolder always producing a CategoryViewHolder.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: Category, position: Int) {
        (holder as CategoryViewHolder).setData(holder.itemView, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return CategoryViewHolder(getRootView(parent))
    }

    inner class CategoryViewHolder(itemView: View) : BaseBindingViewHolder(itemView) {
        fun setData(itemView: View, category: Category, position: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.category_tv).text = category.name
            // Passes both the plain and the checked icon; the category's check flag decides which
            // one is shown.
            setCategoryStyle(itemView, category, R.mipmap.ic_joined, R.mipmap.ic_check_joined)
            setOnClick(itemView)
        }

        fun setNotifyItem(position:Int){
            // dataList must be non-null and hold both indices. Both rows are redrawn so the old
            // row loses its checked style and the new row gains it.
            dataList!![position].check = true
            dataList!![lastPosition].check = false
            notifyItemChanged(lastPosition)
            notifyItemChanged(position)
            lastPosition = position
        }

        override fun setOnClick(itemView: View) {

        }

        /**
         * Applies one of two styles: highlight-colored text and underline with the checked icon,
         * or dark text, a light underline and the plain icon.
         */
        private fun setCategoryStyle(
            itemView: View,
            category: Category,
            icon: Int,
            icon_check: Int
        ) {
            if (category.check) {
                itemView.findViewById<AppCompatTextView>(R.id.category_tv)
                    .setTextColor(itemView.resources.getColor(R.color.color_63ABFF))
                itemView.findViewById<View>(R.id.select_line)
                    .setBackgroundColor(itemView.resources.getColor(R.color.color_63ABFF))
                itemView.findViewById<AppCompatImageView>(R.id.category_iv)
                    .setImageResource(icon_check)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.category_iv)
                    .setImageResource(icon)
                itemView.findViewById<AppCompatTextView>(R.id.category_tv)
                    .setTextColor(itemView.resources.getColor(R.color.color_1E1F2E))
                itemView.findViewById<View>(R.id.select_line)
                    .setBackgroundColor(itemView.resources.getColor(R.color.color_F4F4F8))
            }


        }

    }
}
