/*
 * Shows one circle's detail page. The id comes from the launching intent, CircleViewModel loads
 * the circle's detail and BB list, and a skeleton covers the layout until the detail arrives.
 * setCircleInfo stores the loaded model in circleModel and fills the header, join buttons and a
 * six-slot member avatar row that is mirrored in memberAvatarList. Clicks route to other screens,
 * and four shared LiveData from the intro, setting and BiBi screens feed onChanged, which patches
 * the header in place. Join and leave changes are broadcast through the companion
 * addCircleSuccessLiveData.
 */
package com.privetor.yidian.ui.circle

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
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
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.livedata.AddCircleSuccessModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.OutCircleData
import com.privetor.yidian.model.livedata.UpdateCircleDataModel
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.circle.fragment.dialog.FgStartBBControlDialog
import com.privetor.yidian.ui.dynamic.square.fragment.FgCircleDynamic
import com.privetor.yidian.ui.dynamic.square.fragment.FgComDynamic
import com.privetor.yidian.util.BitmapUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.util.photo.LivePhotosHelper
import com.privetor.yidian.widget.BBViewFlipper
import com.bumptech.glide.Glide
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.act_circle_detail.*
import kotlin.math.abs

/**
 * @Description:圈子详情页
 */
class ActCircleDetail : BaseVMActivity<CircleViewModel>(), OnLazyClickListener, OnOffsetChangedListener,
    Observer<Any> {
    /**
     * Created in initRecycler; setCircleInfo dereferences it with !!, so the recycler must be set
     * up before any detail result is delivered.
     */
    private var avatarAdapter: CircleMemberAvatarAdapter?= null
    /**
     * Read from the "circleId" intent extra, 0 when absent; every request and several routes use
     * it.
     */
    private var circleId = 0L
    /**
     * Assigned only in setCircleInfo; most click branches check isInitialized so taps before the
     * detail loads do nothing.
     */
    private lateinit var circleModel: CircleModel
    private var skeletonScreen: SkeletonScreen? = null
    /**
     * Only the first page of 20 BB entries is ever requested.
     */
    private val pageNo = 1
    private val pageSize = 20
    companion object {
        /**
         * Posted with the current circle model after a join succeeds and after a leave, so other
         * screens can follow membership changes.
         */
        val addCircleSuccessLiveData = CleanLiveData<AddCircleSuccessModel>()
    }

    override fun initView() {
        setStatusBar()
        initRecycler()
    }

    /**
     * Detail and BB requests are sent only when the network is available, but the tabs are built
     * either way, so the feeds exist even offline.
     */
    override fun initData() {
        circleId = intent.getLongExtra("circleId",0L)
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getBBList(circleId,pageNo,pageSize)
            mViewModel?.getCircleDetail(circleId)
        } else {
            longToast(this, R.string.net_error_txt)
        }
        loadCircleDynamic()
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
        avatar_iv.setOnClickListener(this)
        go_bibi_btn.setOnClickListener(this)
        bibi_flipper.setOnClickListener(this)
        default_bb_tv.setOnClickListener(this)
        // Each shared LiveData is cleared before this activity subscribes. All four deliver to
        // onChanged, which tells them apart by the value's type.
        ActCircleIntro.circleIntro.clearLiveData()
        ActCircleSetting.outCircleLiveData.clearLiveData()
        ActCircleSetting.updateCircleLiveData.clearLiveData()
        BiBiActivity.addCircleSuccessLiveData.clearLiveData()
        ActCircleIntro.circleIntro.observe(this,this)
        ActCircleSetting.outCircleLiveData.observe(this,this)
        ActCircleSetting.updateCircleLiveData.observe(this,this)
        BiBiActivity.addCircleSuccessLiveData.observe(this,this)
        // The skeleton stays over circle_layout until startObserve receives a CircleModel and
        // hides it.
        skeletonScreen = Skeleton.bind(circle_layout)
            .shimmer(false)
            .color(R.color.color_BCBED2)
            .load(R.layout.layout_circle_skeleton)
            .show()
    }

    private fun setStatusBar() {
        mImmersionBar= ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    /**
     * A drag callback that always returns true lets the app bar itself be dragged, not only
     * scrolled by the content below it.
     */
    private fun initAppbar() {
        val layoutParams = appbar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior as AppBarLayout.Behavior
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
    }

    /**
     * One fragment per tab, in the same order as titles.
     */
    val fragments = ArrayList<Fragment>()
    private val titles = arrayOfNulls<String>(3)
    /**
     * Tabs 0 and 1 get FgCircleDynamic with types 1 and 2 (i + 1); tab 2 gets FgComDynamic. Each
     * call appends three more fragments, so this runs once from initData.
     */
    private fun loadCircleDynamic() {
        titles[0] = "热门"
        titles[1] = "最新"
        titles[2] = "同城"
        for (i in titles.indices) {
            if (i == 2) {
                fragments.add(FgComDynamic().newInstance(circleId))
            } else {
                fragments.add(FgCircleDynamic.newInstance(i + 1,circleId))
            }
        }
        tabLayout.setViewPager(
            mViewPager,
            titles, this, fragments
        )
        // Opens on the second tab rather than the first.
        tabLayout.currentTab = 1

        initAppbar()
    }

    override fun providerVMClass(): Class<CircleViewModel> = CircleViewModel::class.java

    /**
     * uiModel carries two cases: a CircleModel payload (detail loaded) or showType 10 (join
     * succeeded).
     */
    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiModel?.observe(this, Observer {
            when {
                it.showSuccess is CircleModel -> {
                    skeletonScreen?.hide()
                    setCircleInfo(it.showSuccess)
                }
                it.showType == 10 -> {//加入圈子成功，1.加入圈子按钮View=Gone,2.成员头像添加一位，成员数量+1,3.刷新圈子信息
                    longToast(this, "加入成功")
                    // Membership is updated locally instead of refetching the detail.
                    circleModel.joinStatus = 1
                    add_circle_btn.visibility = View.GONE
                    add_circle_top_btn.visibility = View.GONE
                    add_publish_top_btn.visibility = View.VISIBLE
                    // Posted before the member count is incremented below.
                    addCircleSuccessLiveData.postValue(AddCircleSuccessModel(circleModel))
                    circleModel.member = circleModel.member + 1
                    add_num_tv.text = "${circleModel.member}人已加入"
                    // The avatar row holds at most six entries, so the current user is added only
                    // when there is room. For example, with 5 avatars one is added, the size
                    // becomes 6 and the add-member icon is hidden.
                    if(memberAvatarList.size < 6){
                        if(TextUtils.isEmpty(UserManager.getInstance().user?.avatar)){
                            // A user without an avatar still takes a slot, as an empty string.
                            avatarAdapter?.addDataBean("")
                            memberAvatarList.add(0, "")
                        } else{
                            avatarAdapter?.addDataBean(UserManager.getInstance().user?.avatar!!)
                            memberAvatarList.add(0, UserManager.getInstance().user?.avatar!!)
                        }
                        if(memberAvatarList.size == 6){
                            add_circle_member_iv.visibility = View.GONE
                        }
                    }
                }
            }
        })
        // A non-empty BB list shows the flipper, which flips only when there are two or more
        // messages. An error shows the default text instead. An empty list with no error leaves
        // both views as they were.
        mViewModel?.uiBBModel?.observe(this, Observer {
            if(it.showSuccess != null && it.showSuccess!!.isNotEmpty()){
                default_bb_tv.visibility = View.GONE
                bibi_flipper.visibility = View.VISIBLE
                bibi_flipper.setMsg_data(0, it.showSuccess!!)
                if(it.showSuccess!!.size > 1){
                    startAnimation(bibi_flipper)
                }
            }
            if(it.showError != null){
                default_bb_tv.visibility = View.VISIBLE
                bibi_flipper.visibility = View.GONE
            }

        })
    }

    private fun startAnimation(view: BBViewFlipper) {
        view.flipInterval = 1500
        view.startFlipping()
    }

    /**
     * Mirrors the adapter's avatar data. setCircleInfo appends to it without clearing, so a
     * refresh must clear it first, as the AddCircleSuccessModel branch of onChanged does.
     */
    private val memberAvatarList = ArrayList<String>()
    /**
     * Fills the header from a freshly loaded or refreshed model. joinStatus 0 shows both join
     * buttons and hides the top publish button; any other value shows the reverse.
     */
    private fun setCircleInfo(circleModel: CircleModel) {
        this.circleModel = circleModel
        updateCircleAvatar()
        circle_name_tv.text = circleModel.circleName
        circle_intro_tv.text = circleModel.detail
        add_num_tv.text = "${circleModel.member}人已加入"
        val memberAvatar = circleModel.memberAvatar
        if(memberAvatar != null){
            // At most six avatars are shown.
            if(memberAvatar.size > 6){
                // A list of 9 avatars keeps indices 0 to 5.
                memberAvatarList.addAll(memberAvatar.subList(0,6))
            } else {
                memberAvatarList.addAll(memberAvatar)
            }
            avatarAdapter!!.setDataList(memberAvatarList)
        }

        if(circleModel.joinStatus == 0){//0不在，1在,未加入圈子
            add_circle_btn.visibility = View.VISIBLE
            add_circle_top_btn.visibility = View.VISIBLE
            add_publish_top_btn.visibility = View.GONE
        } else {
            add_circle_btn.visibility = View.GONE
            add_circle_top_btn.visibility = View.GONE
            add_publish_top_btn.visibility = View.VISIBLE
            // The add-member icon is shown only to members while fewer than six avatars are
            // listed. If memberAvatar is null, its visibility is left as it was.
            if(memberAvatar != null){
                if(memberAvatar.size < 6){
                    add_circle_member_iv.visibility = View.VISIBLE
                } else {
                    add_circle_member_iv.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Loads the same circle avatar into the header icon and the large circle image. Only the first
     * load guards against a null circleAvatar, passing null to Glide in that case.
     */
    private fun updateCircleAvatar(){
        Glide.with(this)
            .load(circleModel.circleAvatar?.let { OSSUtil.getFullUrl(it) })
            .apply(GlideUtils.circleAvatarImageRequestOptions)
            .into(avatar_iv)

        Glide.with(this)
            .load(OSSUtil.getFullUrl(circleModel.circleAvatar))
            .apply(GlideUtils.circleAvatarImageRequestOptions)
            .into(circle_avatar_iv)
    }

    /**
     * The horizontal member row uses no item animator, so the inserts and removals made on join
     * and leave appear without animation.
     */
    private fun initRecycler() {
        avatarAdapter = CircleMemberAvatarAdapter(this)
        head_recycler.setHasFixedSize(true)
        head_recycler.itemAnimator = null
        head_recycler.layoutManager = LinearLayoutManager(this,
            LinearLayoutManager.HORIZONTAL, false)
        head_recycler.adapter = avatarAdapter
    }

    /**
     * Dispatches all clicks registered in initListener. The member-list and join branches need
     * only circleId, so they work before the detail has loaded.
     */
    override fun onLazyClick(v: View) {
        when(v.id){
            R.id.back_iv -> {
                finish()
            }
            R.id.more_btn -> {
                if(::circleModel.isInitialized){
                    RouteManager.getInstance().toActCircleSetting(this,circleModel)
                }
            }
            R.id.add_circle_member_iv ->{
                if(::circleModel.isInitialized){
                    RouteManager.getInstance().toCircleShareActivity(this,circleModel)
                }
            }
            // Joining is requested only when online, with no message otherwise; success comes back
            // through uiModel as showType 10.
            R.id.add_circle_btn,R.id.add_circle_top_btn -> {
                if(NetWorkUtils.isNetworkAvailable(this)){
                    mViewModel?.addCircle(circleId,1)
                }
            }
            R.id.add_num_tv -> {
                RouteManager.getInstance().toActCircleMember(this,circleId)
            }
            // Opens the media picker with nothing preselected; the chosen items go to
            // MyResultCallback.
            R.id.add_publish_btn,R.id.add_publish_top_btn -> {
                LivePhotosHelper.getInstance(this).setOnResultCallback(MyResultCallback())
                LivePhotosHelper.getInstance(this).loaderLivePhotos(ArrayList())
            }
            R.id.circle_intro_tv -> {
                if(!::circleModel.isInitialized) return
                // circleMain == 1 opens the intro screen with the flag set to true; a null detail
                // is passed as "".
                if(circleModel.circleMain == 1){
                    RouteManager.getInstance().toActCircleIntro(this,
                        true,circleModel.circleId,circleModel.detail ?: "")
                } else {
                    RouteManager.getInstance().toActCircleIntro(this,
                        false,circleModel.circleId,circleModel.detail ?: "")
                }
            }
            R.id.avatar_iv -> {
                if(!::circleModel.isInitialized) return
                if(circleModel.circleAvatar != null){
                    BitmapUtil.loadBigImage(avatar_iv,this,OSSUtil.getFullUrl(circleModel.circleAvatar!!))
                }
            }
            R.id.go_bibi_btn,R.id.default_bb_tv,R.id.bibi_flipper -> {
                if(!::circleModel.isInitialized) return
                UMengStatisticsUtils.eventCheckCircleBiBi(circleId,2)
                // At a heat of 600 or more the BB detail opens directly; at 599 the start dialog
                // is shown instead.
                if(circleModel.hot >= 600){//热度值达到600
                    RouteManager.getInstance().toBBDetail(this,circleId,circleModel.joinStatus,true)
                } else {
                    showStartBBDialog()
                }
            }
        }
    }

    /**
     * Top buttons fade in as the app bar collapses: alpha is |offset| / totalScrollRange, so an
     * offset of -150 with a range of 300 gives 0.5, fully expanded gives 0 and fully collapsed
     * gives 1.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val alpha = abs(verticalOffset) * 1.0f / appBarLayout.totalScrollRange
        add_circle_top_btn.alpha = alpha
        add_publish_top_btn.alpha = alpha
    }

    /**
     * Hands the picked media and the current circle to the publish screen; cancelling does
     * nothing.
     */
    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            RouteManager.getInstance().toPublishDynamic(this@ActCircleDetail,
                false,circleModel, result as ArrayList<LocalMedia>)
        }

        override fun onCancel() {

        }
    }

    /**
     * Dispatches shared LiveData values by type: a CircleModel closes the page, a String replaces
     * the intro text, UpdateCircleDataModel swaps the avatar, OutCircleData undoes membership, and
     * AddCircleSuccessModel reloads the header.
     */
    override fun onChanged(t: Any?) {
        if(t is CircleModel){
            finish()
        } else if (t is String){
            circle_intro_edit_tv.text = t
        } else if(t is UpdateCircleDataModel){
            circleModel.circleAvatar = t.circleAvatar
            updateCircleAvatar()
        } else if(t is OutCircleData){
            // Reverses the join branch of startObserve: joinStatus goes to 0, the join buttons
            // return and the count drops by one.
            circleModel.joinStatus = 0
            add_circle_btn.visibility = View.VISIBLE
            add_circle_top_btn.visibility = View.VISIBLE
            add_publish_top_btn.visibility = View.GONE
            circleModel.member = circleModel.member - 1
            add_num_tv.text = "${circleModel.member}人已加入"
            // Removes only the first avatar equal to the current user's avatar from both the
            // adapter and memberAvatarList, then stops iterating.
            for(item in avatarAdapter ?.dataList!!){
                if(item == UserManager.getInstance().user?.avatar){
                    val indexOf = avatarAdapter ?.dataList!!.indexOf(item)
                    avatarAdapter?.remove(indexOf)
                    memberAvatarList.remove(item)
                    break
                }
            }
            addCircleSuccessLiveData.postValue(AddCircleSuccessModel(circleModel))
            // Freeing a slot below six brings the add-member icon back.
            if(memberAvatarList.size < 6){
                add_circle_member_iv.visibility = View.VISIBLE
            }
        } else if(t is AddCircleSuccessModel){
            if(t.circleModel != null){
                // Cleared first because setCircleInfo appends avatars to the existing list.
                memberAvatarList.clear()
                setCircleInfo(t.circleModel)
            }
        }
    }

    /**
     * Detaches this activity from all four shared LiveData it subscribed to in initListener.
     */
    override fun onDestroy() {
        super.onDestroy()
        ActCircleSetting.updateCircleLiveData.removeObserver(this)
        ActCircleSetting.outCircleLiveData.removeObserver(this)
        ActCircleIntro.circleIntro.removeObserver(this)
        BiBiActivity.addCircleSuccessLiveData.removeObserver(this)
    }

    private val mediaList = ArrayList<MediaInfoModel>()
    /**
     * Builds a single MediaInfoModel from the view's top-left screen coordinates and size, with
     * the draw size equal to the view size. The circle avatar URL is added twice, which requires
     * circleAvatar to be non-null.
     */
    private fun addBigImgData(imageView: ImageView) {
        mediaList.clear()
        val imageLocation = IntArray(2)
        //获取控件在屏幕中的位置，返回的是左上角的坐标
        imageView.getLocationOnScreen(imageLocation)
        val width = imageView.width
        val height = imageView.height
        val mediaInfo = MediaInfoModel()
        mediaInfo.left = imageLocation[0]
        mediaInfo.top = imageLocation[1]
        mediaInfo.width = width
        mediaInfo.height = height
        mediaInfo.drawWidth = width
        mediaInfo.drawHeight = height
        mediaInfo.mediaType = 1
        val list = ArrayList<String>()
        list.add(OSSUtil.getFullUrl(circleModel.circleAvatar!!))
        list.add(OSSUtil.getFullUrl(circleModel.circleAvatar!!))
        mediaInfo.imageUriList = list
        mediaList.add(mediaInfo)
    }

    /**
     * The dialog receives the current heat as text. Its listener ignores the position it is given
     * and always opens the hot-circle screen.
     */
    private fun showStartBBDialog(){
        val instance = FgStartBBControlDialog.newInstance(circleModel.hot.toString())
        instance.show(mContext.supportFragmentManager, "FgBBControlDialog")
        instance.setListener { position -> RouteManager.getInstance().toCircleHotActivity(this) }
    }

    override fun getLayoutResId() = R.layout.act_circle_detail
}
