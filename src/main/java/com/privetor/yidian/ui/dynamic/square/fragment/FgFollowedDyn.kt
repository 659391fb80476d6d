/*
 * Shows a paged feed of posts from followed users, with a horizontal strip of recommended users
 * added as a header view of the feed list. Pull-to-refresh, load-more and the lazy first load ask
 * SquareViewModel for pages, and the observers set up in startObserve turn the results into list
 * updates. Taps on items (like, super like, collect, follow, shield) call the view model, and the
 * uiModel observer then changes the item models in memory, redraws them and copies the same change
 * into the sibling FgNewsetDyn through updateChildDynStatus. The fragment also acts as one
 * Observer for six static LiveData objects owned by other screens: it clears them before observing
 * in initListener and detaches in onDestroy. initView must run initSquareRecycler before
 * initTalentRecycler, because the header is added to viewAdapter, which is a lateinit set only by
 * initSquareRecycler.
 */
package com.privetor.yidian.ui.dynamic.square.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.SquareNewAdapter
import com.privetor.yidian.adapter.SquareNewAdapter.SquareViewHolder
import com.privetor.yidian.adapter.TalentRecommendAdapter
import com.privetor.yidian.adapter.TalentRecommendAdapter.TalentViewHolder
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.listener.OnDynMoreListener
import com.privetor.yidian.listener.OnDynOperationListener
import com.privetor.yidian.listener.OnFabulousListener
import com.privetor.yidian.listener.OnFollowListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnLoadVideoUrlListener
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.DelDynamicLModel
import com.privetor.yidian.model.livedata.DynDetailModel
import com.privetor.yidian.model.livedata.DynOperationModel
import com.privetor.yidian.model.livedata.EditDynContentModel
import com.privetor.yidian.model.livedata.FollowUserModel
import com.privetor.yidian.model.livedata.ShareDataModel
import com.privetor.yidian.model.livedata.ShieldUserDynModel
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.dynamic.dialog.FgDynSheet
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.ui.dynamic.square.EditDynContentActivity
import com.privetor.yidian.ui.mine.fragment.FgUser
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.decoration.LinearEdgeDecoration
import com.github.jdsjlzx.recyclerview.LuRecyclerView
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter
import com.scwang.smart.refresh.footer.BallPulseFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent

/**
 * 关注分区
 */
