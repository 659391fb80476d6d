/*
 * Binds each SquareModel into an item_mine_dyn cell that shows a single thumbnail per post and
 * picks its overlay by post type. onCreateViewHolder wraps the view from getRootView in a
 * DynHolder, and onBindItem casts back to it and calls setData. setData branches on type: 2 adds
 * an image-count badge, 3 adds a play icon. Any other type changes no view, so a recycled cell
 * keeps the previous post's thumbnail and overlays.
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
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class MineDynAdapter(context: Context) : BaseBindingAdapter<SquareModel>(context) {

    var mContext: Context
    /**
     * The cast relies on onCreateViewHolder being the only place holders are made; any other
     * holder type throws ClassCastException.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: SquareModel, position: Int) {
        (holder as DynHolder).setData(holder.itemView, item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseBindingViewHolder {
        return DynHolder(getRootView(parent))
    }

    override fun getLayoutResId() = R.layout.item_mine_dyn

    init {
        this.mContext = context
    }


    inner class DynHolder(itemView: View) : BaseBindingViewHolder(itemView),
        OnLazyClickListener {

        /**
         * Holds the model of the current bind; the setData parameter has the same name, which is
         * why the assignment needs the this. prefix.
         */
        private lateinit var mSquareModel: SquareModel


        fun setData(itemView: View, mSquareModel: SquareModel) {
            this.mSquareModel = mSquareModel

            when (mSquareModel.type) {
                // Image post: show the count badge when there is more than one image
                2 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility =
                        View.GONE

                    // With three files the badge reads "+3": it shows the total count, not the
                    // number of files beyond the one displayed.
                    if (mSquareModel.fileList.size > 1) {
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility =
                            View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).text = "+" +
                                mSquareModel.fileList.size
                    }else{
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility =
                            View.GONE
                    }
                    // Only the first file is loaded. fileList must be non-empty, or the index
                    // throws.
                    Glide.with(itemView.context).load(OSSUtil.getFullUrl(mSquareModel.fileList[0].sourceUrl))
                        .apply(GlideUtils.getImageRequestOptions(4))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))


                }
                // Video post: show the play icon over the cover
                3 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility =
                        View.GONE
                    // Unlike the image branch, sourceUrl reaches Glide as stored without
                    // OSSUtil.getFullUrl, so video entries need a URL Glide can load directly; an
                    // empty fileList throws here as well.
                    Glide.with(itemView.context).load(mSquareModel.fileList[0].sourceUrl)
                        .apply(GlideUtils.getImageRequestOptions(4))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))

                }
            }
            // Both click hooks below have empty bodies, so binding wires no click handling.
            setOnClick(itemView)
        }


        override fun onLazyClick(v: View) {
        }

        override fun setOnClick(itemView: View) {
        }
    }

}
