/*
 * Shows LabelModel items as tag chips in the layout_joined_label layout and reports removals
 * through a shared LiveData. Each LabelHolder is bound by setData, which styles the chip by its
 * default flag and its type and then wires the delete icon. A tap on that icon removes the item
 * from the adapter's list and notifies the RecyclerView. It then posts the removed label to the
 * companion labelModelLiveData, so anything observing it learns which label went away.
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
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.util.OnLazyClickListener

class LabelAdapter(context: Context) : BaseBindingAdapter<LabelModel>(context) {


    var mContext: Context = context

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: LabelModel, position: Int) {
        // The cast holds because onCreateViewHolder only creates LabelHolder instances.
        val labelHolder: LabelHolder = holder as LabelHolder
        labelHolder.setData(labelHolder.itemView, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return LabelHolder(getRootView(parent))
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_joined_label;
    }

    inner class LabelHolder(itemView: View) : BaseBindingViewHolder(itemView),
        OnLazyClickListener {
        private lateinit var mLabel: LabelModel

        override fun onClick(v: View?) {
            super.onClick(v)
        }

        fun setData(itemView: View, mLabel: LabelModel) {
            this.mLabel = mLabel
            // Any default other than 1 gives a deletable chip: label background, visible delete
            // icon, no padding and a "# " prefix, so a label named music reads "# music". A
            // default of 1 shows the plain name with 10 px of right padding and no delete icon.
            if (mLabel.default != 1) {
                itemView.findViewById<ConstraintLayout>(R.id.label_layout)
                    .setBackground(context.getDrawable(R.drawable.draw_label_bg))
                itemView.findViewById<AppCompatImageView>(R.id.label_del_iv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.sub_label_tv)
                    .setPadding(0,0,0,0)
                itemView.findViewById<AppCompatTextView>(R.id.sub_label_tv).text = "# " + mLabel.name
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.label_del_iv).visibility =
                    View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.sub_label_tv)
                    .setPadding(0,0,10,0)
                itemView.findViewById<ConstraintLayout>(R.id.label_layout)
                    .setBackground(context.getDrawable(R.drawable.draw_16_fd_bg))
                itemView.findViewById<AppCompatTextView>(R.id.sub_label_tv).text = mLabel.name
            }

            // Type 3 shows the act icon and every other type hides it. Text color and icon
            // visibility are set in both branches so that recycled rows are reset.
            if (mLabel.type == 3) {
                itemView.findViewById<AppCompatTextView>(R.id.sub_label_tv)
                    .setTextColor(itemView.resources.getColor(R.color.color_1E1F2E))
                itemView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.sub_label_tv)
                    .setTextColor(itemView.resources.getColor(R.color.color_1E1F2E))
                itemView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility = View.GONE
            }

            setOnClick(itemView)
        }

        /**
         * Only the delete icon is clickable, and it is visible only on non-default chips.
         */
        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatImageView>(R.id.label_del_iv).setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.label_del_iv -> {
                    // The default check repeats the bind rule, so a default chip never removes
                    // itself. layoutPosition is read at tap time, so it still points at this row
                    // after earlier removals. dataList is cast to ArrayList, and the cast throws
                    // if the list is of another type.
                    if (mLabel.default != 1) {
                        (dataList as ArrayList<LabelModel>).removeAt(layoutPosition)
                        notifyItemRemoved(layoutPosition)
                        // Observers receive the removed label after the list and the RecyclerView
                        // have already dropped it.
                        labelModelLiveData.setValue(mLabel)
                    }
                }
            }
        }
    }

    /**
     * One instance is shared by every LabelAdapter, so an observer sees removals from all of them.
     */
    companion object {
        val labelModelLiveData = CleanLiveData<LabelModel>()

    }
}
