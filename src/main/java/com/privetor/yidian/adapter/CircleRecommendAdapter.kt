/*
 * Binds CircleModel items into recommended-circle cards showing a cover image, an avatar, heat and
 * member counts, a category label, a flipping list of bibi texts and a join button.
 * onCreateViewHolder builds one CircleViewHolder per row, and onBindItem hands each item to its
 * setData, which fills the views and wires the clicks. Each holder is also the
 * RecyclerViewFlipper's adapter and reads from the circleModel last bound to it. Tapping join
 * marks the model as joined locally before notifying the listener, and tapping the bibi area
 * routes to a detail screen.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.OnItemLefClickListener
import com.privetor.yidian.listener.OnJoinCircleListener
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.RecyclerViewFlipper
import com.bumptech.glide.Glide

class CircleRecommendAdapter(context: Context) : BaseBindingAdapter<CircleModel>(context) {

    private val layoutResId = R.layout.item_recommend_circle

    var mContext = context

    /**
     * Stays -1 until a join button is tapped, then holds that holder's adapterPosition.
     */
    var clickPosition: Int = -1

    private var onJoinCircleListener: OnJoinCircleListener? = null

    /**
     * Overwritten on every onCreateViewHolder, so it only refers to the most recently created
     * holder, not to any particular row.
     */
    var circleViewHolder: CircleViewHolder? = null

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        val circleViewHolder = CircleViewHolder(getRootView(parent))
        this.circleViewHolder = circleViewHolder
        return circleViewHolder
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: CircleModel, position: Int) {
        val circleViewHolder = holder as CircleViewHolder
        circleViewHolder.setData(holder.itemView, item)
    }

    /**
     * The text reads "已加入" only when joinStatus is 1, and the button is enabled only when it is 0.
     * A status of 2, for example, shows "加入" but disabled.
     */
    fun setJoinBtnStatus(itemView: View, circleModel: CircleModel) {

        itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).text =
            if (circleModel.joinStatus == 1) "已加入" else "加入"
        itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).isEnabled =
            circleModel.joinStatus == 0
    }

    fun setJoinCircleListener(joinCircleListener: OnJoinCircleListener) {
        this.onJoinCircleListener = joinCircleListener
    }

    private var onItemLefClickListener: OnItemLefClickListener? = null

    fun setOnItemLefClickListener(onItemLefClickListener: OnItemLefClickListener) {
        this.onItemLefClickListener = onItemLefClickListener
    }

    inner class CircleViewHolder(itemView: View) : BaseBindingViewHolder(itemView),
        OnLazyClickListener, RecyclerViewFlipper.IAdapter {

        var circleModel: CircleModel? = null

        /**
         * The model is stored first because onLazyClick, getItemView and getCount read circleModel
         * after binding.
         */
        fun setData(itemView: View, circleModel: CircleModel) {
            this.circleModel = circleModel
            val sourceUrls = circleModel.sourceUrls;
            // Only the first source URL becomes the cover. A null or empty list loads the default
            // background without the shared request options.
            if (null != sourceUrls && sourceUrls.isNotEmpty()) {
                Glide.with(itemView.context).load(OSSUtil.getFullUrl(sourceUrls[0]))
                    .apply(GlideUtils.getImageRequestOptions())
                    .into(itemView.findViewById<AppCompatImageView>(R.id.circle_iv))
            } else {
                Glide.with(itemView.context).load(R.mipmap.pic_default_bg)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.circle_iv))
            }
            // A null or empty image falls back to the default avatar, but still uses the
            // circle-avatar options so both cases render the same way.
            if (!TextUtils.isEmpty(circleModel.image)) {
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(circleModel.image))
                    .apply(GlideUtils.getCircleAvatarImageRequestOptions())
                    .into(itemView.findViewById<AppCompatImageView>(R.id.circle_avatar_iv))
            } else {
                Glide.with(itemView.context).load(R.mipmap.ic_default_avatar)
                    .apply(GlideUtils.getCircleAvatarImageRequestOptions())
                    .into(itemView.findViewById<AppCompatImageView>(R.id.circle_avatar_iv))
            }

            // Shown as "+N" only when positive, so a sourceNum of 3 displays "+3". A zero or
            // negative count removes the view with GONE.
            if (circleModel.sourceNum > 0) {
                itemView.findViewById<AppCompatTextView>(R.id.bibi_num_tv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.bibi_num_tv).text =
                    "+" + circleModel.sourceNum
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.bibi_num_tv).visibility = View.GONE
            }

            itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).text = circleModel.name
            itemView.findViewById<AppCompatTextView>(R.id.circle_hots_tv).text =
                "热度 " + circleModel.hot
            itemView.findViewById<AppCompatTextView>(R.id.circle_members_tv).text =
                "成员 " + circleModel.member
            // Maps a two-digit dictionaryCode to a category label. Any other code, including null,
            // shows the generic "圈子".
            itemView.findViewById<AppCompatTextView>(R.id.circle_type_tv).text =
                when (circleModel.dictionaryCode) {
                    "01" -> "二次元圈子"
                    "02" -> "游戏圈子"
                    "03" -> "艺术圈子"
                    "04" -> "生活圈子"
                    "05" -> "运动圈子"
                    "06" -> "科技圈子"
                    "07" -> "旅行圈子"
                    "08" -> "音乐圈子"
                    "09" -> "萌宠圈子"
                    "10" -> "摄影圈子"
                    "11" -> "时尚圈子"
                    "12" -> "美食圈子"
                    "13" -> "影视圈子"
                    else -> "圈子"
                }
            // The flipper gets this holder as its adapter and starts flipping only for a non-empty
            // bibiList. Otherwise the whole bibi layout is hidden.
            if (circleModel.bibiList != null && circleModel.bibiList.isNotEmpty()) {
                itemView.findViewById<RecyclerViewFlipper>(R.id.msgRecycler)
                    .setIAdapter(this)//设置适配器
                itemView.findViewById<RecyclerViewFlipper>(R.id.msgRecycler).startFlipping()
                itemView.findViewById<LinearLayout>(R.id.bb_layout).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LinearLayout>(R.id.bb_layout).visibility = View.GONE
            }
            setJoinBtnStatus(itemView, circleModel)
            // Listeners are set again on every bind and all point to this holder, so clicks always
            // see the current circleModel.
            setOnClick(itemView)

        }

        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).setOnClickListener(this)
            itemView.findViewById<LinearLayout>(R.id.bb_layout).setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.join_circle_btn -> {
                    // Recorded before the listener runs, so the listener can read clickPosition
                    // while handling joinCircle.
                    this@CircleRecommendAdapter.clickPosition = adapterPosition;
                    // The model is marked as joined before any listener call. The next line
                    // therefore evaluates to false and disables the button without waiting for the
                    // listener.
                    circleModel?.joinStatus =
                        1
                    itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).text = "已加入"
                    itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).isEnabled =
                        circleModel?.joinStatus == 0
                    if (onJoinCircleListener != null) {
                        onJoinCircleListener!!.joinCircle(circleModel!!)
                    }

                }
                R.id.bb_layout -> {
                    var circleId = circleModel?.circleId;
                    // Logs a statistics event for this circle, then opens the bibi detail with the
                    // circle id, the current join status and false.
                    UMengStatisticsUtils.eventCheckCircleBiBi(circleId!!,1)
                    RouteManager.getInstance()
                        .toBBDetail(mContext, circleId!!, circleModel?.joinStatus!!,false)
                }
            }
        }

        /**
         * Reuses convertView when the flipper supplies one and inflates the flipper row layout
         * otherwise. It then shows the bibi string at the given position.
         */
        override fun getItemView(convertView: View?, position: Int): View {
            var view = convertView
            if (view == null) {
                view =
                        LayoutInflater.from(this@CircleRecommendAdapter.mContext)
                            .inflate(R.layout.item_circle_bb_flipper, null)
            }
            view?.findViewById<AppCompatTextView>(R.id.bb_tv)?.text =
                circleModel?.bibiList!![position]
            return view!!
        }

        /**
         * Sized from the bound model's bibiList. The flipper only receives this adapter after
         * setData has found that list non-empty.
         */
        override fun getCount(): Int {
            return circleModel?.bibiList!!.size
        }

        /**
         * Applies the same text and enabled rules as setJoinBtnStatus.
         */
        fun setInnerJoinBtnStatus(itemView: View, circleModel: CircleModel) {

            itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).text =
                if (circleModel.joinStatus == 1) "已加入" else "加入"
            itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).isEnabled =
                circleModel.joinStatus == 0
        }

    }


}
