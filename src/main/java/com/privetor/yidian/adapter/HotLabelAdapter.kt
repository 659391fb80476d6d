/*
 * Displays LabelModel tags as "#name" rows, with an extra label_act_iv icon for labels of type 3.
 * onBindItem forwards each item to LabelHolder.setData. setData stores the label, sets the text
 * color and the icon visibility, writes the text, and then calls setOnClick.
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
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.util.OnLazyClickListener

class HotLabelAdapter(context: Context) : BaseBindingAdapter<LabelModel>(context) {

    companion object {
        /**
         * Because it lives in the companion object, one instance is shared by every
         * HotLabelAdapter and outlives any single adapter.
         */
        val labelModelLiveData: CleanLiveData<LabelModel> = CleanLiveData()
    }

    var mContext: Context = context

    override fun getLayoutResId(): Int =
            R.layout.layout_hot_label

    override fun onBindItem(
        holder: RecyclerView.ViewHolder?,
        item: LabelModel,
        position: Int
    ) {
        // This cast throws when the holder is null or was not created by onCreateViewHolder here.
        val mHolder = holder as LabelHolder
        mHolder.setData( holder.itemView,item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return LabelHolder(getRootView(parent))
    }

    inner class LabelHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {
        private var mLabel: LabelModel?=null
        fun setData(itemView: View, mLabel: LabelModel) {
            this.mLabel = mLabel
            // Both branches apply the same color_1E1F2E text color; only label_act_iv differs,
            // VISIBLE for type 3 and GONE otherwise. Setting the icon in both branches resets a
            // recycled row.
            if (mLabel.type==3){
                itemView.findViewById<AppCompatTextView>(R.id.sub_label_tv).setTextColor(itemView.resources.getColor(R.color.color_1E1F2E))
                itemView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility= View.VISIBLE
            }else{
                itemView.findViewById<AppCompatTextView>(R.id.sub_label_tv).setTextColor(itemView.resources.getColor(R.color.color_1E1F2E))
                itemView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility= View.GONE
            }
            // A name of abc is shown as "#abc".
            itemView.findViewById<AppCompatTextView>(R.id.sub_label_tv).text = "#" + mLabel.name
            setOnClick(itemView)
        }

        override fun onLazyClick(v: View) {

        }

        override fun setOnClick(itemView: View) {
        }
    }

}
