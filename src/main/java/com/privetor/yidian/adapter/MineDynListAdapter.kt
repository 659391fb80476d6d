/*
 * Builds each row of an outer list around a nested RecyclerView, so every DynListModel gets its
 * own MineListDynAdapter filled from the model's mSquareModel list. onBindItem casts to DynHolder
 * and calls setData, which stores the model and then calls initRecycler. The field is therefore
 * set before initRecycler reads it.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.DynListModel
import com.privetor.yidian.util.OnLazyClickListener

class MineDynListAdapter(context: Context) : BaseBindingAdapter<DynListModel>(context) {

    var mContext: Context
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: DynListModel, position: Int) {
        (holder as DynHolder).setData(holder.itemView, item, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseBindingViewHolder {
        return DynHolder(getRootView(parent))
    }

    override fun getLayoutResId() = R.layout.item_mine_dyn_list

    init {
        mContext = context
    }


    inner class DynHolder(itemView: View) : BaseBindingViewHolder(itemView),
        OnLazyClickListener {

        private lateinit var mDynListModel: DynListModel

        fun setData(itemView: View, mDynListModel: DynListModel, position: Int) {
            this.mDynListModel = mDynListModel


                // Has to come after the assignment above: initRecycler reads mDynListModel, and
                // reading a lateinit field before it is set throws.
                initRecycler()
            setOnClick(itemView)
        }


        override fun onLazyClick(v: View) {
        }

        override fun setOnClick(itemView: View) {
        }
        private fun initRecycler() {
            // A new adapter and layout manager are set on every bind, so the inner list keeps no
            // state from the model the row showed before.
            val adapter = MineListDynAdapter(context)
            itemView.findViewById<RecyclerView>(R.id.mine_dyn_list).setHasFixedSize(true)
            // A null itemAnimator turns off change animations in the inner list.
            itemView.findViewById<RecyclerView>(R.id.mine_dyn_list).itemAnimator = null
            itemView.findViewById<RecyclerView>(R.id.mine_dyn_list).layoutManager =
                  LinearLayoutManager(context)
            itemView.findViewById<RecyclerView>(R.id.mine_dyn_list).adapter= adapter
            adapter.setDataList(mDynListModel.mSquareModel )
            // Writes the inner item count to the log at error level on every bind.
            Log.e("MineDynListAdapter", "size----------"+ mDynListModel.mSquareModel.size)

        }

    }

}
