/*
 * Binds ActivityModel items into recommended-activity rows of a RecyclerView list built on
 * BaseBindingAdapter. onCreateViewHolder wraps each root view from getRootView in an
 * ActViewHolder. onBindItem casts the holder back and hands it the item. The holder's setData
 * loads the card image with Glide and sets the time label from the model's status and days. Each
 * row writes only to its own holder's views, and the click hook is called on every bind but
 * registers nothing.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.ActivityModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.RoundCornerImageView
import com.bumptech.glide.Glide

class ActRecommendAdapter(context: Context) :
    BaseBindingAdapter<ActivityModel>(context) {

    var mContext: Context = context

    /**
     * Row layout reported to the base adapter; it must contain act_iv and act_time_tv, because
     * setData looks both up by id on every bind.
     */
    override fun getLayoutResId(): Int = R.layout.item_recommend_act

    inner class ActViewHolder(itemView: View) : BaseBindingViewHolder
    (itemView) {
        // Left empty, so these rows take no clicks, though setData still calls it at the end of
        // each bind.
        override fun setOnClick(itemView: View) {

        }

        fun setData(
            itemView: View,
            actModel: ActivityModel
        ) {
            // TextUtils.isEmpty is true for both a null and an empty card, so either case falls to
            // the bundled default image; otherwise OSSUtil turns the stored card value into a full
            // URL before Glide loads it.
            if (!TextUtils.isEmpty(actModel.card)) {
                Glide.with(itemView.context).load(
                    OSSUtil.getFullUrl(
                        actModel.card
                    )
                ).apply(
                    GlideUtils.getImageRequestOptions()
                ).into(itemView.findViewById<RoundCornerImageView>(R.id.act_iv))
            } else {
                Glide.with(itemView.context).load(
                    R.mipmap.ic_default_avatar
                ).apply(
                    GlideUtils.getImageRequestOptions()
                ).into(itemView.findViewById<RoundCornerImageView>(R.id.act_iv))
            }

            // The status value picks the label: 0 shows the ended text, 1 a countdown built from
            // days, and 2 the starting-soon text. The ended and starting-soon branches also clear
            // the label's compound drawables and their padding.
            when (actModel.status) {
                0 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.act_time_tv).text =
                        "已结束"
                    itemView.findViewById<AppCompatTextView>(R.id.act_time_tv)
                        .compoundDrawablePadding = 0
                    itemView.findViewById<AppCompatTextView>(R.id.act_time_tv).setCompoundDrawables(
                        null,
                        null,
                        null,
                        null
                    )
                }
                1 -> {
                    // Worked examples: days = 3 shows 剩余3天, days = 0 still shows one day left
                    // rather than zero, and days = -1 falls through to the ended text.
                    if (actModel.days > 0) {
                        itemView.findViewById<AppCompatTextView>(R.id.act_time_tv).text =
                            "剩余${actModel.days}天"
                    } else {
                        if (actModel.days == 0) {
                            itemView.findViewById<AppCompatTextView>(R.id.act_time_tv).text =
                                "剩余1天"
                        } else {
                            itemView.findViewById<AppCompatTextView>(R.id.act_time_tv).text =
                                "已结束"
                            // Setting the padding to 0 together with removing all four drawables
                            // leaves the ended text with no drawable or gap beside it, matching
                            // the status 0 branch.
                            itemView.findViewById<AppCompatTextView>(R.id.act_time_tv)
                                .compoundDrawablePadding = 0
                            itemView.findViewById<AppCompatTextView>(R.id.act_time_tv)
                                .setCompoundDrawables(
                                    null,
                                    null,
                                    null,
                                    null
                                )
                        }
                    }
                }
                2 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.act_time_tv).text =
                        "即将开始"
                    itemView.findViewById<AppCompatTextView>(R.id.act_time_tv)
                        .compoundDrawablePadding = 0
                    itemView.findViewById<AppCompatTextView>(R.id.act_time_tv).setCompoundDrawables(
                        null,
                        null,
                        null,
                        null
                    )
                }
            }
            // Runs after every view holds this item's data, so any listener added here would see
            // the bound state.
            setOnClick(itemView)
        }
    }

    /**
     * Every row gets an ActViewHolder whatever the viewType, since the adapter has only one row
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        val itemView = getRootView(parent)
        return ActViewHolder(itemView)
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: ActivityModel, position: Int) {
        // The cast requires a holder made by this adapter's onCreateViewHolder; a null or foreign
        // holder makes it throw.
        val viewHolder = holder as ActViewHolder
        viewHolder.setData(viewHolder.itemView, item)
    }
}
