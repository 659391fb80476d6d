/*
 * Lists ListDTO places, each row showing location and location_address, with a select_iv mark on
 * checked entries. Rows reach LocationHolder.setData through onBindItem. setData fills both texts
 * and sets the mark. For a checked row it also records the row's position in the adapter-level
 * lastPos.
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
import com.privetor.yidian.model.bean.ListDTO
import com.privetor.yidian.util.OnLazyClickListener

class DynLocationAdapter(context: Context) : BaseBindingAdapter<ListDTO>(context) {

    var mContext: Context = context

    override fun getLayoutResId(): Int =
            R.layout.item_select_location

    override fun onBindItem(
        holder: RecyclerView.ViewHolder?,
        item: ListDTO,
        position: Int
    ) {
        // This cast throws if the holder is null or is not a LocationHolder from
        // onCreateViewHolder.
        val mHolder = holder as LocationHolder
        mHolder.setData(holder.itemView, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return LocationHolder(getRootView(parent))
    }

    /**
     * Holds the position of the most recently bound row whose check is true, and stays -1 until
     * such a row is bound. Only setData writes it, and only for checked rows.
     */
    var lastPos = -1

    inner class LocationHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {
        private var locationModel: ListDTO? = null

        fun setData(itemView: View, locationModel: ListDTO, position: Int) {
            this.locationModel = locationModel
            itemView.findViewById<AppCompatTextView>(R.id.location_name_tv).text =
                locationModel.location
            itemView.findViewById<AppCompatTextView>(R.id.location_address_tv).text =
                locationModel.location_address
            if (locationModel.check) {
                lastPos = position
                itemView.findViewById<AppCompatImageView>(R.id.select_iv).visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the mark's space, so the row's layout is the
                // same whether or not it is checked.
                itemView.findViewById<AppCompatImageView>(R.id.select_iv).visibility =
                    View.INVISIBLE
            }
            setOnClick(itemView)
        }

        override fun onLazyClick(v: View) {
        }

        override fun setOnClick(itemView: View) {
        }
    }
}
