/*
 * Shows recommended users in a list and lets each one be followed. onBindItem hands each row's
 * UserRecommendModel to TalentViewHolder.setData, which fills name, avatar, expert badge and
 * category label, then sets up the follow button. A tap on that button marks the model as
 * followed, updates the button in place and passes the user id and new status to the
 * OnFollowListener set through setFollowListener, if one is set.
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
import com.privetor.yidian.listener.OnFollowListener
import com.privetor.yidian.model.bean.UserRecommendModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.RoundCornerImageView
import com.bumptech.glide.Glide

class TalentRecommendAdapter(context: Context) : BaseBindingAdapter<UserRecommendModel>(context) {

    /**
     * Adapter position of the latest follow tap; it stays -1 until a tap, and only onLazyClick
     * writes it.
     */
    var clickPosition = -1
    private var onFollowListener: OnFollowListener? = null
    /**
     * Every onCreateViewHolder call overwrites this, so it holds only the most recently created
     * holder, not any particular row.
     */
    var talentViewHolder: TalentViewHolder? = null
    var mContext: Context = context

    override fun getLayoutResId(): Int {
        return R.layout.item_recommend_talent
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: UserRecommendModel, position: Int) {
        val viewHolder: TalentViewHolder = holder as TalentViewHolder
        val itemView: View = holder.itemView
        viewHolder.setData(itemView, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        talentViewHolder = TalentViewHolder(getRootView(parent))
        return talentViewHolder as TalentViewHolder
    }

    fun setFollowListener(onFollowListener: OnFollowListener){
        this.onFollowListener = onFollowListener
    }

    inner class TalentViewHolder(itemView: View) : BaseBindingViewHolder(itemView),OnLazyClickListener{
        var userModel: UserRecommendModel? = null

        fun setData(itemView: View, userModel: UserRecommendModel,position: Int) {
            this.userModel = userModel
            itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).text = userModel.name
            itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).visibility = View.VISIBLE
            // A non-empty avatar path becomes a full URL through OSSUtil and loads with the
            // general image options. A null or empty one loads the bundled default avatar with the
            // circle-avatar options.
            if (!TextUtils.isEmpty(userModel.avatar)){
                Glide.with(itemView.context).load(OSSUtil.getFullUrl(userModel.avatar)).apply(GlideUtils.getImageRequestOptions()).into(itemView.findViewById<RoundCornerImageView>(R.id.avatar_iv))
            } else {
                Glide.with(itemView.context).load(R.mipmap.ic_default_avatar).apply(GlideUtils.getCircleAvatarImageRequestOptions()).into(itemView.findViewById<RoundCornerImageView>(R.id.avatar_iv))
            }
            // The badge shows for any non-null userExpert, including codes the label mapping below
            // does not list.
            if (userModel.userExpert != null) {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
            }
            // Codes "01" to "13" each map to a category label; null or any other code gets the
            // generic label.
            itemView.findViewById<AppCompatTextView>(R.id.circle_type_tv).text = when(userModel.userExpert){
                "01" -> "二次元达人"
                "02" -> "游戏达人"
                "03" -> "艺术达人"
                "04" -> "生活达人"
                "05" -> "运动达人"
                "06" -> "科技达人"
                "07" -> "旅行达人"
                "08" -> "音乐达人"
                "09" -> "萌宠达人"
                "10" -> "摄影达人"
                "11" -> "时尚达人"
                "12" -> "美食达人"
                "13" -> "影视达人"
                else -> "达人"
            }

            // Both calls run on every bind, so a recycled row takes the button state and click
            // listener of its current model.
            setFollowBtnStatus(itemView,userModel)
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).setOnClickListener(this)

        }

        override fun onLazyClick(v: View) {
            if (v.id == R.id.join_circle_btn) {
                // The model changes before the listener is called, so a later rebind of this row
                // also shows the followed state.
                clickPosition = adapterPosition
                userModel?.followStatus = 1
                itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).text = "已关注"
                // followStatus was just set to 1, so this is always false and disables the button,
                // as setFollowBtnStatus does for status 1.
                itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).isEnabled = userModel?.followStatus == 0
                if (onFollowListener != null) {
                    onFollowListener?.let {
                        it.follow(userModel?.userId!!,userModel?.followStatus!!)
                    }
                }
            }
        }

        /**
         * Status 1 shows the followed label with the button disabled. Status 0 shows the follow
         * label with it enabled. Any other value shows the follow label but leaves it disabled.
         */
        fun setFollowBtnStatus(itemView: View,userModel: UserRecommendModel){
            itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).text = if (userModel.followStatus == 1) "已关注" else "关注"
            itemView.findViewById<AppCompatTextView>(R.id.join_circle_btn).isEnabled = userModel.followStatus == 0
        }
    }
}