class FgFollowedDyn : BaseLazyFragment<SquareViewModel>(), Observer<Any>, OnLazyClickListener, OnDynMoreListener,
    OnFabulousListener,
    OnLoadVideoUrlListener {

    /**
     * Feed adapter. It is wrapped by viewAdapter, so layout positions in the RecyclerView equal
     * dataList indexes plus viewAdapter.headerViewsCount.
     */
    var adapter: SquareNewAdapter? = null
    var refreshView: SmartRefreshLayout? = null
    lateinit var viewAdapter: LuRecyclerViewAdapter
    var rootView: View? = null
    private lateinit var talentRecycler: RecyclerView
    private lateinit var changeTv: AppCompatTextView
    /**
     * True when the last page request came from pull-to-refresh. The error handler reads it to
     * decide whether to roll pageNo back.
     */
    private var isRefresh: Boolean = false
    /**
     * Page index sent to getFollowSquare, starting at 1. A result for page 1 replaces the list,
     * and any later page is appended.
     */
    var pageNo = 1
    private var pageSize = 20
    /**
     * Set by loadVideoUrl. videoView is the view used when uiModel delivers a Video payload.
     */
    private var video: Video? = null
    private var videoView: View? = null
    /**
     * Set by the shield action of the bottom sheet, so that the showType 2 branch knows whose
     * posts to remove.
     */
    var operation: DynOperationModel? = null
    /**
     * Recorded by the talent strip's follow listener before the request. The showType 6 branch
     * uses it to find the posts to toggle.
     */
    var followUserId = 0L
    var mHolder: SquareViewHolder? = null
    /**
     * dataList index of the item last opened in the detail screen, used when a DelDynamicLModel
     * arrives. It is a separate field from adapter.clickPosition, which the uiModel branches read.
     */
    private var clickPosition: Int = -1

    /**
     * An instance method, so a caller needs an existing fragment to get a new one. It only
     * constructs the fragment and sets no arguments.
     */
    fun newInstance(): FgFollowedDyn {
        return FgFollowedDyn()
    }

    override fun initView() {
        // Pull-to-refresh header and footer colours are set here. The footer is looked up twice
        // but is the same view both times.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setRefreshHeader(ClassicsHeader(activity))
        requireView().findViewById<BallPulseFooter>(R.id.ball_footer)
            .setNormalColor(resources.getColor(R.color.color_FDDB50))
        requireView().findViewById<BallPulseFooter>(R.id.ball_footer)
            .setAnimatingColor(resources.getColor(R.color.color_FDDB50))
        initSquareRecycler()
        initTalentRecycler()
        // Only registers the refresh and load-more listeners. The first page request comes from
        // onLazyLoad.
        refreshData()
        initListener()
    }

    private fun initListener() {
        // The shared sources are cleared before the observe calls below. A LiveData hands its
        // current value to a newly active observer, so a value still held from another screen
        // would otherwise be applied to this fresh list.
        clearLiveData()
        // The fragment itself is the observer for all six sources, and onChanged dispatches on the
        // runtime type of each value.
        FgUser.followLiveData.observe(this, this)
        ActDynDetails.shieldUserDynModelLiveData.observe(this, this)
        ActDynDetails.dynDetailModelLiveData.observe(this, this)
        ActDynDetails.squareModelLiveData.observe(this, this)
        DynShareActivity.shareDataLiveData.observe(this, this)
        EditDynContentActivity.editDynContentLiveData.observe(this, this)
        changeTv.setOnClickListener(this)
    }

    override fun providerVMClass(): Class<SquareViewModel>? = SquareViewModel::class.java

    override fun getLayoutResId(): Int {
        return R.layout.fragment_follow
    }

    override fun initData() {
    }

    override fun startObserve() {
        mViewModel?.let {
            it.uiSquareModelLiveData.observe(this, Observer { model ->
                model.showSuccess?.let {
                    // Page 1 replaces the whole list, or clears it and shows the empty
                    // placeholder, and it stops the loading animation and the refresh header.
                    if (pageNo == 1) {
                        stopAnimation()
                        if (it.isNotEmpty()) {
                            hidePrompt()
                            adapter?.setDataList(it)
                        } else {
                            adapter?.clear()
                            showNoData(getString(R.string.txt_no_dynmaic), View.GONE, R.mipmap.ic_no_dynamic)
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                    } else {
                        if (it.isNotEmpty()) {
                            adapter?.addAll(it)
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                    }
                }
                model.showError?.let {
                    stopAnimation()
                    // A failed load-more rolls back its increment: for example, pageNo 3 becomes
                    // 2, and the next load-more asks for page 3 again. After a failed refresh
                    // pageNo stays 1. Both indicators are finished because either one may be
                    // running.
                    if (!isRefresh && pageNo > 1) pageNo -= 1
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                }
            })
            // A non-empty recommendation list fills the strip and shows it. An empty one hides the
            // layout and removes the header view from viewAdapter, and nothing in this observer
            // adds it back.
            it.userRecommendModel.observe(this, Observer { model ->
                model.showSuccess?.let {
                    if (it.isNotEmpty()) {
                        talentRecommendAdapter?.setDataList(it)
                        requireView().findViewById<LinearLayout>(R.id.talentLayout).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.talentLayout).visibility = View.GONE
                        viewAdapter.removeHeaderView(rootView)
                    }
                }
                model.showError?.let {
                    showToast(it)
                }
            })
            // Results of single-item actions arrive here. A Video payload is handled first, and
            // otherwise showType selects which action finished. Branches 1, 3, 5, 6 and 7 act only
            // once showProgress is false, that is, on the completed state.
            it.uiModel.observe(this, Observer { model ->
                model.showSuccess.let { success ->
                    if (success is Video) {
                        loadAndSendVideo(success, videoView!!)
                    } else {
                        when (model.showType) {
                            // Collect result: flips collectStatus between 0 and 1 on the item at
                            // adapter.clickPosition, shows the matching toast, then mirrors the
                            // flip into the sibling list with sync type 0.
                            1 -> {
                                if (!model.showProgress) {
                                    // adapter.clickPosition is already a dataList index (the
                                    // adapter takes the talent header off); only the 5/7 branch's
                                    // layout-position lookup adds the header count back.
                                    if (adapter!!.dataList!![adapter!!.clickPosition].collectStatus == 0) {
                                        adapter!!.dataList!![adapter!!.clickPosition].collectStatus = 1
                                        showToast("已收藏")
                                    } else {
                                        adapter!!.dataList!![adapter!!.clickPosition].collectStatus = 0
                                        showToast("已取消")
                                    }
                                    updateChildDynStatus(
                                        0,
                                        adapter!!.dataList!![adapter!!.clickPosition].dynamicId
                                    )

                                }
                            }
                            // Like (5) and super like (7). For 7, goodStatus becomes 2 and the
                            // count rises only from status 0: 10 with status 0 becomes 11 with
                            // status 2, and 10 with status 1 stays 10. For 5, status 0 becomes 1
                            // with +1, and any other status becomes 0 with −1. The sibling list
                            // then gets sync type 3 or 2.
                            5, 7 -> {
                                if (!model.showProgress) {
                                    val clickSquareModel =
                                        adapter!!.dataList!![adapter!!.clickPosition]
                                    for (squareModel in adapter!!.dataList!!) {
                                        if (clickSquareModel.dynamicId == squareModel.dynamicId) {
                                            if (model.showType == 7) {
                                                if (squareModel.goodStatus == 0) {
                                                    squareModel.good = squareModel.good + 1
                                                }
                                                squareModel.goodStatus = 2
                                            } else {
                                                if (squareModel.goodStatus == 0) {
                                                    squareModel.goodStatus = 1
                                                    squareModel.good = squareModel.good + 1

                                                } else {
                                                    squareModel.goodStatus = 0
                                                    squareModel.good = squareModel.good - 1

                                                }
                                            }
                                            // The holder's layout position is the model's index plus
                                            // the header count. The loop stops at the first item with a
                                            // matching dynamicId, so only that item is updated and
                                            // redrawn.
                                            mHolder = requireView().findViewById<LuRecyclerView>(R.id.recyclerView)
                                                .findViewHolderForLayoutPosition(adapter!!.clickPosition + viewAdapter.headerViewsCount) as? SquareViewHolder
                                            mHolder?.setFabulous(squareModel, mHolder!!.itemView, true)
                                            break
                                        }
                                    }
                                    updateChildDynStatus(
                                        if (model.showType == 7) 3 else 2,
                                        clickSquareModel.dynamicId
                                    )
                                }
                            }

                            // Follow result. Every post whose userId matches the clicked post's
                            // author is flipped, because one user may have several posts in the
                            // feed. The talent strip is updated only when it holds data, and the
                            // toast is chosen from the clicked post's new follow value.
                            3 -> {
                                if (!model.showProgress) {
                                    val clickSquareModel =
                                        adapter!!.dataList!![adapter!!.clickPosition]
                                    adapter!!.dataList!!.forEach { squareModel ->
                                        if (clickSquareModel.userId == squareModel.userId) {
                                            if (squareModel.follow == 0) {
                                                squareModel.follow = 1
                                            } else
                                                squareModel.follow = 0
                                        }
                                    }
                                    if (talentRecommendAdapter!!.dataList!!.isNotEmpty())
                                        updateFollowStatus(clickSquareModel.userId)
                                    if (clickSquareModel.follow == 0)
                                        showToast("已取关")
                                    else
                                        showToast("已关注")
                                    //同步最新页的数据
                                    updateChildDynStatus(1, clickSquareModel.userId)
                                }
                            }
                            // Shield result. Every post by operation.id is removed, so a full
                            // notifyDataSetChanged is used because positions in several places may
                            // change. This branch does not check showProgress.
                            2 -> {
                                val userIterator = adapter!!.dataList!!.iterator() as MutableIterator<SquareModel>
                                while (userIterator.hasNext()) {
                                    val squareModel = userIterator.next()
                                    if (squareModel.userId == operation?.id)
                                        userIterator.remove()
                                }
                                adapter!!.notifyDataSetChanged()
                            }
                            // Follow result from the talent strip. It flips follow on every post
                            // whose author is followUserId, then syncs the sibling list with that
                            // user id.
                            6 -> {
                                if (!model.showProgress) {
                                    adapter!!.dataList!!.forEach {
                                        if (followUserId == it.userId) {
                                            if (it.follow == 0) {
                                                it.follow = 1
                                            } else
                                                it.follow = 0
                                        }
                                    }
                                    //同步最新页的数据
                                    updateChildDynStatus(1, followUserId)
                                }
                            }
                        }
                    }
                }
                model.showError?.let {

                }

            })
        }
    }

    /**
     * Flips followStatus between 0 and 1 on the first recommended user with this id, then redraws
     * its holder. The strip has no header, so the dataList index is also the layout position. The
     * holder is null when the item is off screen, and then only the model changes.
     */
    fun updateFollowStatus(userId: Long) {
        for (model in talentRecommendAdapter!!.dataList!!) {
            if (userId == model.userId) {
                if (model.followStatus == 0)
                    model.followStatus = 1
                else
                    model.followStatus =
                        0
                val holder =
                    talentRecycler.findViewHolderForLayoutPosition(talentRecommendAdapter!!.dataList!!.indexOf(model)) as TalentViewHolder?
                holder?.setFollowBtnStatus(holder.itemView, model)
                break
            }
        }

    }

    /**
     * Shows and plays the Lottie loading view. stopAnimation cancels it and hides it again.
     */
    private fun startAnimation() {
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.VISIBLE
    }

    fun stopAnimation() {
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.GONE
    }

    /**
     * Pull-to-refresh resets pageNo to 1, while load-more increments it before the request.
     * Without a network the indicator is finished at once and a toast is shown, and pageNo is left
     * unchanged.
     */
    private fun refreshData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                        isRefresh = true
                        pageNo = 1
                        mViewModel?.getFollowSquare(pageNo, pageSize)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                        showToast(resources.getString(R.string.net_error_txt))
                    }
                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                        isRefresh = false
                        pageNo += 1
                        mViewModel?.getFollowSquare(pageNo, pageSize)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                        showToast(resources.getString(R.string.net_error_txt))
                    }
                }
            })


    }

    /**
     * Adapter of the recommended-user strip. It is created in initTalentRecycler, and the strip's
     * views live inside rootView rather than in the fragment layout.
     */
    private var talentRecommendAdapter: TalentRecommendAdapter? = null
    private fun initTalentRecycler() {
        talentRecommendAdapter = TalentRecommendAdapter(activity!!)
        // The header is inflated with no parent, because viewAdapter attaches it as a header row
        // of the feed.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_talent, null)
        talentRecycler = rootView!!.findViewById(R.id.talentRecycler)
        changeTv = rootView!!.findViewById(R.id.changeTv)
        talentRecycler.setHasFixedSize(true)
        talentRecycler.itemAnimator = null
        talentRecycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        talentRecycler.addItemDecoration(
            LinearEdgeDecoration(
                talentRecycler.resources.getDimensionPixelOffset(R.dimen.dp_20),
                0, 0
            )
        )
        talentRecycler.adapter = talentRecommendAdapter
        //添加头布局到我们的viewAdapter上
        viewAdapter.addHeaderView(rootView)
        // Tapping a recommended user opens that user's detail page. A long press does nothing.
        talentRecommendAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                RouteManager.getInstance()
                    .toUserDetail(
                        activity!!,
                        talentRecommendAdapter!!.dataList!!.get(position)!!.userId
                    )
            }

            override fun onLongItemClick(view: View, position: Int) {
            }
        })
        // Stores the user id before the request so that the showType 6 result can find the posts
        // to toggle. Without a network the tap is ignored silently.
        talentRecommendAdapter!!.setFollowListener(object : OnFollowListener {
            override fun follow(followUserId: Long, operate: Int) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    this@FgFollowedDyn.followUserId = followUserId
                    mViewModel?.followTalent(followUserId, operate)
                }
            }
        })
    }

    /**
     * Builds a layout animation for the strip: each child runs recylcer_anim in random order, and
     * each start is offset by 0.1 of the animation duration.
     */
    private fun addRecyclerViewAnim() {
        val anim: Animation = AnimationUtils.loadAnimation(activity, R.anim.recylcer_anim)
        val animationController = LayoutAnimationController(anim)
        animationController.order = 2 // 2: 随机， 0：正向， 1：逆向
        animationController.delay = 0.1f
        talentRecycler.layoutAnimation = animationController
    }

    /**
     * The feed adapter is wrapped in LuRecyclerViewAdapter so that header views can be added in
     * front of its items. This fragment is registered as the adapter's more, like and video
     * listener.
     */
    private fun initSquareRecycler() {
        refreshView = requireView().findViewById(R.id.smartRefresh)
        adapter = SquareNewAdapter(activity!!)
        adapter!!.setPositionNum(1)
        adapter!!.setListener(this)
        adapter!!.setFabulousListener(this)
        adapter!!.setLoadVideoUrlListener(this)
        viewAdapter = LuRecyclerViewAdapter(adapter)
        requireView().findViewById<LuRecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)
        requireView().findViewById<LuRecyclerView>(R.id.recyclerView)?.itemAnimator = null
        requireView().findViewById<LuRecyclerView>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<LuRecyclerView>(R.id.recyclerView)?.adapter = viewAdapter

        // Records the tapped index in clickPosition, then opens the detail screen with request
        // code 1000, passing the post's id and model. DelDynamicLModel handling later relies on
        // this index.
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                clickPosition = position
                RouteManager.getInstance()
                    .toActDynDetails(
                        activity!!,
                        1000,
                        adapter?.dataList!![position].dynamicId,
                        adapter?.dataList!![position],
                        false
                    )
            }

            override fun onLongItemClick(view: View, position: Int) {
            }
        })
    }


    /**
     * First load of this lazily shown page: it requests the talent list and the current page.
     * Without a network it shows the no-network prompt instead.
     */
    override fun onLazyLoad() {
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getTalentList()
            mViewModel?.getFollowSquare(pageNo, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }

    }

    /**
     * Retry from the no-network prompt. The loading animation is started first, and it is stopped
     * again either by a result or at once when there is still no network.
     */
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getTalentList()
            mViewModel?.getFollowSquare(pageNo, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    /**
     * Detaches from the six shared LiveData objects observed in initListener.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeObserver()
    }

    /**
     * Dispatches each value from the shared sources by its runtime type. Every branch changes only
     * the in-memory models of this feed or of the strip.
     */
    override fun onChanged(t: Any?) {
        // Another screen shielded a user, so every post by that user is removed and the whole list
        // is redrawn.
        if (t is ShieldUserDynModel) {
            val userIterator = adapter!!.dataList!!.iterator() as MutableIterator<SquareModel>
            while (userIterator.hasNext()) {
                val squareModel = userIterator.next()
                if (squareModel.userId == t.userId)
                    userIterator.remove()
            }
            adapter!!.notifyDataSetChanged()
        } else if (t is SquareModel) {
            for (model in adapter!!.dataList!!) {
                if (model.dynamicId == t.dynamicId) {
                    model.good = t.good
                    model.goodStatus = t.goodStatus
                    model.comment = t.comment
                    adapter!!.notifyItemChanged(adapter!!.dataList!!.indexOf(model))
                    break
                }
            }

        } else if (t is DelDynamicLModel) {
            // A post was deleted from the detail screen. This removes whatever sits at
            // clickPosition, so it assumes the list has not been reordered since the tap.
            adapter!!.remove(clickPosition)
        } else if (t is DynDetailModel) {
            // Type 0 sets follow on every post by the user id, and type 1 sets collectStatus on
            // the first post with the id. Neither branch calls notify, so visible rows keep their
            // old look until they are rebound.
            t.let {
                when (it.type) {
                    0 -> {
                        for (index in 0 until adapter!!.dataList!!.size) {
                            if (adapter!!.dataList!![index].userId == it.id) {
                                adapter!!.dataList!![index].follow = it.followUserStatus
                            }
                        }
                    }
                    1 -> {
                        for (index in 0 until adapter!!.dataList!!.size) {
                            if (adapter!!.dataList!![index].dynamicId == it.dynId) {
                                adapter!!.dataList!![index].collectStatus = it.collectStatus
                                break
                            }
                        }
                    }
                }
            }
        } else if (t is ShareDataModel) {
            // A share of the post succeeded, so the first matching post's resend count goes up by
            // one and it is redrawn.
            for (squareModel in adapter!!.dataList!!) {
                if (squareModel.dynamicId == t.dynId) {
                    squareModel.resend += 1
                    adapter!!.notifyItemChanged(adapter!!.dataList!!.indexOf(squareModel))
                    break
                }
            }
        } else if (t is EditDynContentModel) {
            // Edited text of a post replaces the content of the first post with the same id.
            for (squareModel in adapter!!.dataList!!) {
                if (squareModel.dynamicId == t.dynId) {
                    squareModel.content = t.content
                    adapter!!.notifyItemChanged(adapter!!.dataList!!.indexOf(squareModel))
                    break
                }
            }
        } else if (t is FollowUserModel) {
            // The strip entry is flipped rather than set, so each event toggles it once more.
            updateFollowStatus(t.userId)
        }
    }

    /**
     * The change button reloads the recommended users when the network is up, and the result
     * replaces the strip through userRecommendModel.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.changeTv -> {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
                    mViewModel?.getTalentList()
                }
            }
            R.id.iv_search -> {
                RouteManager.getInstance().toActSearch(activity!!)
            }
        }
    }

    /**
     * Packs the view's on-screen position and size, the video id and mediaType 2 into a
     * single-element list, and starts BrowseMediaActivity with it.
     */
    fun loadAndSendVideo(videoModel: Video, view: View) {
        var location = IntArray(2)
        view.getLocationOnScreen(location)
        var mediaInfo = MediaInfoModel()
        mediaInfo.left = location[0]
        mediaInfo.top = location[1]
        mediaInfo.width = view.width
        mediaInfo.height = view.height
        mediaInfo.videoId = videoModel.videoId
        mediaInfo.mediaType = 2
        var infoList = ArrayList<MediaInfoModel>()
        infoList.add(mediaInfo)
        BrowseMediaActivity.startBrowseActivity(activity!!, 2, 1, 0, 0, infoList)
    }
    /**
     * Clears the same six sources that initListener observes and removeObserver detaches.
     */
    private fun clearLiveData() {
        FgUser.followLiveData.clearLiveData()
        ActDynDetails.shieldUserDynModelLiveData.clearLiveData()
        ActDynDetails.dynDetailModelLiveData.clearLiveData()
        ActDynDetails.squareModelLiveData.clearLiveData()
        DynShareActivity.shareDataLiveData.clearLiveData()
        EditDynContentActivity.editDynContentLiveData.clearLiveData()
    }
    private fun removeObserver() {
        FgUser.followLiveData.removeObserver(this)
        ActDynDetails.dynDetailModelLiveData.removeObserver(this)
        ActDynDetails.shieldUserDynModelLiveData.removeObserver(this)
        ActDynDetails.squareModelLiveData.removeObserver(this)
        DynShareActivity.shareDataLiveData.removeObserver(this)
        EditDynContentActivity.editDynContentLiveData.removeObserver(this)
    }

    /**
     * Copies the post's author, id, follow state and collect state, together with the model
     * itself, into a DynOperationModel for the bottom sheet. The sheet's callbacks run later on
     * user taps, so setting the listener after showing it still catches them.
     */
    override fun operationMore(position: Int) {
        var operationModel = DynOperationModel(
            adapter!!.dataList!!.get(position).userId, adapter!!.dataList!!.get(position).dynamicId,
            0, adapter!!.dataList!!.get(position).follow,
            adapter!!.dataList!!.get(position).collectStatus, false, adapter!!.dataList!!.get(position)
        )
        var fgDynSheet = FgDynSheet()
        fgDynSheet.showBottomDialog(operationModel, activity!!)
        fgDynSheet.setListener(object : OnDynOperationListener {
            override fun follow(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.followUser(operationModel.id, operationModel.followUserStatus)
                }
            }

            override fun share(operationModel: DynOperationModel) {
                RouteManager.getInstance().toDynShareActivity(activity!!, operationModel.mSquareModel)
            }

            // Stores the operation so that the showType 2 result can remove that author's posts.
            override fun shield(operationModel: DynOperationModel) {
                operation = operationModel
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.shieldDyn(operationModel.id, 1)
                }
            }

            override fun report(operationModel: DynOperationModel) {
                RouteManager.getInstance().toReportActivity(activity!!, operationModel.dynId, 2)
            }

            override fun store(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.collectDyn(operationModel.dynId, operationModel.collectStatus)
                }
            }
        })
    }

    /**
     * Sends type 1 (like) when goodStatus is 0 and type 0 otherwise. For example, a post with
     * status 1 or 2 sends 0. The list changes only when the result arrives as showType 5.
     */
    override fun fabulous(position: Int) {
        val model = adapter!!.dataList!!.get(position)
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            var type = 0
            if (model.goodStatus == 0) {
                type = 1
            }
            mViewModel?.fabulousDyn(model.dynamicId, type)
        }

    }

    /**
     * A super like is requested only when the post is neither liked (1) nor super liked (2).
     */
    override fun superFabulous(position: Int, view: View) {
        if (adapter?.dataList!!.get(position).goodStatus != 1 && adapter?.dataList!!.get(position).goodStatus != 2) {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                mViewModel?.superFabulousDyn(adapter?.dataList!!.get(position).dynamicId)
            }
        }
    }

    /**
     * Keeps the video and its view, then opens the browser at once.
     */
    override fun loadVideoUrl(video: Video, view: View) {
        this.video = video
        this.videoView = view
        loadAndSendVideo(video, view)
    }

    /**
     * Finds the sibling feed as fragments[1] of the parent, which must be an FgSquare holding an
     * FgNewsetDyn at that index, or the casts throw. The type codes are 0 collect, 1 follow, 2
     * like and 3 super like. For type 1 the dynId argument carries a user id.
     */
    fun updateChildDynStatus(type: Int, dynId: Long) {
        var newsetDyn = (parentFragment as FgSquare).fragments[1] as FgNewsetDyn
        when (type) {
            0 -> {
                syncStore(dynId, newsetDyn)
            }
            1 -> {
                syncFollow(dynId, newsetDyn)
            }
            2 -> {
                syncGood(dynId, newsetDyn)
            }
            3 -> {
                newsetDyn.adapter?.superGood(dynId)
            }
        }
    }

    /**
     * Flips collectStatus on the first matching sibling post without a notify call, so the change
     * appears when that row is next bound.
     */
    private fun syncStore(dynId: Long, newsetDyn: FgNewsetDyn) {
        if (newsetDyn.adapter != null && newsetDyn.adapter!!.dataList != null) {
            for (item in newsetDyn.adapter!!.dataList!!) {
                if (item.dynamicId == dynId) {
                    if (item.collectStatus == 0) {
                        item.collectStatus = 1
                    } else {
                        item.collectStatus = 0
                    }
                    break
                }
            }
        }
    }

    /**
     * Here dynId is compared against userId, and callers pass a user id. Every sibling post by
     * that user is flipped, without redrawing.
     */
    private fun syncFollow(dynId: Long, newsetDyn: FgNewsetDyn) {
        if (newsetDyn.adapter != null && newsetDyn.adapter!!.dataList != null) {
            newsetDyn.adapter!!.dataList!!.forEach {
                if (dynId == it.userId) {
                    if (it.follow == 0) {
                        it.follow = 1
                    } else
                        it.follow = 0
                }
            }
        }
    }

    /**
     * Uses the same toggle as the showType 5 branch: status 0 becomes 1 with +1, and any other
     * status becomes 0 with −1. The post is then redrawn at its sibling dataList index.
     */
    private fun syncGood(dynId: Long, newsetDyn: FgNewsetDyn) {
        if (newsetDyn.adapter != null && newsetDyn.adapter!!.dataList != null) {
            for (item in newsetDyn.adapter!!.dataList!!) {
                if (dynId == item.dynamicId) {
                    if (item.goodStatus == 0) {
                        item.goodStatus = 1
                        item.good = item.good + 1
                    } else {
                        item.goodStatus = 0
                        item.good = item.good - 1
                    }
                    if (newsetDyn.adapter != null)
                        newsetDyn.adapter!!.notifyItemChanged(newsetDyn.adapter!!.dataList!!.indexOf(item))
                    break
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Page tracking: onResume starts the page under the class's simple name and onPause ends
        // it, so each visible span is one page view.
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }
}
