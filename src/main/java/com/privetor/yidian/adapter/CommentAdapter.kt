/*
 * Binds comment items into a RecyclerView list, showing avatar, author name, time, text and like
 * count, and lets the user toggle a like locally. Each holder keeps the model it last bound. A
 * like click changes that model in place, redraws the like row and publishes the same model
 * through a LiveData shared by every adapter instance, so observers elsewhere can react. Tapping
 * the avatar opens the author's user page.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.CommentModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_comment.view.*

class CommentAdapter(context: Context) : BaseBindingAdapter<CommentModel>(context) {

    // Because this lives in the companion, every CommentAdapter and every holder writes to this
    // one LiveData. An observer sees whichever comment was toggled last, in any list.
    companion object {
        var commentLiveData: CleanLiveData<CommentModel> = CleanLiveData()
    }

    var mContext: Context
    override fun getLayoutResId():Int {
        return R.layout.item_comment
    }
    init{
        mContext = context
    }
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: CommentModel, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates CommmentHolder.
        val viewholder = holder as CommmentHolder
        viewholder.setData(holder.itemView,item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return CommmentHolder(getRootView(parent))
    }


    inner class CommmentHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {
        /**
         * Picks OnLazyClickListener's onClick over the one inherited from the base holder, so
         * clicks are handled by the interface's implementation.
         */
        override fun onClick(v: View?) {
            super<OnLazyClickListener>.onClick(v)
        }

        /**
         * This is reassigned on every bind, and the click handlers read it, so it always matches
         * the row currently shown.
         */
        private lateinit var mCommentModel: CommentModel
        fun setData(itemView: View, commentModel: CommentModel){
            mCommentModel = commentModel
            // Holders are recycled, so each null branch clears the view (a Glide clear or empty
            // text). Otherwise the previous row's avatar or text would stay visible.
            if (commentModel.userImage != null) {
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(mCommentModel.userImage!!))
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.avatar_iv)
            } else {
                Glide.with(itemView.context).clear(itemView.avatar_iv)
            }
            if(commentModel.userName != null) {
                itemView.user_name_tv.text = mCommentModel.userName
            } else {
                itemView.user_name_tv.text = ""
            }
            if(commentModel.createDate != null) {
                itemView.comment_create_time.text = DateUtil.parseSpaceDetailedTime(mCommentModel.createDate)
            } else {
                itemView.comment_create_time.text = ""
            }
            if(commentModel.content != null) {
                itemView.comment_tv.text = mCommentModel.content
            } else {
                itemView.comment_tv.text = ""
            }
            itemView.fabulous_tv.text = mCommentModel.goodNumber.toString()
            setFabulousState(mCommentModel.goodStatus,itemView,false)
            setOnClick(itemView)
        }

        /**
         * A value of 1 selects the liked icon and text colour, and any other value, including 0,
         * shows the unliked pair. The count is rewritten too, so after a click the number and look
         * change together.
         */
        private fun setFabulousState(fabulous:Int,itemView: View,isClick:Boolean){
            if(fabulous == 1) {
                    itemView.fabulous_iv.setImageResource(R.mipmap.ic_like)
                    itemView.fabulous_tv.setTextColor(itemView.context.resources.getColor(R.color.color_FF547A))
            }
            else {
                    itemView.fabulous_iv.setImageResource(R.mipmap.ic_unlike)
                    itemView.fabulous_tv.setTextColor(itemView.context.resources.getColor(R.color.color_1E1F2E))
            }
            itemView.fabulous_tv.text = mCommentModel.goodNumber.toString()
        }

        override fun setOnClick(itemView: View) {
            itemView.fabulous_tv.setOnClickListener(this)
            itemView.fabulous_iv.setOnClickListener(this)
            itemView.avatar_iv.setOnClickListener(this)

        }

        override fun onLazyClick(v: View) {
            when(v.id){
                R.id.fabulous_tv,R.id.fabulous_iv -> {
                    // Status and count change together. For example, goodNumber 5 with status 0
                    // becomes 6 with status 1, and a second click gives back 5 and 0. Any status
                    // other than 0 is treated as liked and moves to 0.
                    if(mCommentModel.goodStatus == 0){
                        mCommentModel.goodNumber ++
                        mCommentModel.goodStatus = 1
                    }else{
                        mCommentModel.goodNumber --
                        mCommentModel.goodStatus = 0
                    }
                    setFabulousState(mCommentModel.goodStatus,itemView,true)
                    // Publishes the same object this holder bound, after it was changed in place.
                    commentLiveData.value = mCommentModel
                }
                R.id.avatar_iv -> {
                    // Opens the author's page using the view's context and the comment's userId as
                    // stored.
                    RouteManager.instance.toUserDetail(itemView.context,mCommentModel.userId)
                }
            }
        }
    }
}
