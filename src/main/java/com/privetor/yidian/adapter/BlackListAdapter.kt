/*
 * Shows the user's blocked contacts, each with an avatar, a name and a remove button, and unblocks
 * a contact through the Hyphenate chat SDK. onCreateViewHolder makes a CircleViewHolder per row.
 * onBindItem passes the item to setData, which stores it in the holder, loads the avatar, fills in
 * the name and registers the holder as the button's click listener. A click asks EMClient's
 * contact manager to take the stored userId off the block list, and the row is removed from the
 * adapter only when that call reports success.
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
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient

class BlackListAdapter(context: Context) :
    BaseBindingAdapter<MineFansModel>(context) {

    var mContext: Context = context

    override fun getLayoutResId(): Int = R.layout.item_black_list

    inner class CircleViewHolder(itemView: View) : BaseBindingViewHolder
    (itemView), OnLazyClickListener {

        // Model last bound to this holder; the click handler receives only the view, so it reads
        // the userId from here.
        var mineFansModel: MineFansModel? = null

        override fun setOnClick(itemView: View) {
            // Calling this on every bind replaces the button's previous listener rather than
            // adding a second one.
            itemView.findViewById<AppCompatTextView>(R.id.remove_btn).setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            when (v) {
                // The clicked view is compared by instance with this row's remove button, so
                // clicks from other views fall through with no effect.
                itemView.findViewById<AppCompatTextView>(R.id.remove_btn) -> {
                    EMClient.getInstance().contactManager().asyncRemoveUserFromBlackList(
                        mineFansModel?.userId.toString(), object : EMCallBack {
                            // itemView.post queues the removal on the UI thread, so the adapter
                            // changes there whatever thread the SDK uses to deliver the callback.
                            override fun onSuccess() {
                                // layoutPosition is read once the unblock completes, so it reflects
                                // rows already removed above this one; the wrapper's refresh header
                                // is row 0, hence the - 1.
                                itemView.post { remove(layoutPosition - 1) }
                            }

                            // Errors are ignored, so a failed unblock leaves the row in the list
                            // with no message.
                            override fun onError(code: Int, error: String?) {}

                            override fun onProgress(progress: Int, status: String?) {}
                        }
                    )
                }
            }
        }

        fun setData(
            itemView: View,
            model: MineFansModel
        ) {
            mineFansModel = model
            // The avatar value is always passed through OSSUtil to build the URL, and the request
            // options come from GlideUtils with 16 as their argument.
            Glide.with(itemView.context).load(OSSUtil.getFullUrl(model.userAvatar))
                .apply(GlideUtils.getAvatarImageRequestOptions(16))
                .into(itemView.findViewById<AppCompatImageView>(R.id.circle_iv))
            itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).text = model.name
            setOnClick(itemView)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        val itemView = getRootView(parent)
        return CircleViewHolder(itemView)
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: MineFansModel, position: Int) {
        // The cast assumes a CircleViewHolder from onCreateViewHolder; any other holder, or null,
        // throws.
        val viewHolder = holder as CircleViewHolder
        viewHolder.setData(viewHolder.itemView, item)
    }
}
