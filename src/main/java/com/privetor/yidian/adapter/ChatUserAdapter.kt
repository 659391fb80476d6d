/*
 * Binds MineFansModel items into item_chat_user rows. Each row gets an avatar, name, signature, an
 * expert badge and a select mark. The avatar loads from the URL built by OSSUtil, or from the
 * default mipmap when userAvatar is empty. The expert badge is shown only when userExpert is
 * non-empty. As in the circle chat list, every holder shares the adapter's lastCheckView.
 * checkView moves the single tracked mark: it hides the previous one and shows and records this
 * row's mark.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.android.synthetic.main.item_chat_user.view.*

class ChatUserAdapter(context: Context) : BaseBindingAdapter<MineFansModel>(context) {
    // Holds the most recently shown or checked select mark for all rows. Binding a row whose check
    // is 1 also overwrites it.
    private var lastCheckView: View? = null
    var mContext: Context = context
    var lastPos=-1
    override fun getLayoutResId(): Int {
        return layoutResId
    }

    private val layoutResId = R.layout.item_chat_user
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: MineFansModel, position: Int) {
        // The cast holds because onCreateViewHolder in this adapter only returns LocationHolder.
        val userHolder = holder as LocationHolder
        val view = holder.itemView
        userHolder.setData(view, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        val view = getRootView(parent)
        return LocationHolder(view)
    }
    inner class LocationHolder(itemView: View) : BaseBindingViewHolder(itemView),
        OnLazyClickListener {
        private var userModel: MineFansModel? = null

        fun setData(itemView: View, userModel: MineFansModel, position: Int) {
            this.userModel = userModel
            // TextUtils.isEmpty treats null and "" alike, so both fall through to the default
            // avatar.
            if (!TextUtils.isEmpty(userModel.userAvatar)) {
                // Network avatars are cached on disk with DiskCacheStrategy.ALL. The default
                // mipmap below needs no such setting.
                Glide.with(mContext).load(OSSUtil.getFullUrl(userModel.userAvatar))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(GlideUtils.getAvatarImageRequestOptions(16)).into(itemView.avatar_iv)
            } else {
                // Loading the default avatar through Glide, not setting it directly, replaces any
                // request still pending on a recycled row.
                Glide.with(mContext).load(R.mipmap.ic_default_avatar)
                        .apply(GlideUtils.getAvatarImageRequestOptions(16)).into(itemView.avatar_iv)
            }

            // A null name or signature clears the text view, so a recycled row shows no earlier
            // text.
            itemView.user_name_tv.text = userModel.name ?: ""
            itemView.sign_tv.text = userModel.signature ?: ""

            // The badge is GONE, so it frees its space, whenever userExpert is null or empty.
            if (!TextUtils.isEmpty(userModel.userExpert)) {
                itemView.vip_logo_iv.visibility = View.VISIBLE
            } else {
                itemView.vip_logo_iv.visibility = View.GONE
            }

            // A check of 1 shows the mark and makes it the tracked one. Any other value leaves it
            // INVISIBLE, with its space kept.
            if(userModel.check==1){
                itemView.select_iv.visibility=VISIBLE
                lastCheckView=itemView.select_iv
            }else{
                itemView.select_iv.visibility=INVISIBLE
            }

            setOnClick(itemView)
        }


        override fun onLazyClick(v: View) {
        }

        /**
         * Meant to run on the row being selected. If lastCheckView is null, only this row's mark
         * is shown.
         */
        fun checkView() {
            lastCheckView?.visibility= GONE
            itemView.select_iv.visibility= VISIBLE
            lastCheckView=itemView.select_iv

        }

        override fun onClick(view: View?) {
            super.onClick(view)
        }

        override fun setOnClick(itemView: View) {
        }
    }
}
