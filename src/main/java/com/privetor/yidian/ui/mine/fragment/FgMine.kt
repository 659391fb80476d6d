/*
 * Shows the signed-in user's profile page: counters, profile fields, avatar and cover image, plus
 * a horizontal strip of the user's recent dynamics. initView wires the views and subscribes the
 * fragment itself to five shared LiveData sources, and initData loads the stored user and asks
 * UserViewModel for fresh profile and dynamics data. ViewModel results come back through
 * startObserve, while edits made on other screens arrive through onChanged, which branches on the
 * type of each value. Changing the cover is a chain: pick and crop an image, obtain an OSS token,
 * upload the file, then hand off through UploadHandler to addBackground, whose returned id lands
 * in the Int branch of startObserve.
 */
package com.privetor.yidian.ui.mine.fragment

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.Constants
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineDynAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.listener.LoadListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OssTokenCallbackListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.UserBackgroundModel
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.bean.post.UserBackgroundBean
import com.privetor.yidian.model.livedata.DelDynamicLModel
import com.privetor.yidian.model.livedata.DynPublishModel
import com.privetor.yidian.model.livedata.UpdateUserModel
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.dynamic.publish.manager.work.worker.UploadFilePathWorker
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.login.fragment.dialog.FgBottomSheet
import com.privetor.yidian.ui.mine.UpdateUserAgeActivity
import com.privetor.yidian.ui.mine.UpdateUserNameActivity
import com.privetor.yidian.ui.mine.UserInfoActivity
import com.privetor.yidian.util.BitmapUtil
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.PrefsUtils
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.decoration.LinearEdgeDecoration
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.util.photo.LivePhotosHelper
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.fragment_mine.*
import java.lang.ref.WeakReference

class FgMine : BaseVMFragment<UserViewModel>(), OnLazyClickListener, Observer<Any> {

    /**
     * Set in initData from UserManager and replaced whenever a fresh UserModel arrives; every
     * click handler and observer reads this copy.
     */
    private lateinit var user: UserModel

    /**
     * Id of the current first background entry. It is 0 until setUserData finds a background or
     * addBackground returns a new id, and UploadHandler sends it in the UserBackgroundBean.
     */
    private var coverId: Long = 0

    /**
     * Filled only by a successful cover upload; UploadHandler and the Int branch of startObserve
     * both read it.
     */
    private lateinit var coverUrl: String

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * upload results are handled on that thread whichever thread reports them.
     */
    private val handler: Handler = UploadHandler(this)

    private lateinit var mMineDynAdapter: MineDynAdapter

    override fun initView() {
        setStatusBar()
        initDynRecycler()
        // Sets the cover's height to the real screen width in pixels, whatever height the layout
        // gives it.
        val layoutParams = cover_iv!!.layoutParams
        layoutParams.height = SystemUtil.realScreenWidth
        cover_iv.layoutParams = layoutParams

        // The cover guide is shown at most once per install, because the flag is written right
        // after the first attempt. The flag is written even when addGuideLike skips the guide
        // because update_cover_iv is null.
        if (!PrefsUtils.read(PriveTorApplication.mContext, "AppGuideCover", false)) {
            addGuideLike()
            PrefsUtils.write(PriveTorApplication.mContext, "AppGuideCover", true)
        }


        publish_btn.setOnClickListener(this)
        friend_layout.setOnClickListener(this)
        follow_layout.setOnClickListener(this)
        fan_layout.setOnClickListener(this)
        visitor_layout.setOnClickListener(this)
        foot_layout.setOnClickListener(this)
        mine_setting_tv.setOnClickListener(this)
        mine_circle_tv.setOnClickListener(this)
        avatar_iv.setOnClickListener(this)
        user_edit_tv.setOnClickListener(this)
        cover_iv.setOnClickListener(this)
        update_cover_iv.setOnClickListener(this)
        all_dyn_tv.setOnClickListener(this)
        iv_recruit.setOnClickListener(this)

        // Each shared LiveData is cleared before observe is called on it. The fragment is the
        // observer of all five, so every value they post reaches onChanged.
        UploadFilePathWorker.successLiveData.clearLiveData()
        UserInfoActivity.UpdateUserLiveData.clearLiveData()
        UpdateUserAgeActivity.updateModel.clearLiveData()
        UpdateUserNameActivity.updateModel.clearLiveData()
        ActDynDetails.delDynLiveData.clearLiveData()

        UploadFilePathWorker.successLiveData.observe(this, this)
        UpdateUserAgeActivity.updateModel.observe(this, this)
        UpdateUserNameActivity.updateModel.observe(this, this)
        UserInfoActivity.UpdateUserLiveData.observe(this, this)
        ActDynDetails.delDynLiveData.observe(this, this)

    }

