/*
 * Fills each row of a circle list from a CircleModel: the avatar path is completed by OSSUtil and
 * loaded by Glide as a circular avatar, the name, intro, hot and member counts go into text views,
 * and badge visibility follows newContentNum, isOtherUser and circleMain. onCreateViewHolder wraps
 * the view from getRootView in a CircleHolder, and onBindItem casts the holder back to
 * CircleHolder before calling setData, so both must keep using that one holder type. isOtherUser
 * is read during each bind, so changing it only affects rows bound afterwards.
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
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

/**
 * Binds each CircleModel into an item_mine_circle row. The isOtherUser flag below controls whether the
 * new-content badge can appear at all.
 */
class MineCircleAdapter(context: Context) :
    BaseBindingAdapter<CircleModel>(context) {
    var mContext: Context
    /**
     * The cast holds only while onCreateViewHolder is the sole source of holders; a holder of
     * another type throws ClassCastException.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: CircleModel, position: Int) {
        (holder as CircleHolder).setData(holder.itemView, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return CircleHolder(
            getRootView(
                parent
            )
        )
    }

    inner class CircleHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {
        /**
         * Set at the start of each setData call and read for the rest of that bind; reading it
         * before the first bind throws, as it is lateinit.
         */
        private lateinit var mCircleModel: CircleModel
        override fun onLazyClick(v: View) {}
        fun setData(itemView: View, circleModel: CircleModel) {
            this.mCircleModel = circleModel

            // image is asserted non-null, so a CircleModel whose image is null throws
            // NullPointerException here, before any text is set.
            Glide.with(itemView.context)
                .load(OSSUtil.getFullUrl(mCircleModel.image!!))
                .apply(GlideUtils.circleAvatarImageRequestOptions)
                .into(itemView.findViewById<AppCompatImageView>(R.id.circle_iv))

            if (mCircleModel.name != null) {
                itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).text =
                    mCircleModel.name
            }
            // When detail is null the intro view keeps the text it already had, which in a
            // recycled row comes from an earlier circle.
            if (mCircleModel.detail != null) {
                itemView.findViewById<AppCompatTextView>(R.id.circle_intro_tv).text =
                    mCircleModel.detail
            }

            // Assigned without a null check, so a null name leaves this view empty whatever the
            // branch above did.
            itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).text = circleModel.name
            // Counts are shown as plain integers, e.g. hot 1200 shows as "1200" with no grouping
            // or abbreviation.
            itemView.findViewById<AppCompatTextView>(R.id.circle_hots_tv).text =
                circleModel.hot.toString()
            itemView.findViewById<AppCompatTextView>(R.id.circle_members_tv).text =
                circleModel.member.toString()
            // If isOtherUser is true, the count and the icon are both hidden whatever newContentNum is.
            // Otherwise they are hidden only when the count is zero.
            if (!isOtherUser) {
                if (mCircleModel.newContentNum == 0) {
                    itemView.findViewById<AppCompatTextView>(R.id.new_content_num_tv).visibility =
                        View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.new_content_iv).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.new_content_num_tv).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.new_content_iv).visibility =
                        View.VISIBLE
                    // For newContentNum 3 the label reads "3条新内容".
                    itemView.findViewById<AppCompatTextView>(R.id.new_content_num_tv).text =
                        mCircleModel.newContentNum.toString() + "条新内容"
                }
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.new_content_num_tv).visibility =
                    View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.new_content_iv).visibility =
                    View.GONE
            }
            // Show the role badge only for the circle owner
            if (mCircleModel.circleMain == 1) {
                itemView.findViewById<AppCompatTextView>(R.id.circle_role_tv).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.circle_role_tv).visibility = View.GONE
            }
            // setOnClick and onLazyClick have empty bodies here, so binding attaches no click
            // behaviour to the row.
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
        }
    }

    /**
     * Defaults to false, so badges follow newContentNum unless a caller sets this before the rows
     * are bound.
     */
    var isOtherUser = false

    /**
     * Used for every row, so this layout must contain each view id that setData looks up.
     */
    override fun getLayoutResId(): Int {
        return R.layout.item_mine_circle
    }

    init {
        mContext = context
    }
}
