/*
 * Shows visitor entries, each with an avatar, an expert badge, a name, a last-update time and a
 * follow or message button, and routes taps on them. onBindItem hands each MineFansModel to
 * setData. setData fills the views and then makes the holder the click listener for the button,
 * the avatar and the delete control. onLazyClick dispatches by view id. A delete tap goes to the
 * OnDelVisitorListener given at construction. Avatar and message taps open screens through
 * RouteManager. A follow tap updates the model in place and posts it to btnStatusLiveData.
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
import com.privetor.yidian.listener.OnDelVisitorListener
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class MineVisitorListAdapter(context: Context, onDelVisitorListener: OnDelVisitorListener) :
    BaseBindingAdapter<MineFansModel>(context) {

    companion object{
        /**
         * Only follow taps post here. Delete, chat and profile taps never touch it. Being in the
         * companion, it is shared by all adapter instances.
         */
        val btnStatusLiveData = CleanLiveData<MineFansModel>()
    }
    var mContext = context
    /**
     * If this is set to null, delete taps are silently ignored because onLazyClick reaches it
     * through a safe call.
     */
    var onDelVisitorListener: OnDelVisitorListener? = onDelVisitorListener
    private val layoutResId = R.layout.item_mine_visitor

    override fun getLayoutResId(): Int {
        return layoutResId
    }


    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: MineFansModel, position: Int) {
        val viewHolder = holder as FriendViewHolder
        viewHolder.setData(holder.itemView, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return FriendViewHolder(getRootView(parent))
    }


    inner class FriendViewHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {
        var fansModel: MineFansModel? = null
        /**
         * Every view gets a value on both branches of each check, so a recycled holder shows
         * nothing left over from its previous row.
         */
        fun setData(itemView: View, fansModel: MineFansModel) {
            this.fansModel = fansModel
            // A null or empty avatar path falls back to the bundled default image. Both branches
            // load with the same avatar request options.
            if (!TextUtils.isEmpty(fansModel.userAvatar)) {
                Glide.with(itemView.context)
                        .load( OSSUtil.getFullUrl( fansModel.userAvatar))
                        .apply(GlideUtils.getAvatarImageRequestOptions(16))
                        .into(itemView.findViewById<View>(R.id.avatar_iv) as AppCompatImageView)
            }else{
                Glide.with(itemView.context)
                    .load(R.mipmap.ic_default_avatar)
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.findViewById<View>(R.id.avatar_iv) as AppCompatImageView)
            }
            // The badge appears whenever userExpert is non-empty, whatever its content.
            if (!TextUtils.isEmpty(fansModel.userExpert)) {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
            }
            itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).text = fansModel.name
            if (fansModel.updateDate != null) {
                itemView.findViewById<AppCompatTextView>(R.id.user_intro_tv).text = DateUtil.parseSpaceDetailedTime(fansModel.updateDate)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.user_intro_tv).text = ""
            }
            //followStatus 1：已关注
            if (fansModel.followStatus == 1) {
                // A followed user whose fansStatus is 1 gets "发消息", and any other fansStatus gets
                // "打招呼". Both use the draw_16_fd_bg background with color_1E1F2E text. An
                // unfollowed user gets "关注TA" on draw_16_f4_bg with color_FF9E00 text.
                if (fansModel.fansStatus == 1) {
                    itemView.findViewById<AppCompatTextView>(R.id.status_tv).text = "发消息"
                }else{
                    itemView.findViewById<AppCompatTextView>(R.id.status_tv).text = "打招呼"
                }
                itemView.findViewById<AppCompatTextView>(R.id.status_tv).background = itemView.resources.getDrawable(R.drawable.draw_16_fd_bg)
                itemView.findViewById<AppCompatTextView>(R.id.status_tv).setTextColor( itemView.resources.getColor(R.color.color_1E1F2E))

            } else {
                itemView.findViewById<AppCompatTextView>(R.id.status_tv).text = "关注TA"
                itemView.findViewById<AppCompatTextView>(R.id.status_tv).background = itemView.resources.getDrawable(R.drawable.draw_16_f4_bg)
                itemView.findViewById<AppCompatTextView>(R.id.status_tv).setTextColor( itemView.resources.getColor(R.color.color_FF9E00))
            }

            // Listeners are registered again on every bind, and the holder itself handles all
            // three views.
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatTextView>(R.id.status_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.avatar_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.del_visitor_btn).setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.del_visitor_btn->{
                    //列表位置减去前方两项的偏移
                    onDelVisitorListener?.delVisitor(layoutPosition - 2)
                }
                R.id.status_tv->{
                    // fansModel is the item last passed to setData, so a tap acts on the row as
                    // currently bound.
                    if (fansModel?.followStatus == 1){
                        // Opening chat needs a non-null userId and name, because the !! operators
                        // throw otherwise.
                        RouteManager.getInstance().toChatActivity(mContext,fansModel?.userId!!,fansModel?.name!!)
                    }else{
                        // The follow state is changed on the model object itself and the button is
                        // restyled at once, so no rebind is needed. btnStatusLiveData then hands
                        // that same object to its observers.
                        fansModel?.followStatus = 1
                        itemView.findViewById<AppCompatTextView>(R.id.status_tv).text = "打招呼"
                        itemView.findViewById<AppCompatTextView>(R.id.status_tv).background = itemView.resources.getDrawable(R.drawable.draw_16_fd_bg)
                        itemView.findViewById<AppCompatTextView>(R.id.status_tv).setTextColor( itemView.resources.getColor(R.color.color_1E1F2E))
                        btnStatusLiveData.value = fansModel
                    }
                }
                R.id.avatar_iv->{
                    // Opening the profile likewise needs a non-null userId.
                    RouteManager.getInstance().toUserDetail(mContext,fansModel?.userId!!)
                }
            }
        }
    }

}
