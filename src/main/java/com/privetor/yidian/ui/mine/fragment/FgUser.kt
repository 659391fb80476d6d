/*
 * Shows one user's profile: a collapsing header with avatar, cover, counts and tags sits above
 * three tab pages, with follow, chat, report and image-preview actions. The user id comes from the
 * arguments Bundle that newInstance builds. initData reads that id, asks UserViewModel for the
 * profile and builds the tabs. startObserve receives the loaded UserModel and renders it through
 * setUserData. Each follow reply flips the cached followStatus, refreshes the button, tells the
 * dynamics tab and publishes the new state on shared LiveData, while the status bar text colour
 * follows the app bar collapse.
 */
package com.privetor.yidian.ui.mine.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.Constants
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.listener.OnCancelFollowListener
import com.privetor.yidian.listener.OnFollowListener
import com.privetor.yidian.listener.OnUserOperationListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.bean.UserOperationModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.DynDetailModel
import com.privetor.yidian.model.livedata.FollowUserModel
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.dynamic.dialog.FgCancelFollowDialog
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.mine.fragment.dialog.FgShowUserIntroDialog
import com.privetor.yidian.ui.mine.fragment.dialog.FgUserSheet
import com.privetor.yidian.util.BitmapUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_user.*

import java.util.ArrayList
import kotlin.math.abs

/**
 * Acts as its own click, app bar offset and cancel-follow listener, and every view registered in
 * initView routes to onLazyClick.
 */
