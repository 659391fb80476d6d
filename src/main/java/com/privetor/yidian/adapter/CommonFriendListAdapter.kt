/*
 * Binds friend entries into a RecyclerView list with avatar, expert badge, name and signature.
 * Taps on the avatar open the user page, and taps on the send-message button open a chat. Each
 * holder stores the model it last bound in fansModel, which the click handler reads. setData
 * stores the model before it attaches the listeners itself, so a click always finds a model.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.PanelFriendModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_mine_friend.view.*

class CommonFriendListAdapter(context: Context) : BaseBindingAdapter<PanelFriendModel>(context) {


    var mContext: Context

    override fun getLayoutResId():Int {
        return R.layout.item_mine_friend
    }
    init{
        mContext = context
    }
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: PanelFriendModel, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates FriendViewHolder.
        val viewholder = holder as FriendViewHolder
        viewholder.setData(holder.itemView,item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return FriendViewHolder(getRootView(parent))
    }


    inner class FriendViewHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {

        override fun onClick(v: View?) {
            super<OnLazyClickListener>.onClick(v)
        }

        /**
         * This is null only before the first bind. Clicks still need userId, and for chat also
         * name, to be non-null, or the !! throws NullPointerException.
         */
        var fansModel: PanelFriendModel? = null
        fun setData(itemView: View, fansModel: PanelFriendModel){
            this.fansModel = fansModel
            // A null or empty avatar path loads the bundled default avatar instead of clearing the
            // view, so a recycled row never keeps another user's picture.
            if (!TextUtils.isEmpty(fansModel.userAvatar)) {
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(fansModel.userAvatar))
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.avatar_iv)
            } else {
                Glide.with(itemView.context)
                    .load(R.mipmap.ic_default_avatar)
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.avatar_iv)
            }
            // The badge shows when userExpert has any text. Null or empty hides it with GONE,
            // which also frees its space in the layout.
            if (!TextUtils.isEmpty(fansModel.userExpert)){
                itemView.vip_logo_iv.visibility = View.VISIBLE
            }else{
                itemView.vip_logo_iv.visibility = View.GONE
            }
            itemView.user_name_tv.text = fansModel.name
            itemView.user_intro_tv.text = fansModel.signature
            setOnClick(itemView)
        }



        override fun setOnClick(itemView: View) {
            itemView.send_msg_tv.setOnClickListener(this)
            itemView.del_friend_btn.setOnClickListener(this)
            itemView.avatar_iv.setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            when(v.id) {
                // Both routes use the adapter's stored context rather than the clicked view's
                // context.
                R.id.avatar_iv -> {
                    RouteManager.instance.toUserDetail(mContext, fansModel?.userId!!)
                }
                R.id.send_msg_tv -> {
                    RouteManager.instance.toChatActivity(mContext, fansModel?.userId!!, fansModel?.name!!)
                }
            }
        }

    }
}
