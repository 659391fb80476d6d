/*
 * Binds MineFansModel entries into swipeable item_mine_friend rows that show an avatar, an expert
 * badge, a name and a signature. onCreateViewHolder wraps the root from getRootView in a
 * FriendViewHolder, and onBindItem casts the holder back and calls setData. setData stores the
 * model on the holder, fills the views and registers the holder as click listener. Clicks return
 * through onLazyClick: the avatar opens the user detail, the send button opens chat, and the
 * delete button forwards a position to the OnDelFriendListener given to the constructor.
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
import com.privetor.yidian.listener.OnDelFriendListener
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.SwipeMenuView
import com.bumptech.glide.Glide

class MineFriendListAdapter(var mContext:Context,onDelFriendListener: OnDelFriendListener) :BaseBindingAdapter<MineFansModel>(mContext) {
    /**
     * The constructor argument is copied into a nullable var, so assigning null later makes the
     * delete click do nothing.
     */
    var onDelFriendListener: OnDelFriendListener? = onDelFriendListener

    override fun getLayoutResId(): Int = R.layout.item_mine_friend

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: MineFansModel, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds FriendViewHolder; any other
        // holder type would throw ClassCastException.
        val vh=holder as FriendViewHolder
        vh.setData(holder.itemView,item)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return FriendViewHolder(getRootView(parent))
    }
    inner class FriendViewHolder(itemView: View):BaseBindingViewHolder(itemView),
        OnLazyClickListener {
        var fansModel:MineFansModel?=null

        fun setData(itemView: View, fansModel: MineFansModel) {
            this.fansModel=fansModel
            // A null or empty avatar falls back to the bundled default image; both branches use
            // the same request options (16) so rows look alike.
            if (!TextUtils.isEmpty(fansModel.userAvatar))
            Glide.with(itemView.context)
                .load(OSSUtil.getFullUrl(fansModel.userAvatar))
                .apply(GlideUtils.getAvatarImageRequestOptions(16))
                .into(itemView.findViewById<AppCompatImageView>(R.id.avatar_iv))
            else
                Glide.with(itemView.context)
                    .load(R.mipmap.ic_default_avatar)
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.findViewById<AppCompatImageView>(R.id.avatar_iv))

            // Both branches set visibility because rows are recycled; without the GONE branch a
            // badge from an earlier expert row would remain.
            if (!TextUtils.isEmpty(fansModel.userExpert)){
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility=View.VISIBLE
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility=View.GONE
            }
            itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).text=fansModel.name
            itemView.findViewById<AppCompatTextView>(R.id.user_intro_tv).text=fansModel.signature
            (itemView as SwipeMenuView).setIos(false).setLeftSwipe(true)
            // Listeners are reattached on every bind, with this holder as the target, so clicks
            // read the model stored just above.
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatTextView>(R.id.send_msg_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.del_friend_btn).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.avatar_iv).setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            when(v.id){
                R.id.avatar_iv ->{
                    // fansModel is set only in setData, so the !! throws if a click arrives before
                    // binding or if userId is null.
                    RouteManager.instance.toUserDetail(mContext,fansModel?.userId!!)
                }
                R.id.del_friend_btn ->{
                    // The listener receives the holder's adapter position minus one, e.g. a row at
                    // adapterPosition 3 reports 2.
                    onDelFriendListener?.delFriend(adapterPosition-1)

                }
                R.id.send_msg_tv ->{
                    // Both userId and name are forced non-null here, so a model missing either
                    // throws on click.
                    RouteManager.instance.toChatActivity(mContext,fansModel?.userId!!,fansModel?.name!!)
                }
            }
        }

    }
}