class FgUser :
    BaseVMFragment<UserViewModel>(),
    OnLazyClickListener,
    AppBarLayout.OnOffsetChangedListener,
    OnCancelFollowListener {

    companion object {
        /**
         * Shared by all instances. After each follow change it is set to this profile's user id
         * and its new followStatus for any observer.
         */
        val followLiveData = CleanLiveData<FollowUserModel>()
    }


    /**
     * Filled in loadData in the same order as fragments: about, dynamics, circles.
     */
    private val titles = arrayOfNulls<String>(3)

    private val fragments: ArrayList<Fragment> = ArrayList()

    /**
     * Set only when the view model delivers a profile, so click handlers check isInitialized
     * before reading it.
     */
    private lateinit var user: UserModel
    private var userId = 0L

    private lateinit var aboutUser: FgAboutUser

    private lateinit var mineDynFragment: FgMineDyn

    /**
     * The fragment must be created this way, because initData reads userId from the Bundle with a
     * non-null assertion.
     */
    fun newInstance(userId: Long): FgUser {
        val fragment = FgUser()
        val bundle = Bundle()
        bundle.putLong("userId", userId)
        fragment.arguments = bundle
        return fragment
    }

    override fun initView() {
        setStatusBar()
        // Makes the cover square, with its height equal to the real screen width.
        val params = user_cover_iv.layoutParams
        params.height = SystemUtil.getRealScreenWidth()
        user_cover_iv.layoutParams = params
        back_iv.setOnClickListener(this)
        tvStar.setOnClickListener(this)
        follow_btn.setOnClickListener(this)
        more_iv.setOnClickListener(this)
        visitor_layout.setOnClickListener(this)
        fan_layout.setOnClickListener(this)
        follow_layout.setOnClickListener(this)
        friend_layout.setOnClickListener(this)
        avatar_iv.setOnClickListener(this)
        top_avatar_iv.setOnClickListener(this)
        user_cover_iv.setOnClickListener(this)
        user_sign_tv.setOnClickListener(this)
        appbar.addOnOffsetChangedListener(this)
    }

    override fun initData() {
        userId = arguments!!.getLong("userId")
        // Offline, the profile request is skipped, but loadData still builds the tabs.
        if (NetWorkUtils.isNetworkAvailable(activity!!)) {
            mViewModel?.getUserInfo(userId)
        }
        loadData()
    }

    /**
     * 设置沉浸式状态栏，文字为浅色
     */
    private fun setStatusBar() {
        if (null == mImmersionBar) {
            mImmersionBar = ImmersionBar.with(this)
        }
        // Light status bar text, with title_layout padded below the status bar.
        mImmersionBar?.reset()?.statusBarDarkFont(false)?.titleBar(R.id.title_layout)?.init()
    }

    /**
     * 设置用户数据
     */
    private fun setUserData() {
        user_name_tv.text = user.name
        user_sex_tv.text = if (user.sex == 1) "男" else "女"
        if (user.sex == 1) {
            user_sex_tv.background = resources.getDrawable(R.drawable.draw_4_63_bg)
        } else {
            user_sex_tv.background = resources.getDrawable(R.drawable.draw_4_f6_bg)
        }


        if (user.city != null) {
            user_city_tv.text = user.city
            user_city_tv.visibility = View.VISIBLE
        } else {
            user_city_tv.visibility = View.GONE
        }

        follow_tv.text = user.follows.toString()
        fan_tv.text = user.fans.toString()
        visitor_tv.text = user.visitors.toString()

        if (!TextUtils.isEmpty(user.signature)) {
            user_sign_tv.text = user.signature
        } else {
            user_sign_tv.visibility = View.GONE
        }

        if (user.age != null) {
            // Age 0 hides the tag. Otherwise age 1 is treated as 2, and with index 0 removed,
            // agesArr[age - 2] equals Constants.ages[age - 1]. So age 5 shows Constants.ages[4],
            // and ages 1 and 2 both show Constants.ages[1].
            if (user.age == 0) {
                user_age_tv.visibility = View.GONE
            } else {
                user_age_tv.visibility = View.VISIBLE
                val age: Int = if (user.age == 1) 2 else user.age!!
                val agesArr = deleteItem(0, Constants.ages)
                user_age_tv.text = agesArr[age - 2]
                // agePrivacy 0 hides the age even though the label was already set.
                if (user.agePrivacy == 0) {
                    user_age_tv.visibility = View.GONE
                } else {
                    user_age_tv.visibility = View.VISIBLE
                }
            }
        } else {
            user_age_tv.visibility = View.GONE
        }

        // Only the first expert code is matched against the category list. The layout is untouched
        // when userExpert is null, and the text is untouched when no category code matches.
        if (user.userExpert != null) {
            if (user.userExpert!!.isNotEmpty()) {
                expert_layout.visibility = View.VISIBLE
                val categories = StringUtil.getCategoryList(activity!!)!!
                for (category in categories) {
                    if (category?.code == user.userExpert!![0]) {
                        expert_tv.text = category?.name + "达人"
                    }
                }
            } else {
                expert_layout.visibility = View.GONE
            }
        }

        if (!TextUtils.isEmpty(user.avatar)) {
            Glide.with(activity!!).load(OSSUtil.getFullUrl(user.avatar))
                .apply(GlideUtils.getAvatarImageRequestOptions(24))
                .into(avatar_iv)
        } else {
            Glide.with(activity!!).load(R.mipmap.ic_default_avatar)
                .apply(GlideUtils.getAvatarImageRequestOptions(24))
                .into(avatar_iv)
        }

        // Only the first background image becomes the cover; with none, the cover view is left as
        // it is.
        if (user.userBackground.size != 0) {
            Glide.with(activity!!).load(OSSUtil.getFullUrl(user.userBackground[0].source))
                .apply(GlideUtils.getImageRequestOptions())
                .into(user_cover_iv)
        }

        // On one's own profile, user is replaced by the logged-in copy, layUser is hidden, the top
        // avatar becomes invisible, and the follow button state is not set.
        if (UserManager.getInstance().user?.userId == userId) {
            user = UserManager.getInstance().user!!
            layUser.visibility = View.GONE
            top_avatar_iv.visibility = View.INVISIBLE
        } else {
            setFollowBtnState()
        }
    }

    /**
     * Returns an array one shorter with the item at index removed: items before index keep their
     * slot and later ones move down one, so index 0 on [a, b, c] gives [b, c]. An empty input
     * makes the size negative and throws.
     */
    private fun deleteItem(index: Int, itemArr: Array<String>): Array<String?> {
        val newItemArr = arrayOfNulls<String>(itemArr.size - 1)
        for (i in newItemArr.indices) {
            if (i < index) {
                newItemArr[i] = itemArr[i]
            } else {
                newItemArr[i] = itemArr[i + 1]
            }
        }
        return newItemArr
    }

    private fun setFollowBtnState() {
        // followStatus 1 means the viewer follows this user, so the button hides and tvStar
        // depends on fansStatus. When the user is not followed, only the follow button is shown
        // and tvStar keeps its previous text.
        if (user.followStatus == 1) {
            //相互关注显示发消息
            if (user.fansStatus == 1) {
                tvStar.text = "发消息"
            } else {
                //关注了TA显示打招呼
                tvStar.text = "打招呼"
            }
            follow_btn.visibility = View.GONE
        } else {
            follow_btn.visibility = View.VISIBLE
        }
    }


    private fun loadData() {
        // Needs a logged-in user, since UserManager's user is asserted non-null.
        titles[0] = if (UserManager.getInstance().user!!.userId != userId) "关于TA" else "关于我"
        titles[1] = "动态"
        titles[2] = "圈子"

        aboutUser = FgAboutUser()!!.newInstance(userId)
        mineDynFragment = FgMineDyn()!!.newInstance(userId, false)
        // Follow changes made inside the dynamics tab update this header's followStatus and button
        // directly.
        mineDynFragment.setOnFollowListener(object : OnFollowListener {
            override fun follow(userId: Long, followStatus: Int) {
                user.followStatus = followStatus
                setFollowBtnState()
            }
        })

        fragments.add(aboutUser)
        fragments.add(mineDynFragment)
        fragments.add(FgMineCircle().newInstance(userId))
        tabLayout.setViewPager(mViewPager, titles, activity, fragments)
        // Opens on the dynamics tab.
        mViewPager.currentItem = 1
        initAppbar()
    }

    private fun initAppbar() {
        // The appbar must already carry an AppBarLayout.Behavior in its layout params. The
        // callback allows dragging the header by touch at any time.
        val behavior = (appbar.layoutParams as CoordinatorLayout.LayoutParams).behavior
            as AppBarLayout.Behavior?
        behavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean = true
        })
    }


    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // scale is the collapsed fraction, so an offset of -300 with a range of 600 gives 0.5,
        // which changes nothing. The status bar switches only at the ends: dark text when fully
        // collapsed, light text when fully expanded.
        val scale = abs(verticalOffset) * 1f / appBarLayout.totalScrollRange
        // 为1时完全折叠，为0时完全展开
        if (scale == 1f) {
            mImmersionBar?.reset()?.statusBarDarkFont(true)?.init()
        } else if (scale == 0f){
            mImmersionBar?.reset()?.statusBarDarkFont(false)?.init()
        }
    }


    override fun providerVMClass(): Class<UserViewModel>? =
        UserViewModel::class.java

    override fun startObserve() {
        mViewModel?.apply {
            uiModel?.observe(this@FgUser, Observer {
                // A UserModel payload is a loaded profile, while showType 1 is handled as a
                // finished follow or unfollow.
                if (it.showSuccess is UserModel) {
                    user = it.showSuccess
                    setUserData()
                } else if (it.showType == 1) {
                    // The new state is the flip of the cached one, not the value that was sent.
                    // Requests from follow_btn (1), the sheet, and the cancel dialog (0) all end
                    // here the same way.
                    if (user.followStatus == 0) {
                        user.followStatus = 1
                    } else {
                        user.followStatus = 0
                    }
                    setFollowBtnState()
                    if (mineDynFragment != null) {
                        mineDynFragment.updateFollow(user.followStatus)
                    }
                    // Publishes the new state, keyed by this user's id, to the dynamic detail
                    // screen and to followLiveData observers.
                    ActDynDetails.dynDetailModelLiveData.value =
                        DynDetailModel(user.userId, 0, 0, user.followStatus, 0)
                    FgUser.followLiveData.value =
                        FollowUserModel(user.userId, user.followStatus)
                }
                // Errors are toasted after either branch, so one reply can both update the page
                // and show a message.
                val showError = it.showError
                if (showError != null) {
                    showToast(showError)
                }
            })
        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reapplies light text and title bar padding when the fragment is shown again, since
        // onOffsetChanged may have left the text dark.
        if (!hidden) {
            setStatusBar()
        }
    }

    override fun onLazyClick(v: View) {
        // Branches that read user return early until the profile has loaded. The fans, follow and
        // friend routes take no user id.
        when (v.id) {
            R.id.back_iv -> {
                activity!!.finish()
            }
            R.id.visitor_layout -> {
                if (!::user.isInitialized) return
                RouteManager.getInstance()
                    .toMineVisitor(
                        activity!!,
                        user.visitors,
                        user.newVisitors
                    )
            }
            R.id.fan_layout -> {
                RouteManager.getInstance().toMineFans(activity!!)
            }
            R.id.follow_layout -> {
                RouteManager.getInstance()
                    .toMineFollow(activity!!)
            }
            R.id.friend_layout -> {
                RouteManager.getInstance().toMineFriend(activity!!)
            }
            R.id.tvStar -> {
                if (!::user.isInitialized) return
                RouteManager.getInstance()
                    .toChatActivity(
                        activity!!,
                        userId,
                        user.name
                    )
            }
            R.id.follow_btn -> {
                // Sends follow status 1 for the profile user. Nothing happens offline, and the
                // page changes only when the view model replies.
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                    mViewModel?.followUser(userId, 1, 0)
                }
            }
            R.id.more_iv -> {
                if (!::user.isInitialized) return
                // The sheet starts from the current followStatus. Its follow callback sends
                // operationModel.followUserStatus, and its report callback opens the report screen
                // with 3.
                val userOperationModel =
                    UserOperationModel(
                        userId,
                        0,
                        user.followStatus
                    )
                val fgUserSheet = FgUserSheet()
                fgUserSheet.showBottomDialog(userOperationModel, activity!!)
                fgUserSheet.setListener(object : OnUserOperationListener {
                    override fun follow(operationModel: UserOperationModel) {
                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                            mViewModel?.followUser(
                                operationModel.userId,
                                operationModel.followUserStatus, 0
                            )
                        }
                    }

                    override fun report(operationModel: UserOperationModel) {
                        RouteManager.getInstance()
                            .toReportActivity(
                                activity!!,
                                operationModel.userId,
                                3
                            )
                    }
                })

            }
            R.id.avatar_iv -> {
                if (!::user.isInitialized) return
                // Opens the full-size avatar only when an avatar path exists.
                if (user.avatar != null) {
                    BitmapUtil.loadBigImage(
                        avatar_iv,
                        activity,
                        OSSUtil.getFullUrl(user.avatar!!)
                    )
                }
            }
            R.id.user_cover_iv -> {
                if (!::user.isInitialized) return
                if (user.userBackground.size > 0) {
                    BitmapUtil.loadBigImage(
                        user_cover_iv,
                        activity,
                        OSSUtil.getFullUrl(user.userBackground[0].source)
                    )
                }
            }
            R.id.user_sign_tv -> {
                if (!::user.isInitialized) return
                showUserIntroDialog(user.signature)
            }
            else -> {
            }
        }
    }


    override fun cancelFollow(position: Int) {
        // Shows a confirmation dialog first; confirming it while online sends follow status 0 for
        // userId.
        var fgCancelFollowDialog = FgCancelFollowDialog()
        fgCancelFollowDialog!!.show(childFragmentManager, "FgCancelFollowDialog")
        fgCancelFollowDialog!!.setListener(object : OnCancelFollowListener {
            override fun cancelFollow(position: Int) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getApplication())) {
                    mViewModel?.followUser(userId, 0, 0)
                }
            }
        })
    }

    private fun showUserIntroDialog(userIntro: String?) {
        // The signature may be null and is passed to the dialog as it is.
        FgShowUserIntroDialog.newInstance(userIntro).show(childFragmentManager, "fgShowUserIntroDialog")
    }

    override fun getLayoutResId(): Int = R.layout.fragment_user


}
