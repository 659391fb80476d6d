/*
 * Binds circle member rows in a RecyclerView. Each row shows an avatar, name, signature, owner
 * badge, expert badge and an action button whose label and style follow the member's follow and
 * fans flags. onCreateViewHolder builds a CircleMemberViewHolder from getRootView, and onBindItem
 * passes each item to its setData, which fills the views and attaches the click listener. Tapping
 * the button for a member not yet followed restyles it, records clickPosition and posts the member
 * to btnStatusLiveData, which every adapter instance shares. Tapping it for a followed member
 * opens chat through RouteManager.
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
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.CircleMemberModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class CircleMembersListAdapter(context: Context) : BaseBindingAdapter<CircleMemberModel>(context) {

    /**
     * The same layout is returned for every row, so the adapter has a single view type.
     */
    private val layoutResId = R.layout.item_circle_member
    override fun getLayoutResId(): Int {
        return layoutResId
    }

    /**
     * Starts at -1 and is set only when a not-yet-followed member's button is tapped, to one less
     * than that holder's layout position (layout position 4 gives 3).
     */
    var clickPosition = -1;
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: CircleMemberModel, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates CircleMemberViewHolder.
        val circleMemberViewHolder = holder as CircleMemberViewHolder
        circleMemberViewHolder.setData(holder.itemView, item);
    }

    /**
     * Kept so the click handler can start the chat activity with the adapter's constructor
     * context.
     */
    var mContext:Context = context;
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return CircleMemberViewHolder(getRootView(parent));
    }

    companion object {
        /**
         * Lives in the companion object, so one instance is shared by all adapters; observers
         * receive the member whose follow button was tapped.
         */
        val btnStatusLiveData: CleanLiveData<CircleMemberModel> = CleanLiveData()

    }

    inner class CircleMemberViewHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {
        /**
         * Reassigned on every bind, so after recycling the click handler acts on the row's current
         * item.
         */
        var memberModel: CircleMemberModel? = null;
        fun setData(itemView: View, memberModel: CircleMemberModel) {
            this.memberModel = memberModel
            // A null or empty avatar path falls back to the bundled default image; both branches
            // use the same request options.
            if (!TextUtils.isEmpty(memberModel.userAvatar)) {
                Glide.with(itemView.context).load(OSSUtil.getFullUrl(memberModel.userAvatar))
                        .apply(GlideUtils.getAvatarImageRequestOptions(16))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.member_iv))
            } else {
                Glide.with(itemView.context)
                        .load(R.mipmap.ic_default_avatar)
                        .apply(GlideUtils.getAvatarImageRequestOptions(16))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.member_iv))
            }
            itemView.findViewById<AppCompatTextView>(R.id.member_name_tv).text = memberModel.userName;
            itemView.findViewById<AppCompatTextView>(R.id.circle_intro_tv).text = memberModel.signature;
            //圈主
            if (memberModel.circleMain == 1) {
                itemView.findViewById<AppCompatTextView>(R.id.circle_role_tv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.circle_role_tv).visibility = View.GONE
            }
            // The action button is hidden on the logged-in user's own row; when no user is logged
            // in, it stays visible.
            val userModel = UserManager.getInstance().user
            if (userModel != null && userModel.userId == memberModel.userId) {
                itemView.findViewById<AppCompatTextView>(R.id.next_btn).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.next_btn).visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(memberModel.userExpert)) {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.VISIBLE;
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE;
            }
            // follow 1 with fans 1 gives the message label, follow 1 alone gives the greeting
            // label, and any other follow value gives the follow label with the other background
            // and text color.
            if (memberModel.follow == 1) {
                if (memberModel.fans == 1) {
                    itemView.findViewById<AppCompatTextView>(R.id.next_btn).setText("发消息");
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.next_btn).setText("打招呼");
                }
                itemView.findViewById<AppCompatTextView>(R.id.next_btn).background = itemView.resources.getDrawable(R.drawable.draw_16_fd_bg);
                itemView.findViewById<AppCompatTextView>(R.id.next_btn).setTextColor(itemView.resources.getColor(R.color.color_1E1F2E))
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.next_btn).setText("关注TA");
                itemView.findViewById<AppCompatTextView>(R.id.next_btn).background = itemView.resources.getDrawable(R.drawable.draw_16_f4_bg);
                itemView.findViewById<AppCompatTextView>(R.id.next_btn).setTextColor(itemView.resources.getColor(R.color.color_FF9E00))
            }
            // Runs on every bind and sets the holder itself as the button's listener.
            setOnClick(itemView);
        }

        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatTextView>(R.id.next_btn).setOnClickListener(this);
        }

        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.next_btn -> {
                    // Relies on setData having run first; the !! throws if memberModel is still
                    // null. The member's follow field is not changed here.
                    if (memberModel!!.follow != 1) {
                        // For example, a tap on the holder at layout position 2 stores 1.
                        clickPosition = layoutPosition-1;
                        itemView.findViewById<AppCompatTextView>(R.id.next_btn).setText("打招呼");
                        itemView.findViewById<AppCompatTextView>(R.id.next_btn).background = itemView.resources.getDrawable(R.drawable.draw_16_fd_bg);
                        itemView.findViewById<AppCompatTextView>(R.id.next_btn).setTextColor(itemView.resources.getColor(R.color.color_1E1F2E))
                        btnStatusLiveData.setValue(memberModel);
                    } else {
                        // Throws a NullPointerException if userId or userName is null.
                        RouteManager.getInstance().toChatActivity(mContext,memberModel?.userId!!,memberModel?.userName!!);
                    }
                }
            }


        }
    }
}
