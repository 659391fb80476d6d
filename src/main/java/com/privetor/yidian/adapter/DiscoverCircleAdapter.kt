/*
 * Binds a feed of discovered circles, where each row shows an avatar, name, heat and member
 * counts, an optional horizontal strip of dynamic previews, and a join button. onBindItem hands
 * each DiscoverCircleModel to CircleViewHolder.setData. setData loads the avatar with Glide,
 * builds a nested DiscoverDynAdapter over sourceDTO, and styles the button from joinStatus. A tap
 * on the button goes through onLazyClick, which marks the model joined, restyles the button,
 * records the row in clickPosition and passes the model to the listener set by
 * setJoinCircleListener.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnItemLefClickListener
import com.privetor.yidian.listener.OnJoinCircleListener
import com.privetor.yidian.model.bean.DiscoverCircleModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.decoration.LinearEdgeDecoration
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class DiscoverCircleAdapter(context: Context) : BaseBindingAdapter<DiscoverCircleModel>(context) {
    private val layoutResId = R.layout.item_discover_circle
    var mContext: Context = context
    /**
     * Adapter position of the last row whose join button was tapped; -1 until the first tap.
     */
    var clickPosition: Int = -1

    /**
     * Reassigned on every onCreateViewHolder call, so it refers to the most recently created
     * holder, not to any particular row.
     */
    var circleViewHolder: CircleViewHolder? = null

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: DiscoverCircleModel, position: Int) {
        holder as CircleViewHolder
        holder.setData(holder.itemView, item)
    }

    /**
     * 动态图片
     */
    private lateinit var dynImageAdapter: DiscoverDynAdapter

    /**
     * A joinStatus of 1 shows "已加入" (joined) in gray on draw_10_f4; any other value shows "加入"
     * (join) in the darker color on draw_12_fd. The button is enabled only for 0, so for a value
     * of 2 it reads "加入" and is disabled.
     */
    fun setJoinBtnStatus(itemView: View, circleModel: DiscoverCircleModel) {
        itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).text = if (circleModel.joinStatus == 1) "已加入" else "加入"
        itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).setTextColor(
            if (circleModel.joinStatus == 1) mContext.resources.getColor(R.color.color_C9CBDA) else mContext.resources.getColor(R.color.color_1E1F2E)
        )
        itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).background =
            if (circleModel.joinStatus == 1) mContext.resources.getDrawable(R.drawable.draw_10_f4_bg) else mContext.resources.getDrawable(R.drawable.draw_12_fd_bg)
        itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).isEnabled = circleModel.joinStatus == 0
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseBindingViewHolder {
        circleViewHolder = CircleViewHolder(getRootView(parent))
        return circleViewHolder!!
    }

    inner class CircleViewHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {
        /**
         * The model from the latest setData call, read by onLazyClick when the join button is
         * tapped.
         */
        var circleModel: DiscoverCircleModel? = null
        fun setData(itemView: View, circleModel: DiscoverCircleModel) {
            this.circleModel = circleModel

            // A null or empty image path falls back to the bundled default avatar; both paths use
            // the same circular request options.
            if (!TextUtils.isEmpty(circleModel.image)) {
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(circleModel.image))
                    .apply(GlideUtils.getCircleAvatarImageRequestOptions())
                    .into(itemView.findViewById<AppCompatImageView>(R.id.circle_avatar_iv))
            } else {
                Glide.with(itemView.context)
                    .load(R.mipmap.ic_default_avatar)
                    .apply(GlideUtils.getCircleAvatarImageRequestOptions())
                    .into(itemView.findViewById<AppCompatImageView>(R.id.circle_avatar_iv))
            }

            itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).text = "圈子：${circleModel.name}"
            itemView.findViewById<AppCompatTextView>(R.id.circle_hots_tv).text = "热度 ${circleModel.hot}"
            itemView.findViewById<AppCompatTextView>(R.id.circle_members_tv).text = "成员 ${circleModel.member}"

            if (circleModel.sourceDTO.isNotEmpty()) {
                // A new DiscoverDynAdapter is created on every bind and stored in the adapter-wide
                // dynImageAdapter field, so that field refers to the strip of the row bound last.
                dynImageAdapter = DiscoverDynAdapter(mContext)
                itemView.findViewById<RecyclerView>(R.id.circle_dyn_recycler).setHasFixedSize(true)
                itemView.findViewById<RecyclerView>(R.id.circle_dyn_recycler).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                itemView.findViewById<RecyclerView>(R.id.circle_dyn_recycler).adapter = dynImageAdapter
                //让item一个一个滑动
                val snapHelper = LinearSnapHelper()
                // 复用的列表已绑定过吸附和分割装饰时不再重复添加
                if (itemView.findViewById<RecyclerView>(R.id.circle_dyn_recycler).onFlingListener == null) {
                    // attachToRecyclerView throws if the RecyclerView already has a different
                    // OnFlingListener, and a recycled row keeps the one from its earlier bind.
                    snapHelper.attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.circle_dyn_recycler))
                }
                // On later binds of the same view, adding the decoration again would stack another
                // 16dp edge offset each time.
                if (itemView.findViewById<RecyclerView>(R.id.circle_dyn_recycler).itemDecorationCount == 0) {
                    itemView.findViewById<RecyclerView>(R.id.circle_dyn_recycler)
                        .addItemDecoration(LinearEdgeDecoration(itemView.findViewById<RecyclerView>(R.id.circle_dyn_recycler).resources.getDimensionPixelOffset(R.dimen.dp_16), 0, 0))
                }

                dynImageAdapter.setDataList(circleModel.sourceDTO)
                dynImageAdapter.setOnItemClickListener(object : OnItemClickListener {
                    // The click reads the circleModel passed to this setData call, and position
                    // indexes its sourceDTO to pick the dynamicId to open.
                    override fun onItemClick(viewHolder: BaseBindingViewHolder?, view: View?, position: Int) {
                        RouteManager.getInstance().toActDynDetails(mContext, circleModel.sourceDTO[position].dynamicId, null, false)
                    }

                    override fun onLongItemClick(view: View?, position: Int) {
                    }
                })
                itemView.findViewById<RecyclerView>(R.id.circle_dyn_recycler).visibility = View.VISIBLE
            } else {
                itemView.findViewById<RecyclerView>(R.id.circle_dyn_recycler).visibility = View.GONE
            }
            // Runs on every bind, so a recycled row shows the bound model's join state instead of
            // the previous one's.
            setJoinBtnStatus(itemView, circleModel)
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            super.onClick(view)
        }

        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.join_circle_btn -> {
                    // Example: for a model with joinStatus 0, a tap sets it to 1 in place, so the
                    // button reads "已加入", turns gray and becomes disabled, which blocks repeat
                    // taps. The listener then receives that same, already updated model.
                    clickPosition = adapterPosition
                    circleModel?.joinStatus = 1
                    itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).text = "已加入"
                    itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).isEnabled = circleModel?.joinStatus == 0
                    // findViewById returns the view itself when its id matches, so passing the
                    // button here has the same effect as passing the whole row.
                    setJoinBtnStatus(itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn), circleModel!!)
                    if (onJoinCircleListener != null) {
                        onJoinCircleListener?.joinDiscoverCircle(circleModel!!)
                    }
                }

            }
        }

        /**
         * Applies the same label, color, background and enabled rules as the adapter's
         * setJoinBtnStatus.
         */
        fun setInnerJoinBtnStatus(itemView: View, circleModel: DiscoverCircleModel) {
            itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).text = if (circleModel.joinStatus == 1) "已加入" else "加入"
            itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).setTextColor(
                if (circleModel.joinStatus == 1) mContext.resources.getColor(R.color.color_C9CBDA) else mContext.resources.getColor(R.color.color_1E1F2E)
            )
            itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).background =
                if (circleModel.joinStatus == 1) mContext.resources.getDrawable(R.drawable.draw_10_f4_bg) else mContext.resources.getDrawable(R.drawable.draw_12_fd_bg)
            itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).isEnabled = circleModel.joinStatus == 0
        }

    }

    /**
     * Set through setJoinCircleListener; while it is null, a join tap still updates the model and
     * the button but notifies no one.
     */
    private var onJoinCircleListener: OnJoinCircleListener? = null

    fun setJoinCircleListener(joinCircleListener: OnJoinCircleListener) {
        this.onJoinCircleListener = joinCircleListener
    }

    private var onItemLefClickListener: OnItemLefClickListener? = null

    fun setOnItemLefClickListener(onItemLefClickListener: OnItemLefClickListener) {
        this.onItemLefClickListener = onItemLefClickListener
    }
}