    override fun initData() {
        // Throws if no user is signed in. Nothing is fetched while offline, and the views keep
        // their layout defaults until onHiddenChanged or a later update.
        user = UserManager.instance.user!!
        if (NetWorkUtils.isNetworkAvailable(activity!!)) {
            mViewModel?.getUserInfo(user.userId)
            // The same user id and arguments 1 and 5 are used again whenever onChanged reloads the
            // dynamics strip.
            mViewModel?.getMineDyn(user.userId, 1, 5)
        }
    }


    private fun setStatusBar() {
        // Resets earlier bar settings, uses light status-bar text and pads title_bar below the
        // status bar. onHiddenChanged calls it again when the fragment is shown.
        ImmersionBar.with(this).reset().statusBarDarkFont(false)?.titleBar(R.id.title_bar)
            ?.init()
    }


    private fun initDynRecycler() {
        mMineDynAdapter = MineDynAdapter(activity!!)
        dynRecyclerView.setHasFixedSize(true)
        dynRecyclerView.itemAnimator = null

        // Horizontal strip. The LinearEdgeDecoration below gets the dp_20 dimension as its first
        // argument and 0 for the other two.
        dynRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        dynRecyclerView.addItemDecoration(
            LinearEdgeDecoration(
                dynRecyclerView.resources.getDimensionPixelOffset(
                    R.dimen.dp_20
                ), 0, 0
            )
        )

        dynRecyclerView.adapter = mMineDynAdapter

        mMineDynAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                holder: BaseBindingViewHolder,
                view: View,
                position: Int
            ) {
                // Opens the detail screen with the tapped item's dynamicId and the item itself. It
                // relies on dataList having been filled by the uiSquareModel observer.
                RouteManager.instance.toActDynDetails(
                    activity!!, mMineDynAdapter.dataList!![position].dynamicId, mMineDynAdapter.dataList!![position], false
                )

            }

