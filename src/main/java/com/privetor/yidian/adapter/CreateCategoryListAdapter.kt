/*
 * Shows a list of categories as pills, each with a name and an icon whose look follows the item's
 * check flag, and supports single selection. The base adapter inflates
 * item_category_create_circle, and onCreateViewHolder wraps each view in a CategoryViewHolder.
 * onBindItem passes the row's Category to setData, which writes the name and applies the checked
 * or unchecked style. setNotifyItem moves the selection by flipping check flags in the shared
 * dataList and remembering the previously selected index in lastPosition.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.Category

class CreateCategoryListAdapter(context: Context) : BaseBindingAdapter<Category>(context) {
    private val layoutResId: Int = R.layout.item_category_create_circle
    /**
     * Index of the item that setNotifyItem last marked checked; it starts at 0, so the first
     * selection clears item 0's flag.
     */
    var lastPosition = 0
    var mContext: Context = context

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: Category, position: Int) {
        // The cast holds because onCreateViewHolder only creates CategoryViewHolder instances; any
        // other holder type would throw here.
        holder as CategoryViewHolder
        holder.setData(holder.itemView, item)
    }

    inner class CategoryViewHolder(itemView: View) : BaseBindingViewHolder(itemView) {
        fun setData(itemView: View, category: Category) {
            val categoryTv = itemView.findViewById<AppCompatTextView>(R.id.category_tv)
            categoryTv.text = category.name
            setCategoryStyle(itemView, category, R.mipmap.ic_technology, R.mipmap.ic_check_technology)
            setOnClick(itemView)
        }

        /**
         * Example: with lastPosition 0, calling this with 3 checks item 3, unchecks item 0,
         * rebinds rows 0 and 3, and stores 3; both indices must be valid in dataList.
         */
        fun setNotifyItem(position: Int) {
            dataList!![position].check = true
            dataList!![lastPosition].check = false
            notifyItemChanged(lastPosition)
            notifyItemChanged(position)
            lastPosition = position
        }

        private fun setCategoryStyle(
            itemView: View,
            category: Category,
            icon: Int,
            icon_check: Int
        ) {
            // Each branch sets background, text color and icon, so a recycled row never keeps the
            // other state's look.
            if (category.check) {
                val categoryLayout = itemView.findViewById<ConstraintLayout>(R.id.category_layout)
                categoryLayout.background = itemView.resources.getDrawable(R.drawable.draw_63_20_bg)
                val categoryTv = itemView.findViewById<AppCompatTextView>(R.id.category_tv)
                categoryTv.setTextColor(itemView.resources.getColor(R.color.white))
                val categoryIv = itemView.findViewById<AppCompatImageView>(R.id.category_iv)
                categoryIv.setImageResource(icon_check)
            } else {
                val categoryIv = itemView.findViewById<AppCompatImageView>(R.id.category_iv)
                categoryIv.setImageResource(icon)
                val categoryTv = itemView.findViewById<AppCompatTextView>(R.id.category_tv)
                categoryTv.setTextColor(itemView.resources.getColor(R.color.color_C9CBDA))
                val categoryLayout = itemView.findViewById<ConstraintLayout>(R.id.category_layout)
                categoryLayout.background = itemView.resources.getDrawable(R.drawable.draw_f4_20_bg)
            }
        }

        override fun setOnClick(itemView: View) {
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseBindingViewHolder {
        return CategoryViewHolder(getRootView(parent))
    }
}
