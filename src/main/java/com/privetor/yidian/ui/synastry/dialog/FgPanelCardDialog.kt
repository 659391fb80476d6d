/*
 * Shows one friend's card in a synastry panel: a relation badge, interest labels, a ranking line,
 * both users' avatars and a sex icon, followed by a delayed reveal animation. A caller builds the
 * fragment with newInstance(x, y, type, model), which packs those values into the arguments
 * bundle. initView unpacks them into fields, so it must run before initData, which reads the
 * lateinit friendInfoModel. A tap on the card passes type back through listener, and onDestroyView
 * cancels the pending animation before the view goes away.
 */
package com.privetor.yidian.ui.synastry.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnDisMissListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.FriendInfoModel
import com.privetor.yidian.model.bean.InterestModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.AnimationsUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.RoundTextView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.gyf.immersionbar.ImmersionBar
import com.shehuan.niv.NiceImageView

/**
 * The fragment is its own lazy click listener, so the click on card_layout set in initView arrives
 * in onLazyClick.
 */
class FgPanelCardDialog : BaseVMFragment<BaseViewModel>() ,OnLazyClickListener{
    /**
     * Set by the host before the card is tapped; while it is null, a tap does nothing.
     */
    var listener : OnDisMissListener? = null
    /**
     * Read from the arguments and returned unchanged to listener.onDismiss; the card itself never
     * branches on it.
     */
    private var type = 0
    /**
     * x and y come from the arguments and are only forwarded to the reveal animator in initData.
     */
    private var x = 0f
    private var y = 0f
    private lateinit var friendInfoModel  : FriendInfoModel

    /**
     * Filled by setRelation together with classifyImg; an empty name means the badge views are
     * left as the layout defines them.
     */
    private var classifyName : String? = null
    private var classifyImg = 0
    /**
     * Kept as a field so onDestroyView can drop the delayed animation it posted.
     */
    private var animHandler: Handler? = null