            override fun onLongItemClick(view: View, position: Int) {

            }
        })
    }


    /**
     * Copies every field of user into the views. It runs after a server refresh and when a whole
     * UserModel arrives through onChanged.
     */
    private fun setUserData() {
        user_name_tv.text = user.name
        // The first label is used only when sex is 1. Any other value, 0 included, gets the second
        // label and background.
        user_sex_tv.text = if (user.sex == 1) {
            "男"
        } else {
            "女"
        }
        if (user.sex == 1) user_sex_tv.background =
            resources.getDrawable(R.drawable.draw_4_63_bg) else user_sex_tv.background =
            resources.getDrawable(R.drawable.draw_4_f6_bg)
        friend_tv.text = user.friends.toString()
        follow_tv.text = user.follows.toString()
        fan_tv.text = user.fans.toString()
        visitor_tv.text = user.visitors.toString()

        if (user.city != null) {
            user_city_tv.text = user.city
            user_city_tv.visibility = View.VISIBLE
        } else {
            user_city_tv.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(user.signature)) {
            user_sign_tv.text = user.signature
            user_sign_tv.visibility = View.VISIBLE
        } else {
            user_sign_tv.visibility = View.GONE
        }
        // A null or 0 age hides the label. agePrivacy 0 also hides it, even though the text has
        // already been set.
        if (user.age != null && user.age != 0) {
            user_age_tv.visibility = View.VISIBLE
            var age = user.age!!
            if (age == 1) {
                age = 2
            }
            // The label comes from Constants.ages without its first entry, at index age minus 2.
            // For age 3 that is trimmed index 1, which is original index 2. Age 1 is first raised
            // to 2, so it reads trimmed index 0, which is original index 1.
            val ages = deleteItem(0, Constants.ages)
            user_age_tv.text = ages[age - 2]
            if (user.agePrivacy == 0) {
                user_age_tv.visibility = View.GONE
            } else {
                user_age_tv.visibility = View.VISIBLE
            }
        } else {
            user_age_tv.visibility = View.GONE
        }
        // Badges are only switched on here. The fan and visitor clicks in onLazyClick hide them
        // again.
        if (user.newFans > 0) {
            fans_red_tv.visibility = View.VISIBLE
            fans_red_tv.text = user.newFans.toString()
        }

        if (user.newVisitors > 0) {
            visitor_red_tv.visibility = View.VISIBLE
            visitor_red_tv.text = user.newVisitors.toString()
        }

        if (!TextUtils.isEmpty(user.avatar)) {
            Glide.with(activity!!)
                .load(OSSUtil.getFullUrl(user.avatar))
                .apply(GlideUtils.getAvatarImageRequestOptions(24))
                .into(avatar_iv)
        } else {
            Glide.with(activity!!)
                .load(R.mipmap.ic_default_avatar)
                .apply(GlideUtils.getAvatarImageRequestOptions(24))
                .into(avatar_iv)
        }

        // Only the first background is used. With an empty list, coverId keeps its last value and
        // cover_iv keeps whatever image it already shows.
        if (user.userBackground.size != 0) {
            coverId = user.userBackground[0].id
            Glide.with(activity!!)
                .load(OSSUtil.getFullUrl(user.userBackground[0].source))
                .apply(GlideUtils.imageRequestOptions)
                .into(cover_iv)
        }

        // Only the first expert code is matched against the category list. When no category code
        // equals it, expert_tv keeps its earlier text, although the layout is still made visible.
        if (user.userExpert != null && !user.userExpert.isNullOrEmpty()) {
            expert_layout.visibility = View.VISIBLE
            StringUtil.getCategoryList(activity!!)!!.forEach {
                if (it?.code.equals(user.userExpert!![0])) {
                    expert_tv.text = "${it?.name}达人"
                }
            }
        }


    }

    /**
     * Returns a copy that is one element shorter with the element at index removed. For example,
     * removing index 0 from [a, b, c] gives [b, c]. An empty input array makes the size negative.
     */
    private fun deleteItem(index: Int, itemArr: Array<String>): Array<String> {
        val newItemArr = Array((itemArr.size - 1)) { "" }
        for (i in newItemArr.indices) {
            newItemArr[i] = if (i < index) {
                itemArr[i]
            } else itemArr[i + 1]
        }
        return newItemArr
    }


    override fun providerVMClass(): Class<UserViewModel>? = UserViewModel::class.java

    override fun startObserve() {

        mViewModel?.uiModelLiveData?.observe(this, Observer {
            // showSuccess carries either an Int from addBackground or a UserModel from
            // getUserInfo, and the branches below tell them apart by type.
            it.apply {
                showSuccess?.let {
                    if (it is Int) {
                        // An Int result is the new background id returned by addBackground. It
                        // replaces the id of the entry the upload success callback put at index 0,
                        // the cover that setUserData and the cover click read.
                        coverId = it.toLong()
                        if (user.userBackground.isNotEmpty()) {
                            user.userBackground[0] = UserBackgroundModel(coverId, 0, coverUrl)
                        }
                    }else if (it is UserModel) {
                        // The fresh UserModel from the server replaces the whole object, but these
                        // four fields are carried over from the old copy before it is saved.
                        // Without this step the saved user would take the server object's values
                        // for them.
                        val token = user.accessToken
                        val content = user.content
                        val image = user.image
                        val loginStatus = user.loginStatus

                        user = it
                        user.accessToken = token
                        user.image = image
                        user.content = content
                        user.loginStatus = loginStatus

                        UserManager.instance.saveUser(user)

                        setUserData()

                    }
                }
            }
        })

        mViewModel?.uiSquareModel?.observe(this, Observer {
            it.apply {
                // The new list replaces the adapter's data as a whole. The publish prompt is shown
                // only when the user has no dynamics.
                showSuccess?.let { list ->
                    mMineDynAdapter.dataList = list
                    if (list.isNotEmpty()) {
                        publish_layout.visibility = View.GONE
                    } else {
                        publish_layout.visibility = View.VISIBLE
                    }
                }
                showError
            }
        })

    }

    /**
     * Runs for every view given this listener in initView.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.friend_layout -> {
                RouteManager.instance.toMineFriend(activity!!)
            }
            R.id.follow_layout -> {
                RouteManager.instance.toMineFollow(activity!!)
            }
            R.id.fan_layout -> {
                // The new-fans and new-visitors badges are hidden as soon as their screens open,
                // without waiting for the server.
                fans_red_tv.visibility = View.GONE
                RouteManager.instance.toMineFans(activity!!)
            }
            R.id.visitor_layout -> {
                visitor_red_tv.visibility = View.GONE
                // The visitor screen receives both the total and the new visitor counts from the
                // current user copy.
                RouteManager.instance.toMineVisitor(
                    activity!!,
                    user!!.visitors,
                    user.newVisitors
                )
            }
            R.id.foot_layout -> {
                RouteManager.instance.toMineFootMark(activity!!)
            }
            R.id.publish_btn -> {
                // The result callback is set before loading starts, so the chosen media is sent on
                // to the publish screen.
                LivePhotosHelper.getInstance(activity!!)
                    .setOnResultCallback(MyResultCallback())
                LivePhotosHelper.getInstance(activity!!).loaderLivePhotos(ArrayList<LocalMedia>())
            }
            R.id.user_edit_tv -> {
                RouteManager.instance.toUserInfo(activity!!)
            }
            R.id.update_cover_iv -> {
                FgBottomSheet().showBottomDialog(activity!!, CoverResultCallback())
            }
            R.id.cover_iv -> {
                // Only an existing cover can be enlarged, and it is the first background, the same
                // one setUserData shows.
                if (user.userBackground.size > 0) {
                    user.userBackground[0].source
                    BitmapUtil.loadBigImage(
                        cover_iv,
                        activity,
                        OSSUtil.getFullUrl(user.userBackground[0].source)
                    )
                }
            }
            R.id.avatar_iv -> {
                if (user.avatar != null) {
                    BitmapUtil.loadBigImage(
                        avatar_iv,
                        activity,
                        OSSUtil.getFullUrl(user.avatar)
                    )
                }
            }
            R.id.back_iv -> {
                activity!!.finish()
            }
            R.id.mine_setting_tv -> {
                RouteManager.instance.toSetting(activity!!)
            }
            R.id.mine_circle_tv -> {
                RouteManager.instance.toMineCircle(activity!!)

            }
            R.id.iv_recruit -> {
                RouteManager.instance.toRecruitActivity(activity)
            }
            R.id.all_dyn_tv -> {
                RouteManager.instance.toMineDyn(activity!!)
            }
        }
    }

    /**
     * Values from the five shared LiveData sources arrive here. A whole UserModel redraws every
     * field, while an UpdateUserModel changes a single field chosen by its type.
     */
    override fun onChanged(t: Any?) {
        if (t is UserModel) {
            user = t
            setUserData()
        } else if (t is UpdateUserModel) {
            // Type 0 is the name, 1 the signature and 2 the age. Any other type changes nothing.
            when (t.type) {
                0 -> {
                    user_name_tv.text = t.content
                    user.name = t.content
                }
                1 -> {
                    user_sign_tv.text = t.content
                    user_sign_tv.visibility = if (TextUtils.isEmpty(t.content)) View.GONE else View.VISIBLE
                    user.signature = t.content
                }
                2 -> {
                    val ages = deleteItem(0, Constants.ages)
                    // Content is parsed as the age number and mapped to an index like setUserData
                    // does, but without the 1-to-2 step. For content "3" that gives trimmed index
                    // 1.
                    user_age_tv.text = ages[t.content.toInt() - 2]
                    user.age = t.content.toInt()
                }
            }
        } else if (t is DynPublishModel) {
            // After a publish, the strip is reloaded only when it is still empty and the network
            // is up. dataList must already be set by the uiSquareModel observer.
            if (mMineDynAdapter.dataList!!.isEmpty() && NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                mViewModel?.getMineDyn(user.userId, 1, 5)
            }
        } else if (t is DelDynamicLModel) {
            // After a deletion, the strip is reloaded whenever the network is up.
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
                mViewModel?.getMineDyn(user.userId, 1, 5)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These removals match the five observe calls in initView one for one.
        UploadFilePathWorker.successLiveData.removeObserver(this)
        UserInfoActivity.UpdateUserLiveData.removeObserver(this)
        UpdateUserAgeActivity.updateModel.removeObserver(this)
        UpdateUserNameActivity.updateModel.removeObserver(this)
        ActDynDetails.delDynLiveData.removeObserver(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment becomes visible again, it restores its own status-bar style and
        // refreshes the profile. The dynamics strip is not reloaded here.
        if (hidden) {
            return
        }
        setStatusBar()
        if (NetWorkUtils.isNetworkAvailable(activity!!)) {
            mViewModel?.getUserInfo(user.userId)
        }
    }

    /**
     * Handles the image chosen from the cover bottom sheet. It uses the first result's cutPath, so
     * the result must contain at least one item.
     */
    inner class CoverResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            // The local crop is shown at once, before any upload. If the upload fails, the preview
            // stays on screen.
            Glide.with(cover_iv)
                .load(result[0].cutPath)
                .apply(GlideUtils.imageRequestOptions)
                .into(cover_iv)
            // ifCoverOssToken picks between initOss and getOssToken. Both paths use the same 6 and
            // the same callbacks, and both upload only after tokenSuccess.
            if (!OSSUtil.getInstance().ifCoverOssToken()) {
                OSSUtil.getInstance().initOss(
                    activity!!,
                    6,
                    object : OssTokenCallbackListener {
                        override fun tokenFailed() {
                            showToast("更新失败")
                        }

                        override fun tokenSuccess() {
                            uploadCover(result[0].cutPath)
                        }
                    })
            } else {
                OSSUtil.getInstance().getOssToken(
                    activity,
                    6,
                    object : OssTokenCallbackListener {
                        override fun tokenFailed() {
                            showToast("更新失败")
                        }

                        override fun tokenSuccess() {
                            uploadCover(result[0].cutPath)
                        }
                    })
            }
        }

        override fun onCancel() {

        }

    }

    /**
     * The object name is the MD5 of the local path plus ".jpg", so choosing the same path again
     * produces the same name. An empty path stops with a toast before any upload.
     */
    private fun uploadCover(cutPath: String) {
        val imageName: String =
            if (!TextUtils.isEmpty(cutPath)) EncryptUtils.getMD5(cutPath)!!.toString() + ".jpg" else ""
        if (imageName.isEmpty()) {
            showToast("选中图片有误，请重新选择")
            return
        }
        val newPath: String? = cutPath
        if (TextUtils.isEmpty(newPath)) {
            showToast("选中图片有误，请重新选择")
            return
        }
        upLoadImage(newPath, imageName)
    }

    /**
     * Success and failure are both sent to UploadHandler as messages, with what 1 for success and
     * 2 for failure.
     */
    private fun upLoadImage(newPath: String?, imageName: String) {
        OSSUtil.uploadImageToOss(
            newPath,
            imageName,
            6,
            object : LoadListener {
                override fun onUpLoadSuccess(
                    imageUrl: String?,
                    videoUrl: String?,
                    imageUUID: String?,
                    videoUUID: String?
                ) {
                    // coverUrl must be set before the message is sent, because the handler reads
                    // fragment.coverUrl when it handles what == 1.
                    coverUrl = imageUrl!!
                    // The new cover goes first at once; its id is set when addBackground answers.
                    // user is normally UserManager's own user, so its list is added to only once.
                    val model = UserBackgroundModel(coverId, 0, coverUrl)
                    user.userBackground.add(0, model)
                    UserManager.instance.user?.takeIf { it !== user }?.userBackground?.add(0, model)
                    val message = Message.obtain()
                    message.what = 1
                    handler.sendMessage(message)
                }

                override fun onUploadFailed() {
                    val message = Message.obtain()
                    message.what = 2
                    handler.sendMessage(message)
                }

                override fun onDownloadFailed() {

                }
            })
    }

    /**
     * A weak reference means pending messages do not keep the fragment alive. Once it has been
     * collected, any message is dropped.
     */
    private class UploadHandler(fragment: FgMine) : Handler() {
        private val mFragment: WeakReference<FgMine> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            val fragment = mFragment.get()
            if (fragment != null) {
                when (msg.what) {
                    // addBackground is called only when online. Offline, the entry already put at
                    // index 0 keeps the coverId it was built with, and no toast is shown.
                    1 -> if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                        val bean = UserBackgroundBean(fragment.coverId, 0, fragment.coverUrl)
                        fragment.mViewModel?.addBackground(bean)
                    }
                    2 -> {
                        fragment.showToast("上传失败,请重新上传")
                        fragment.cancelLoading()
                    }
                }
            }
        }
    }


    /**
     * Passes the media picked from the publish button straight to the publish screen. The cast
     * requires the picker to return an ArrayList.
     */
    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            RouteManager.instance.toPublishDynamic(
                activity!!,
                false,
                null,
                result as ArrayList<LocalMedia>
            )
        }

        override fun onCancel() {

        }

    }


    /**
     * Highlights update_cover_iv with a circle over a tinted background, using 100 ms fades that
     * keep their end state.
     */
    private fun addGuideLike() {
        val enterAnimation: Animation = AlphaAnimation(0f, 1f)
        enterAnimation.duration = 100
        enterAnimation.fillAfter = true

        val exitAnimation: Animation = AlphaAnimation(1f, 0f)
        exitAnimation.duration = 100
        exitAnimation.fillAfter = true
        if (update_cover_iv != null) {
            // The once-only rule for this guide is enforced by the AppGuideCover preference in
            // initView.
            NewbieGuide.with(this)
                .setLabel("guide4")
                .setShowCounts(1)
                .alwaysShow(true)//总是显示
                .addGuidePage(
                    GuidePage.newInstance()
                        .setBackgroundColor(resources.getColor(R.color.color_4D65688C))
                        .addHighLight(update_cover_iv, HighLight.Shape.CIRCLE)
                        .setLayoutRes(R.layout.layout_guide_cover)
                        .setEnterAnimation(enterAnimation) //进入的时候的动画
                        .setExitAnimation(exitAnimation)
                ).show()
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_mine

    /**
     * An instance method, so it can only be called on an existing FgMine. It returns a new
     * fragment with no arguments.
     */
    fun newInstance(): FgMine {
        return FgMine()
    }
}
