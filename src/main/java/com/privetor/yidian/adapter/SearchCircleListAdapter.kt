/*
 * Binds circle search results into list rows. onCreateViewHolder wraps the inflated
 * item_search_circle view in a CircleViewHolder, and onBindItem passes it a CircleModel. The
 * holder fills in the avatar, name, hot count, member count and intro, then listens for row taps.
 * A tap opens the circle detail screen and logs a statistics event, both using the model kept from
 * the last bind.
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
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class SearchCircleListAdapter(context: Context) :
    BaseBindingAdapter<CircleModel>(context) {

    var mContext = context

    override fun getLayoutResId(): Int = R.layout.item_search_circle

    inner class CircleViewHolder(itemView: View) : BaseBindingViewHolder(itemView),
        OnLazyClickListener {

        var circleModel: CircleModel? = null
        fun setData(itemView: View, circleModel: CircleModel) {
            // Storing the model first lets onLazyClick, which runs later, act on whichever item
            // this recycled row last showed.
            this.circleModel = circleModel
            Glide.with(itemView.context)
                .load(OSSUtil.getFullUrl(circleModel.circleAvatar!!))
                .apply(GlideUtils.getCircleAvatarImageRequestOptions())
                .into(itemView.findViewById<AppCompatImageView>(R.id.circle_iv))
            itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).text =
                circleModel.circleName
            itemView.findViewById<AppCompatTextView>(R.id.circle_hots_tv).text =
                circleModel.hot.toString()
            itemView.findViewById<AppCompatTextView>(R.id.circle_members_tv).text =
                circleModel.member.toString()
            itemView.findViewById<AppCompatTextView>(R.id.circle_intro_tv).text =
                circleModel.circleDetail
            // Each bind sets the listener again, and setOnClickListener replaces the earlier one,
            // so a recycled row keeps a single listener.
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
            itemView.setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            // Only taps on the row view itself are handled; any other view passed to this method
            // does nothing.
            when (v) {
                itemView -> {
                    RouteManager.getInstance().toActCircleDetail(itemView.context, circleModel?.circleId!!)
                    UMengStatisticsUtils.eventFromCircle(circleModel?.circleId!!, 7)
                }
            }
        }
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: CircleModel, position: Int) {
        (holder as CircleViewHolder).run {
            setData(holder.itemView, item)
        }
    }

    /**
     * Builds only CircleViewHolder, which is what lets onBindItem cast without a check.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return CircleViewHolder(getRootView(parent))
    }
}
