/*
 * Binds SquareModel entries into item_mine_all_dyn rows that show an optional date, the text
 * content and one preview image. onCreateViewHolder builds a DynHolder from getRootView, and
 * onBindItem casts it back and calls setData with the model and position. setData stores the model
 * and chooses the media layout from the model's type. Type 2 loads the first file through
 * OSSUtil.getFullUrl and shows a count badge. Type 3 shows a play icon and loads the first file's
 * sourceUrl unchanged.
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

class MineListDynAdapter(mContext:Context) : BaseBindingAdapter<SquareModel>(mContext) {
    /**
     * Holds the constructor's context, assigned in the init block below.
     */
    var mContext:Context
    init {
        this.mContext=mContext
    }
    override fun getLayoutResId(): Int  = R.layout.item_mine_all_dyn

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: SquareModel, position: Int) {
        // The cast relies on onCreateViewHolder only creating DynHolder instances.
        val vh= holder as DynHolder
        vh.setData(holder.itemView,item,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return DynHolder(getRootView(parent))
    }
    inner class DynHolder(itemView: View):BaseBindingViewHolder(itemView),
        OnLazyClickListener {
        private var mSquareModel: SquareModel?=null
        fun setData(
            itemView: View,
            mSquareModel: SquareModel,
            position: Int
        ) {
            this.mSquareModel=mSquareModel
            // A hidden date uses INVISIBLE rather than GONE, so the row keeps the date's space and
            // content stays aligned across rows.
            if (mSquareModel.timeShow){
                itemView.findViewById<AppCompatTextView>(R.id.date_tv).visibility=View.VISIBLE
                // Shows only the first ten characters of pushDate; a null or shorter string throws
                // here.
                itemView.findViewById<AppCompatTextView>(R.id.date_tv).text=mSquareModel.pushDate!!.substring(0,10)
            }else{
                itemView.findViewById<AppCompatTextView>(R.id.date_tv).visibility=View.INVISIBLE
            }
            itemView.findViewById<AppCompatTextView>(R.id.content_tv).text=mSquareModel.content
            // Only types 2 and 3 touch the media views; any other type leaves them as the recycled
            // row last set them.
            when(mSquareModel.type){
                2->{
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility=View.GONE
                    // The badge shows the total file count, e.g. three files give "+3"; a single
                    // file hides it.
                    if (mSquareModel.fileList.size>1){
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility=View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).text="+"+mSquareModel.fileList.size
                    }else{
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility=View.GONE
                    }
                    // fileList must be non-empty for type 2, since get(0) throws on an empty list.
                    Glide.with(itemView.context)
                        .load(OSSUtil.getFullUrl(mSquareModel.fileList.get(0).sourceUrl))
                        .apply(GlideUtils.getImageRequestOptions(4))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
                3->{
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility=View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility=View.GONE
                    // Unlike type 2, the URL is not passed through OSSUtil.getFullUrl, so
                    // sourceUrl must already be loadable as given.
                    Glide.with(itemView.context)
                        .load(mSquareModel.fileList.get(0).sourceUrl)
                        .apply(GlideUtils.getImageRequestOptions(4))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
            }
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {

        }

        override fun onLazyClick(v: View) {

        }

    }
}