    companion object {
        /**
         * Leaves the bundle empty, so initView's casts of the missing values would throw on a
         * fragment built this way.
         */
        fun newInstance(): FgPanelCardDialog {
            val bundle = Bundle()
            val fragment = FgPanelCardDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The keys written here must match the ones initView reads.
     */
    fun newInstance(x: Float, y: Float, type: Int, friendInfoModel: FriendInfoModel): FgPanelCardDialog {
        val fragment = FgPanelCardDialog()
        val bundle = Bundle()
        bundle.putInt("type", type)
        bundle.putFloat("x", x)
        bundle.putFloat("y", y)
        bundle.putSerializable("friendInfoModel", friendInfoModel)
        fragment.arguments = bundle
        return fragment
    }

    @SuppressLint("RestrictedApi")
    override fun initView() {
        setStatusBar()

        // The non-null casts require a bundle; with no arguments at all, null reaches `as Int` and
        // throws instead of defaulting to 0.
        type = arguments?.getInt("type") as Int
        x = arguments?.getFloat("x") as Float
        y = arguments?.getFloat("y") as Float
        friendInfoModel = arguments?.get("friendInfoModel") as FriendInfoModel

        // Registers only the card as clickable; onLazyClick reacts to this id alone.
        requireView().findViewById<LinearLayout>(R.id.card_layout)?.setOnClickListener(this)
    }
    private fun setStatusBar() {
        // Configures the immersion bar with light status-bar text and the given colour before any
        // content is bound.
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .statusBarColor(R.color.color_CC1E1F2E)
            .statusBarView(com.huawei.updatesdk.R.id.content_layout)
            .init()
    }
    /**
     * 1最有默契
     * 2心在咫尺
     * 3迅速靠近
     * 4悄然离去
     * 5来自同城
     * 6今日缘分
     * 7最佳粉丝
     * 8给力访客
     *
     * @param flag
     */
    private fun setRelation(flag: Int) {
        // Maps flags 1 through 8 to a label and drawable pair; any other flag clears the name and
        // leaves classifyImg as it was.
        when (flag) {
            1 -> {
                classifyName = "最有默契"
                classifyImg = R.drawable.ic_tacit
            }
            2 -> {
                classifyName = "心在咫尺"
                classifyImg = R.drawable.ic_near_heart
            }
            3 -> {
                classifyName = "迅速靠近"
                classifyImg = R.drawable.ic_near
            }
            4 -> {
                classifyName = "悄然离去"
                classifyImg = R.drawable.ic_go
            }
            5 -> {
                classifyName = "来自同城"
                classifyImg = R.drawable.ic_same_city
            }
            6 -> {
                classifyName = "今日缘分"
                classifyImg = R.drawable.ic_fate
            }
            7 -> {
                classifyName = "最佳粉丝"
                classifyImg = R.drawable.ic_fans
            }
            8 -> {
                classifyName = "给力访客"
                classifyImg = R.drawable.ic_visitor
            }
            else -> classifyName = ""
        }
        // The guard skips the view updates for unknown flags, so the layout's default badge stays
        // visible.
        if (!TextUtils.isEmpty(classifyName)) {
            requireView().findViewById<AppCompatTextView>(R.id.panel_type_tv).setText(classifyName)
            requireView().findViewById<AppCompatImageView>(R.id.panel_type_iv).setImageResource(classifyImg);
        }
    }

    /**
     * Appends one label per interest in list order; existing children of the flexbox are not
     * removed, so a second call would add duplicates.
     */
    private fun setInterestData(userModel: FriendInfoModel) {
        val interestList: List<InterestModel> = userModel.interestList
        if (interestList.isNotEmpty()) {
            for (i in interestList) {
                requireView().findViewById<FlexboxLayout>(R.id.panel_like_flexbox).addView(addLikeLabelView(i))
            }
        }
    }

    @SuppressLint("ResourceType")
    private fun addLikeLabelView(interestModel: InterestModel): RoundTextView {
        // Inflated without a parent, so the flexbox's addView supplies the layout params.
        val name_tv = LayoutInflater.from(activity).inflate(R.layout.item_like_label, null) as RoundTextView
        // For example, a code of "0512" gives the prefix "05". A null code throws at the !!, and a
        // code shorter than two characters throws in substring. Prefixes with no branch, such as
        // "03" or "04", keep the colours from the item layout.
        name_tv.setText(interestModel.dictionaryName)
        // The first two digits of the dictionary code pick the label colours
        when (interestModel.dictionaryCode!!.substring(0, 2)) {
            "01" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_69BCDF))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_CEF3FF))
            }
            "02" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_E1A60D))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_FFF0BB))
            }
            "05" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_E4C628))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_FFF6C7))
            }
            "06" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_2D91C9))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_BFE8FF))
            }
            "07" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_69BB27))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_C8FF9C))
            }
            "08" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_34BD9C))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_BCFFEF))
            }
            "09" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_DD558D))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_FFEEF5))
            }
            "10" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_67A2D7))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_CEE8FF))
            }
            "11" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_9656D2))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_F7D8FF))
            }
            "12" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_FF8F51))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_FFE8CE))
            }
            "13" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_5779CF))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_A2BBFD))
            }
            "14" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_CB55A8))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_FFDDF5))
            }
            "15" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_16CB5E))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_BFFFD9))
            }
            "16" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_6758C7))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_C8BFFF))
            }
            "17" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_A952BF))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_F2BFFF))
            }
            "18" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_4372CA))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_BFD5FF))
            }
            "19" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_109ECB))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_BFF0FF))
            }
            "20" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_B1D818))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_F2FFBF))
            }
            "21" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_CA5772))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_FFBFCE))
            }
            "22" -> {
                name_tv.setTextColor(resources.getColor(R.color.color_C0A43F))
                name_tv.setBackgroungColor(resources.getColor(R.color.color_FFF1BF))
            }
        }
        return name_tv
    }

    /**
     * Only card_layout is handled, and it forwards the type stored at initView time, not anything
     * derived from the view.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.card_layout -> listener?.onDismiss(type)
        }
    }

    override fun initData() {
        // Order matters only in that every step reads friendInfoModel, which initView must already
        // have set.
        setRelation(friendInfoModel.flag)
        setInterestData(friendInfoModel)
        // The ranking is appended to the fixed sentence as is, with no formatting or null check.
        requireView().findViewById<TextView>(R.id.rank_tv).setText("TA在你的合盘中排名第" + friendInfoModel.ranking)


        // The stored avatar key gets the "_avatar" suffix and is turned into a full URL by
        // OSSUtil; an empty key leaves the placeholder.
        if (!TextUtils.isEmpty(friendInfoModel.userAvatar)) {
            Glide.with(this).load(
                OSSUtil.getFullUrl(
                    friendInfoModel.userAvatar + "_avatar"
                )
            ).apply(GlideUtils.getAvatarImageRequestOptions(18)).into(requireView().findViewById<NiceImageView>(R.id.other_avatar_iv))
        }
        // The current user may be null; then user?.avatar is null, TextUtils.isEmpty returns true,
        // and the mine avatar is not loaded.
        val user = UserManager.getInstance().user
        if (!TextUtils.isEmpty(user?.avatar)) {
            Glide.with(this).load(
                OSSUtil.getFullUrl(
                    UserManager.getInstance().user?.avatar + "_avatar"
                )
            ).apply(GlideUtils.getAvatarImageRequestOptions(16)).into(requireView().findViewById<NiceImageView>(R.id.mine_avatar_iv))
        }
        // Only sex 1 picks the girl icon; 0, 2 or any other value shows the boy icon.
        if (friendInfoModel.sex == 1) {
            requireView().findViewById<AppCompatImageView>(R.id.sex_iv).setImageResource(R.mipmap.ic_panel_girl)
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.sex_iv).setImageResource(R.mipmap.ic_panel_boy)
        }

        // The no-argument Handler binds to the current thread's looper; initData runs on the main
        // thread here, so the runnable runs there too.
        animHandler = Handler()
        // The 500 ms delay lets the card appear before the animation starts. The runnable calls
        // requireView, which is why the post has to be cancelled once the view is gone.
        animHandler?.postDelayed(Runnable {
            AnimationsUtil().rotationVisibleAnimator(
                requireView().findViewById<AppCompatImageView>(R.id.panel_light_iv)!!,requireView().findViewById<LinearLayout>(R.id.card_layout)!!,
                x,
                y
            )
        }, 500)
    }

    override fun onDestroyView() {
        // Removing every pending callback stops the delayed animation from calling requireView
        // after the view is destroyed, which would throw.
        animHandler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * All views looked up by id in this fragment come from this layout.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_panel_card
    }
}
