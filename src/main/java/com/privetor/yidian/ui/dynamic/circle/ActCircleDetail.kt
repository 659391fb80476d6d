/*
 * Shows one circle's detail screen. It asks CircleViewModel for the circle, fills the header and a
 * horizontal strip of at most six member avatars, and hosts three tabbed lists of dynamics. Join
 * results from the view model, and leave or intro-edit events from the shared LiveData in
 * ActCircleIntro and ActCircleSetting, update circleModel, memberAvatarList and the avatar adapter
 * in place instead of reloading. circleModel is set only when the detail result arrives, so the
 * click handlers that open other screens with it first check isInitialized. circleInfo fills
 * avatarAdapter, which initRecycler creates.
 */
package com.privetor.yidian.ui.dynamic.circle

import android.text.TextUtils
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.CircleMemberAvatarAdapter
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.livedata.OutCircleData
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.circle.ActCircleIntro
import com.privetor.yidian.ui.dynamic.square.fragment.FgCircleDynamic
import com.privetor.yidian.ui.dynamic.square.fragment.FgComDynamic
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideApp
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.photo.LivePhotosHelper
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.act_circle_detail.*
import kotlin.math.abs

class ActCircleDetail : BaseVMActivity<CircleViewModel>(), OnLazyClickListener,
    AppBarLayout.OnOffsetChangedListener, Observer<Any> {

    /**
     * Assigned in circleInfo from the view model's CircleModel result. Join and leave events then
     * change its joinStatus and member count locally.
     */
    private lateinit var circleModel: CircleModel
    /**
     * Read from the intent extra and used for every request on this screen. It is 0 when the extra
     * is missing.
     */
    private var circleId: Long = 0L
    private val fragments = ArrayList<Fragment>()
    /**
     * Tab titles. Each index matches the fragment added at the same index in loadCircleDynamic.
     */
    private val titles = arrayOfNulls<String>(3)

    override fun getLayoutResId(): Int = R.layout.act_circle_detail

    override fun initView() {
        setStatusBar()

        initRecycler()


    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            titleBar(title_layout).init()
        }
    }

    override fun initData() {
        circleId = intent.getLongExtra("circleId", 0L)
        // Without a network the detail is not requested and a toast is shown. The tabs and app bar
        // are still set up, but circleModel stays unset, so the guarded clicks do nothing.
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getCircleDetail(circleId)
        } else {
            longToast(this@ActCircleDetail, R.string.net_error_txt)
        }
        loadCircleDynamic(circleId)
        initAppbar()
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        appbar.addOnOffsetChangedListener(this)
        add_circle_member_iv.setOnClickListener(this)
        add_circle_btn.setOnClickListener(this)
        add_num_tv.setOnClickListener(this)
        more_btn.setOnClickListener(this)
        add_publish_top_btn.setOnClickListener(this)
        add_circle_top_btn.setOnClickListener(this)
        add_publish_btn.setOnClickListener(this)
        circle_intro_tv.setOnClickListener(this)


        // LiveData hands its current value to a new observer, so both shared sources are cleared
        // before being observed. Both deliver into onChanged.
        ActCircleIntro.circleIntro.clearLiveData()
        ActCircleSetting.outCircleLiveData.clearLiveData()
        ActCircleIntro.circleIntro.observe(this, this)
        ActCircleSetting.outCircleLiveData.observe(this, this)
    }

    private fun loadCircleDynamic(circleId: Long) {
        titles[0] = "热门"
        titles[1] = "最新"
        titles[2] = "同城"
        // Indexes 0 and 1 build FgCircleDynamic with type j + 1 (1 for hot, 2 for latest). Index 2
        // builds FgComDynamic for the same-city tab.
        for (j in titles.indices) {
            if (j == 2) {
                fragments.add(FgComDynamic().newInstance(circleId))
            } else {
                fragments.add(FgCircleDynamic.newInstance(j + 1, circleId))
            }
        }
        tabLayout.setViewPager(mViewPager, titles, this@ActCircleDetail, fragments)
        // Opens on index 1, the "最新" tab.
        tabLayout.setCurrentTab(1)
    }

    override fun providerVMClass(): Class<CircleViewModel> = CircleViewModel::class.java
    override fun startObserve() {
        super.startObserve()

        // A CircleModel payload fills the screen. Any other payload is handled by showType, where
        // 1 means joining succeeded.
        mViewModel?.getUiModel()?.observe(this, Observer {

            val model = it.showSuccess
            if (model is CircleModel) {
                circleInfo(model)
            } else {
                when (it.showType) {
                    1 -> {
                        /**
                         * 加入成功
                         */
                        longToast(this@ActCircleDetail, "加入成功")

                        // Updates the local copy instead of fetching again. For example, a member
                        // count of 12 becomes 13 and the label reads "13人已加入".
                        circleModel.joinStatus = 1
                        add_circle_btn.visibility = View.GONE
                        add_circle_top_btn.visibility = View.GONE
                        add_publish_top_btn.visibility = View.VISIBLE
                        circleModel.member += 1
                        add_num_tv.text = "${circleModel.member}人已加入"
                        // The strip holds at most six. The user's avatar, or an empty string when
                        // the user has none, is added only while there are fewer than six.
                        // Reaching six hides the add-member icon.
                        if (memberAvatarList.size < 6) {
                            if (TextUtils.isEmpty(UserManager.getInstance().user!!.avatar)) {
                                avatarAdapter?.addDataBean("")
                                memberAvatarList.add(0, "")
                            } else {
                                avatarAdapter?.addDataBean(UserManager.getInstance().user!!.avatar!!)
                                memberAvatarList.add(0, UserManager.getInstance().user!!.avatar!!)
                            }
                            if (memberAvatarList.size == 6) {
                                add_circle_member_iv.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        })
    }

    private var avatarAdapter: CircleMemberAvatarAdapter? = null
    private val memberAvatarList: ArrayList<String> = ArrayList()
    /**
     * Binds a loaded circle to the header. It loads the circle avatar into two image views and
     * sets the name, detail and member count. It then copies up to six avatars into
     * memberAvatarList and sets the buttons for joined or not-joined state.
     */
    private fun circleInfo(circleModel: CircleModel) {
        this.circleModel = circleModel
        GlideApp.with(this@ActCircleDetail)
            .load(OSSUtil.getFullUrl(circleModel.circleAvatar!!))
            .apply(GlideUtils.getCircleAvatarImageRequestOptions())
            .into(avatar_iv)
        GlideApp.with(this@ActCircleDetail)
            .load(OSSUtil.getFullUrl(circleModel.circleAvatar))
            .apply(GlideUtils.getCircleAvatarImageRequestOptions())
            .into(circle_avatar_iv)
        circle_name_tv.text = circleModel.circleName
        circle_intro_tv.text = circleModel.detail
        add_num_tv.text = circleModel.member.toString() + "人已加入"
        // Keeps only the first six avatars. With nine avatars, indexes 0 to 5 are copied and the
        // rest are dropped.
        circleModel.memberAvatar?.let {
            if (it.size > 6) {
                memberAvatarList.addAll(it.subList(0, 6))
            } else {
                memberAvatarList.addAll(it)
            }
            avatarAdapter!!.setDataList(memberAvatarList)
        }

        /**
         * 加入
         * 退出
         */
        if (circleModel.joinStatus == 0) {
            // joinStatus 0 means the user has not joined: both join buttons show and the top
            // publish button hides.
            add_circle_btn.visibility = View.VISIBLE
            add_circle_top_btn.visibility = View.VISIBLE
            add_publish_top_btn.visibility = View.GONE
        } else {
            add_circle_btn.visibility = View.GONE
            add_circle_top_btn.visibility = View.GONE
            add_publish_top_btn.visibility = View.VISIBLE

            // For members, the add-member icon shows only while the circle has fewer than six
            // avatars.
            circleModel.memberAvatar?.let {
                if (it.size < 6) {
                    add_circle_member_iv.visibility = View.VISIBLE
                } else {
                    add_circle_member_iv.visibility = View.GONE
                }
            }

        }
    }

    private fun initAppbar() {
        // Replaces the app bar's drag callback with one whose canDrag always returns true, so
        // touches on the bar itself can drag it.
        val layoutParams = appbar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior as AppBarLayout.Behavior
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
    }

    private fun initRecycler() {
        avatarAdapter = CircleMemberAvatarAdapter(this)
        head_recycler.setHasFixedSize(true)
        // With the animator removed, the inserts and removals from join and leave appear without
        // change animations.
        head_recycler.itemAnimator = null
        head_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        head_recycler.adapter = avatarAdapter
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
            R.id.add_circle_btn,
            R.id.add_circle_top_btn -> {
                // The join request is sent only when online, and nothing is shown otherwise. The
                // result comes back through getUiModel with showType 1.
                if (NetWorkUtils.isNetworkAvailable(this@ActCircleDetail)) {
                    mViewModel?.addCircle(circleId, 1)
                }
            }
            R.id.add_circle_member_iv -> if (::circleModel.isInitialized) RouteManager.getInstance().toCircleShareActivity(this@ActCircleDetail,circleModel)
            R.id.add_num_tv -> RouteManager.getInstance().toActCircleMember(this@ActCircleDetail,circleId)
            R.id.add_publish_btn,
            R.id.add_publish_top_btn -> {
                // The result callback is set before the picker is opened. Picked media then go to
                // the publish screen through MyResultCallback.
                LivePhotosHelper.getInstance(this@ActCircleDetail).setOnResultCallback(MyResultCallback())
                LivePhotosHelper.getInstance(this@ActCircleDetail)
                    .loaderLivePhotos(ArrayList())
            }
            R.id.circle_intro_tv -> {
                if (!::circleModel.isInitialized) return
                // Passes true to the intro screen only when circleMain is 1. The detail text is
                // force-unwrapped in both branches.
                if (circleModel.circleMain == 1) {
                    RouteManager.getInstance().toActCircleIntro(this@ActCircleDetail, true, circleModel.circleId, circleModel.detail!!)
                } else {
                    RouteManager.getInstance().toActCircleIntro(this@ActCircleDetail, false, circleModel.circleId, circleModel.detail!!)
                }
            }

            R.id.more_btn ->{
                if (!::circleModel.isInitialized) return
                RouteManager.getInstance().toActCircleSetting(this@ActCircleDetail,circleModel)
            }
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Gives 0 when the bar is fully expanded and 1 when it is collapsed. For example, an
        // offset of -150 with a scroll range of 300 gives alpha 0.5 for both top buttons.
        val percent = abs(verticalOffset) * 1.0f / appBarLayout.totalScrollRange
        add_circle_top_btn.alpha = percent
        add_publish_top_btn.alpha = percent
    }

    /**
     * Handles the shared LiveData. A CircleModel closes this screen, a String replaces the shown
     * intro text, and OutCircleData switches the screen back to the not-joined state.
     */
    override fun onChanged(t: Any?) {
        if (t is CircleModel) {
            finish()
        }else if(t is String){
            circle_intro_edit_tv.text = t
        }else if(t is OutCircleData){
            /**
             * 退出
             */
            circleModel.joinStatus = 0
            add_circle_btn.visibility = View.VISIBLE
            add_circle_top_btn.visibility = View.VISIBLE
            add_publish_top_btn.visibility = View.GONE
            circleModel.member -= 1
            add_num_tv.text = "${circleModel.member}人已加入"
            // Finds the first avatar equal to the current user's, removes it from the adapter by
            // index and from memberAvatarList, then stops. The break ends the loop right after the
            // list it iterates has been changed.
            for (avatar in avatarAdapter?.dataList!!) {
                if(avatar == UserManager.getInstance().user?.avatar){
                    val index = avatarAdapter?.dataList!!.indexOf(avatar)
                    avatarAdapter?.remove(index)
                    memberAvatarList.remove(avatar)
                    break
                }
            }
            // Once the strip has room again, the add-member icon comes back.
            if(memberAvatarList.size<6){
                add_circle_member_iv.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Receives the media chosen in the photo picker. On a result it opens the publish screen with
     * this circle. A cancel does nothing.
     */
    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            // The picker's list is cast to ArrayList to match the parameter type of
            // toPublishDynamic.
            RouteManager.getInstance().toPublishDynamic(this@ActCircleDetail, false ,circleModel, result as ArrayList<LocalMedia>)
        }

        override fun onCancel() {}
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity from both shared LiveData sources it observed in initListener.
        ActCircleSetting.outCircleLiveData.removeObserver(this)
        ActCircleIntro.circleIntro.removeObserver(this)
    }

}
