/*
 * Binds rows of a fans list, where each row shows an avatar, an expert badge, a name, a signature
 * and a follow button. Each view holder keeps the model it last bound, and its click handler and
 * button styling read that field. Tapping the avatar opens the user's detail screen. Tapping the
 * button opens a chat when followStatus is 1. Otherwise it marks the model as followed locally,
 * restyles the button and posts the model to a LiveData held in the companion object, so every
 * adapter instance shares that one stream.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class MineFansListAdapter(context: Context) :
    BaseBindingAdapter<MineFansModel>(context) {
    var mContext: Context
    var clickPosition = -1

    init {
        mContext = context
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_mine_fans
    }

    override fun onBindItem(
        holder: RecyclerView.ViewHolder?,
        item: MineFansModel,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder only ever creates FansViewHolder.
        val viewHolder: FansViewHolder = holder as FansViewHolder
        val itemView: View = viewHolder.itemView
        viewHolder.setData(itemView, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return FansViewHolder(getRootView(parent))
    }

    inner class FansViewHolder(itemView: View) :
        BaseBindingViewHolder(itemView), OnLazyClickListener {
        var fansModel: MineFansModel? = null
        /**
         * Holders are recycled, so every branch below sets both possible states (avatar source,
         * badge visibility, button style). That stops content from a previously bound row from
         * lingering.
         */
        fun setData(itemView: View, fansModel: MineFansModel) {
            this.fansModel = fansModel
            // A non-empty userAvatar is expanded to a full URL by OSSUtil. An empty or null one
            // loads the bundled default image with the same request options.
            if (!TextUtils.isEmpty(fansModel.userAvatar)) {
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(fansModel.userAvatar))
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.findViewById<View>(R.id.avatar_iv) as AppCompatImageView)
            } else {
                Glide.with(itemView.context)
                    .load(R.mipmap.ic_default_avatar)
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.findViewById<View>(R.id.avatar_iv) as AppCompatImageView)
            }

            // Any non-empty userExpert shows the badge, whatever its content.
            if (!TextUtils.isEmpty(fansModel.userExpert)) {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
            }

            itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).text = fansModel.name
            itemView.findViewById<AppCompatTextView>(R.id.user_intro_tv).text =
                fansModel.signature

            // setFollowStatus reads this.fansModel rather than a parameter, so it must run after
            // the assignment above.
            setFollowStatus()

            // The holder itself is the listener, so clicks act on whichever model was bound most
            // recently.
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatTextView>(R.id.follow_btn)
                .setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.avatar_iv)
                .setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.avatar_iv -> {
                    RouteManager.getInstance().toUserDetail(mContext, fansModel?.userId!!)
                }
                R.id.follow_btn -> {
                    if (fansModel?.followStatus == 1) {
                        RouteManager.getInstance()
                            .toChatActivity(context, fansModel?.userId!!, fansModel?.name)
                    } else {
                        // The model is changed in place before it is posted. A later rebind of
                        // this row therefore keeps the followed look, and observers receive the
                        // same object the list holds.
                        fansModel?.followStatus = 1
                        setFollowStatus()
                        btnStatusLiveData.setValue(fansModel)
                    }
                }
            }
        }

        private fun setFollowStatus() {
            // A followStatus of 1 gives the draw_16_fd_bg background with color_1E1F2E text. Its
            // label then depends on fansStatus: 1 picks the first label and any other value picks
            // the second. Any other followStatus, including a null model, gives draw_16_f4_bg with
            // color_FF9E00.
            if (fansModel?.followStatus == 1) {
                if (fansModel?.fansStatus == 1) {
                    itemView.findViewById<AppCompatTextView>(R.id.follow_btn).text = "发消息"
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.follow_btn).text = "打招呼"
                }
                itemView.findViewById<AppCompatTextView>(R.id.follow_btn)
                    .background =
                    itemView.resources.getDrawable(R.drawable.draw_16_fd_bg)
                itemView.findViewById<AppCompatTextView>(R.id.follow_btn)
                    .setTextColor(itemView.resources.getColor(R.color.color_1E1F2E))
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.follow_btn).text = "关注TA"
                itemView.findViewById<AppCompatTextView>(R.id.follow_btn)
                    .setTextColor(itemView.resources.getColor(R.color.color_FF9E00))
                itemView.findViewById<AppCompatTextView>(R.id.follow_btn)
                    .background =
                    itemView.resources.getDrawable(R.drawable.draw_16_f4_bg)
            }

        }
    }

    companion object {
        /**
         * This lives in the companion object, so it is one instance for the whole process and
         * outlives any single adapter.
         */
        val btnStatusLiveData: CleanLiveData<MineFansModel> =
            CleanLiveData()
    }
}
