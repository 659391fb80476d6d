/*
 * Shows InviteDTO records as rows of the item_invite_record layout in a RecyclerView. The adapter
 * makes a LocationHolder for each row from getRootView, and onBindItem casts the holder back and
 * calls setData. setData fills the avatar, name, creation time and two status sections, then wires
 * the avatar click. setData also stores the item in userModel, which onLazyClick reads later, so a
 * row must be bound before a tap on it can be handled.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.InviteDTO
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class InviteRecordAdapter(context: Context) : BaseBindingAdapter<InviteDTO>(context) {

    /**
     * Kept so the inner holder can pass it to Glide.with for avatar loads.
     */
    var mContext: Context = context

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: InviteDTO, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds a LocationHolder; any other
        // holder type would throw ClassCastException.
        val locationHolder: LocationHolder = holder as LocationHolder
        locationHolder.setData(locationHolder.itemView, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return LocationHolder(getRootView(parent))
    }

    override fun getLayoutResId(): Int {
       return R.layout.item_invite_record;
    }

    inner class LocationHolder(itemView: View) : BaseBindingViewHolder(itemView),
        OnLazyClickListener {

        private lateinit var userModel: InviteDTO

        override fun onClick(v: View?) {
            super.onClick(v)
        }

        fun setData(itemView: View, userModel: InviteDTO) {

            this.userModel = userModel

            // A null or empty avatar path falls back to the bundled default avatar. Otherwise the
            // stored path is expanded by OSSUtil.getFullUrl and cached on disk with
            // DiskCacheStrategy.ALL. Both branches use the same avatar options with the value 16.
            if (!TextUtils.isEmpty(userModel.userAvatar)) {
                Glide.with(mContext)
                    .load(OSSUtil.getFullUrl(userModel!!.userAvatar))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.findViewById<AppCompatImageView>(R.id.invite_avatar_iv))
            } else {
                Glide.with(mContext)
                    .load(R.mipmap.ic_default_avatar)
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.findViewById<AppCompatImageView>(R.id.invite_avatar_iv))
            }


            itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).text =
                userModel.userName

            itemView.findViewById<AppCompatTextView>(R.id.register_time_tv).text =
                userModel.createTime

            // Only 0 hides the section and any other value shows it. Both branches set visibility
            // because a recycled row would otherwise keep the previous row's state.
            if(userModel.dynamicStatus==0){
                itemView.findViewById<LinearLayout>(R.id.dyn_layout).visibility = View.GONE
            }else{
                itemView.findViewById<LinearLayout>(R.id.dyn_layout).visibility = View.VISIBLE
            }

            // Same rule as the dynamic section: panStatus 0 hides the panel, and any other value
            // shows it.
            if(userModel.panStatus==0){
                itemView.findViewById<LinearLayout>(R.id.panel_layout).visibility = View.GONE
            }else{
                itemView.findViewById<LinearLayout>(R.id.panel_layout).visibility = View.VISIBLE
            }


            setOnClick(itemView)
        }

        /**
         * Only the avatar image is clickable. Rebinding replaces the listener rather than adding
         * another one.
         */
        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatImageView>(R.id.invite_avatar_iv)
                .setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            when (v.id) {

                R.id.invite_avatar_iv -> {
                    // Uses the userModel from the latest bind, so a recycled holder opens the user
                    // it currently shows.
                    RouteManager.getInstance()
                        .toUserDetail(context, userModel.userId)
                }
            }
        }
    }
}
