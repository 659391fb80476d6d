/*
 * Shows one icon per ShareTypeModel in a share picker list. The adapter creates an ActViewHolder
 * from getRootView(parent), and onBindItem casts the holder back and calls setData. setData maps
 * the integer shareType to a mipmap drawable on share_iv. Its setOnClick attaches nothing, so taps
 * are not handled by this file.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.ShareTypeModel

class ShareAdapter(var mContext: Context) : BaseBindingAdapter<ShareTypeModel>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return ActViewHolder(getRootView(parent))
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_share
    }

    /**
     * The cast holds only because onCreateViewHolder returns an ActViewHolder for every viewType.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: ShareTypeModel, position: Int) {
        (holder as ActViewHolder).setData(holder.itemView, item)
    }

    inner class ActViewHolder(itemView: View) : BaseBindingViewHolder(itemView) {

        fun setData(itemView: View, shareInfoModel: ShareTypeModel) {
            // Each value from 0 to 4 selects one drawable; for example, shareType 2 sets
            // R.mipmap.ic_qq. Any other value matches no branch, so share_iv keeps whatever image
            // it showed before, which on a recycled row is the previous item's icon.
            when (shareInfoModel.shareType) {
                0 -> {
                    itemView.findViewById<ImageView>(R.id.share_iv)
                        .setImageResource(R.mipmap.ic_wechat)
                }
                1 -> {
                    itemView.findViewById<ImageView>(R.id.share_iv)
                        .setImageResource(R.mipmap.ic_wx_circle)
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.share_iv)
                        .setImageResource(R.mipmap.ic_qq)
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.share_iv)
                        .setImageResource(R.mipmap.ic_qq_community)
                }
                4 -> {
                    itemView.findViewById<ImageView>(R.id.share_iv)
                        .setImageResource(R.mipmap.ic_save_img)
                }
            }
            // setOnClick is an empty override here, so no listener is registered on the row.
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
        }

    }
}
