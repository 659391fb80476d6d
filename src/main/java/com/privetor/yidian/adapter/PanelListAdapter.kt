/*
 * Renders one row of the item_panel layout per activity item: a name, text content, an optional
 * thumbnail and four pairs of mine/his markers for likes, comments, shares and collections.
 * PanelViewHolder.setData rebuilds the row from the model on every bind. It resets dynAvatar,
 * picks the thumbnail source and overlay views from the item type, then either loads the image
 * with Glide or clears it. Finally it maps each of the four counters to marker visibility through
 * stateView.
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
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.hyphenate.easeui.model.EasePanelDynamicModel

class PanelListAdapter(context: Context) : BaseBindingAdapter<EasePanelDynamicModel>(context) {
    var mContext = context

    override fun getLayoutResId(): Int {
        return R.layout.item_panel
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: EasePanelDynamicModel, position: Int) {
        (holder as PanelViewHolder).setData(holder.itemView, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return PanelViewHolder(getRootView(parent))
    }

    inner class PanelViewHolder(itemView: View) : BaseBindingViewHolder(itemView) {
        /**
         * Image source picked by the latest bind; null means the thumbnail is cleared rather than
         * loaded.
         */
        var dynAvatar: String? = null
        fun setData(itemView: View, panelDynamicModel: EasePanelDynamicModel) {
            // Reset first, so a value left from the row's previous item cannot carry over when the
            // new item's type sets nothing.
            dynAvatar = null
            itemView.findViewById<AppCompatTextView>(R.id.dyn_name_tv).text = panelDynamicModel.name
            // Null or empty content writes an empty string, so a recycled row never shows the
            // previous item's text.
            if (!TextUtils.isEmpty(panelDynamicModel.content)) {
                itemView.findViewById<AppCompatTextView>(R.id.content_tv).text = panelDynamicModel.content
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.content_tv).text = ""
            }
            // Only types 2 and 3 set dynAvatar or touch the count and play views. Other types
            // leave dynAvatar null, so the thumbnail is cleared, and the views as they are.
            when (panelDynamicModel.type) {
                2 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility = View.GONE
                    // The count badge appears only for more than one image: avatarNum 4 shows "4",
                    // while 0 or 1 hides it.
                    if (panelDynamicModel.avatarNum > 1) {
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).text = panelDynamicModel.avatarNum.toString()
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.GONE
                    }
                    // For type 2 the avatar is a path that is appended directly to the
                    // "cdn.media.url" system property, or to the built-in default when that
                    // property is unset. No separator is inserted: prefix P and avatar a.jpg give
                    // Pa.jpg.
                    dynAvatar = System.getProperty("cdn.media.url", "https://cdn.media-host.example/") + panelDynamicModel.avatar
                }
                3 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.GONE
                    // For type 3 the avatar is used unchanged as the load target, and the play
                    // overlay replaces the count badge.
                    dynAvatar = panelDynamicModel.avatar
                }
            }
            if (dynAvatar != null) {
                Glide.with(context)
                        .load(dynAvatar)
                        .apply(GlideUtils.getImageRequestOptions(16))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
            } else {
                // Clearing also cancels any request still running for this view, so an earlier
                // item's image cannot land on the recycled row.
                Glide.with(context).clear(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
            }
            // Each counter is turned into text and matched by stateView: good 3 gives "3" and
            // shows both like markers, while comment 0 gives "0" and hides both comment markers.
            stateView(panelDynamicModel.good.toString(), itemView.findViewById(R.id.you_like_iv), itemView.findViewById(R.id.ta_like_iv))
            stateView(panelDynamicModel.comment.toString(), itemView.findViewById(R.id.you_comment_iv), itemView.findViewById(R.id.ta_comment_iv))
            stateView(panelDynamicModel.share.toString(), itemView.findViewById(R.id.you_share_iv), itemView.findViewById(R.id.ta_share_iv))
            stateView(panelDynamicModel.collect.toString(), itemView.findViewById(R.id.you_store_iv), itemView.findViewById(R.id.ta_store_iv))
            setOnClick(itemView)
        }

        // "0": neither, "1": mine only, "2": his only, "3": both
        private fun stateView(state: String, mineView: View, hisView: View) {
            when (state) {
                "0" -> {
                    mineView.visibility = View.GONE
                    hisView.visibility = View.GONE
                }
                "1" -> {
                    mineView.visibility = View.VISIBLE
                    hisView.visibility = View.GONE
                }
                "2" -> {
                    mineView.visibility = View.GONE
                    hisView.visibility = View.VISIBLE
                }
                "3" -> {
                    mineView.visibility = View.VISIBLE
                    hisView.visibility = View.VISIBLE
                }
            }
        }

        override fun setOnClick(itemView: View) {

        }
    }
}
