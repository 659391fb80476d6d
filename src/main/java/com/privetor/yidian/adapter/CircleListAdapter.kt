/*
 * Binds CircleModel items into item_category_circle rows. Each row shows the circle image, name,
 * hot count and member count. Images load with Glide using the circle avatar request options. The
 * holder, created in onCreateViewHolder, is cast back in onBindItem and given the item. There is
 * no selection state and setOnClick has an empty body.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_category_circle.view.*

class CircleListAdapter(context: Context) : BaseBindingAdapter<CircleModel>(context) {
    var mContext: Context = context
    override fun getLayoutResId(): Int {
        return layoutResId
    }

    private val layoutResId = R.layout.item_category_circle
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: CircleModel, position: Int) {
        // The cast holds because onCreateViewHolder here only creates CircleViewHolder.
        val circleHolder = holder as CircleViewHolder
        val view = holder.itemView
        circleHolder.setData(view, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        val view = getRootView(parent)
        return CircleViewHolder(view)
    }
    inner class CircleViewHolder(itemView: View) : BaseBindingViewHolder(itemView) {

        fun setData(itemView: View, circleModel: CircleModel) {

            // With a null image no load starts, so the row's pending load and picture are cleared.
            circleModel.image?.apply {
                // Inside apply, this is the non-null image string, which OSSUtil turns into the
                // full URL.
                Glide.with(itemView.context).load(OSSUtil.getFullUrl(this))
                        .apply(GlideUtils.getCircleAvatarImageRequestOptions())
                        .into(itemView.circle_iv)
            } ?: run {
                Glide.with(itemView.context).clear(itemView.circle_iv)
                itemView.circle_iv.setImageDrawable(null)
            }

            // hot and member are shown as plain numbers through toString. A hot value of 1200
            // shows as "1200", with no formatting.
            itemView.circle_name_tv.text=circleModel.name
            itemView.circle_hots_tv.text=(circleModel.hot).toString()
            itemView.circle_members_tv.text=(circleModel.member).toString()
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
        }
    }
}
