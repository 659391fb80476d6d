/*
 * Binds CircleModel items into item_chat_circle rows, showing the circle image, name, hot count
 * and member count, plus a select mark driven by the model's check flag. Every holder reads and
 * writes the adapter-level lastCheckView. Rows bound with check equal to 1 and calls to checkView
 * both point it at their own mark. checkView hides the mark it last pointed at before showing its
 * own row's mark, so the selection moves from row to row. The click hooks have empty bodies.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_chat_circle.view.*

class ChatCircleAdapter(context: Context) : BaseBindingAdapter<CircleModel>(context) {
    // Shared by every holder of this adapter. It is null until a checked row is bound or checkView
    // runs, so the first checkView has nothing to hide.
    private var lastCheckView: View? = null
    var mContext: Context = context
    override fun getLayoutResId(): Int {
        return layoutResId
    }

    private val layoutResId = R.layout.item_chat_circle
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: CircleModel, position: Int) {
        // The cast holds because onCreateViewHolder in this adapter only creates LocationHolder.
        val circleHolder = holder as LocationHolder
        val view = holder.itemView
        circleHolder.setData(view, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        val view = getRootView(parent)
        return LocationHolder(view)
    }
    inner class LocationHolder(itemView: View) : BaseBindingViewHolder(itemView),
        OnLazyClickListener {
        private var circleModel: CircleModel? = null

        fun setData(itemView: View, circleModel: CircleModel, position: Int) {
            this.circleModel = circleModel
            // The stored image value goes through OSSUtil.getFullUrl first. The avatar request
            // options are built with the argument 16.
            Glide.with(mContext).load(OSSUtil.getFullUrl(circleModel.image))
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.circle_iv)
            itemView.circle_name_tv.text=circleModel.name
            itemView.circle_hots_tv.text=(circleModel.hot).toString()
            itemView.circle_members_tv.text=(circleModel.member).toString()
            // A check of 1 shows the mark and records it as the last checked one. Any other value
            // makes it INVISIBLE, which keeps its layout space, so row heights stay the same.
            if(circleModel.check==1){
                itemView.select_iv.visibility=VISIBLE
                lastCheckView=itemView.select_iv
            }else{
                itemView.select_iv.visibility=INVISIBLE
            }
            setOnClick(itemView)
        }

        fun checkView() {
            // Hides the mark of the previously checked row before this row's mark is shown. If
            // that view is this row's own mark, the next line makes it visible again.
            lastCheckView?.visibility= GONE
            itemView.select_iv.visibility= VISIBLE
            lastCheckView=itemView.select_iv
        }

        override fun onLazyClick(v: View) {
        }

        override fun onClick(view: View?) {
            super.onClick(view)
        }

        override fun setOnClick(itemView: View) {
        }
    }
}
