/*
 * Shows recommended feed posts as a swipeable card stack, loaded page by page from
 * SquareViewModel, and handles likes, super-likes, comments and edits made to them. initView sets
 * up the danmaku view and the card stack. initData prepares the danmaku view and subscribes to the
 * static LiveData holders of other screens. startObserve takes view-model results and updates the
 * adapter's list, the visible card holder and, through the parent FgSquare, the lists of the
 * sibling fragments at index 1 and 2. Four flags (isGood, isSuperGood, isComment, isDynDetails)
 * record interaction with the top card; each swipe reads them to decide whether to send a history
 * entry, then resets them.
 */
package com.privetor.yidian.ui.dynamic.square.fragment

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.listener.OnLayoutInflatedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.CardStackAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.ext.loge
import com.privetor.yidian.listener.OnDynCommentListener
import com.privetor.yidian.listener.OnDynMoreListener
import com.privetor.yidian.listener.OnEditCompleteListener
import com.privetor.yidian.listener.OnFabulousListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnLoadVideoUrlListener
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.DelDynamicLModel
import com.privetor.yidian.model.livedata.EditDynContentModel
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.ui.dynamic.square.EditDynContentActivity
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.PrefsUtils
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.config.Direction
import com.umeng.analytics.MobclickAgent
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeableMethod

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_new_recommend.*

import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

/**
 * One instance serves as the observer for the cross-screen LiveData (onChanged), the like, more
 * and video listener for the adapter, and the CardStackListener for the layout manager, so all
 * these callbacks share this fragment's state.
 */
class FgNewRecommendDyn : BaseLazyFragment<SquareViewModel>(), Observer<Any>,
    OnLazyClickListener,
    OnDynMoreListener, OnFabulousListener, OnLoadVideoUrlListener, CardStackListener {

    /**
     * Last video passed to loadVideoUrl and the view it was tapped in; only written here, never
     * read back in this class.
     */
    private var video: Video? = null
    private var videoView: View? = null

    /**
     * Set when a card is opened in detail; counts as interaction so the swipe that follows sends
     * no history entry.
     */
    private var isDynDetails = false

    /**
     * Page index for getSquare; 0 makes startObserve replace the list, any other value makes it
     * append; only onCardSwiped increments it.
     */
    internal var pageNo = 0
    /**
     * Position last reported by onCardAppeared; onCardSwiped uses it to pick the dynamic for the
     * history entry.
     */
    private var curPosition = 0
    /**
     * Holder found at adapter.clickPosition, refetched before each in-place refresh of the like or
     * comment views.
     */
    internal var mHolder: CardStackAdapter.SquareViewHolder? = null

    /**
     * Interaction flags for the current card; onCardAppeared presets isGood or isSuperGood for
     * cards already liked (goodStatus 1 or 2), and onCardSwiped clears all four.
     */
    internal var isGood = false
    internal var isSuperGood = false
    internal var isComment = false
    /**
     * Draft comment kept across openings of the comment sheet; cleared only after a comment
     * succeeds, so a failed or dismissed send keeps the text.
     */
    internal var commentContent: String? = null

    /**
     * Built lazily with this fragment as its listener, so swipe and appear callbacks arrive in the
     * onCard methods below.
     */
    private val manager: CardStackLayoutManager by lazy {
        CardStackLayoutManager(activity, this)
    }

    /**
     * Needs a non-null activity at first access, so it must not be touched before the fragment is
     * attached.
     */
    internal val adapter: CardStackAdapter by lazy {
        CardStackAdapter(activity!!)
    }

    //初始化进行弹幕属性设置
    private val mDanmaContext: DanmakuContext by lazy {
        // Configured in initDanmuView, then handed to prepare in initData; addLocalDanmaku also
        // creates every danmaku from its factory.
        DanmakuContext.create()
    }
    /**
     * Timer given to the parser in prepare.
     */
    private val timer = DanmakuTimer()
    private val width: Float by lazy {
        SystemUtil.getRealScreenWidth().toFloat()
    }
    private val height: Float by lazy {
        SystemUtil.getRealScreenHeigh().toFloat()
    }
    /**
     * Width over height of the real screen. It is compared with tallScreenRatio by exact float
     * equality, e.g. 1080x2400 gives 0.45 and takes the tall-screen branches, while 1080x2340 does
     * not.
     */
    private val screenRatio: Float by lazy {
        width / height
    }
    private val tallScreenRatio = 0.45f
    /**
     * Screen density; addGuideLike only adjusts margins for the exact values 2.75 and 3.0.
     */
    private val density: Float by lazy {
        SystemUtil.density(activity!!)
    }

    override fun onClick(v: View) {
        super.onClick(v)
    }

    /**
     * Returns a new fragment with no arguments; as a member it needs an existing instance to call
     * it.
     */
    fun newInstance(): FgNewRecommendDyn {
        return FgNewRecommendDyn()
    }

    /**
     * The danmaku context and callback are set before the card stack, and both before initData
     * prepares the danmaku view with that context.
     */
    override fun initView() {
        initDanmuView()
        initialize()
    }

    /**
     * The parser yields an empty Danmakus, so the only danmaku shown are those added locally; the
     * callback's prepared() starts the view.
     */
    override fun initData() {
        danmuView.prepare(createParser().setConfig(mDanmaContext).setTimer(timer), mDanmaContext)
        danmuView.enableDanmakuDrawingCache(true)

        initListener()
    }

    private fun initListener() {
        // Clears each holder before observing; LiveData hands its latest value to a new observer,
        // so clearing first keeps an old value from reaching onChanged at subscription.
        clearLiveData()
        // The fragment is both lifecycle owner and observer for all five holders; onChanged tells
        // the payloads apart by type, and removeObserver detaches them in onDestroy.
        ActDynDetails.shieldUserDynModelLiveData.observe(this, this)
        ActDynDetails.dynDetailModelLiveData.observe(this, this)
        ActDynDetails.squareModelLiveData.observe(this, this)
        DynShareActivity.shareDataLiveData.observe(this, this)
        EditDynContentActivity.editDynContentLiveData.observe(this, this)
    }

    private fun initialize() {
        // Tall screens get extra padding around the stack: 20dp at the sides, 50dp at the top and
        // 100dp at the bottom.
        if (screenRatio == tallScreenRatio) {
            card_stack_view.setPadding(
                SystemUtil.dpToPx(activity!!, 20), SystemUtil.dpToPx(activity!!, 50),
                SystemUtil.dpToPx(activity!!, 20), SystemUtil.dpToPx(activity!!, 100)
            )
        }
        // Three cards are visible, each deeper card is offset by 15 and scaled by 0.9, a card
        // counts as swiped past 0.2 of the threshold distance, it tilts at most 10 degrees, and
        // swipes are limited to the app's Direction.VERTICAL.
        manager.setStackFrom(StackFrom.Bottom)
        manager.setVisibleCount(3)
        manager.setTranslationInterval(15f)
        manager.setScaleInterval(0.9f)
        manager.setSwipeThreshold(0.2f)
        manager.setMaxDegree(10f)
        manager.setDirections(Direction.VERTICAL)
        manager.setCanScrollHorizontal(true)
        manager.setCanScrollVertical(true)
        manager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
        manager.setOverlayInterpolator(LinearInterpolator())
        manager.getCardStackSetting()
        card_stack_view.setLayoutManager(manager)
        card_stack_view.adapter = adapter
        (card_stack_view.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false

        //动态详情
        adapter.setOnItemClickListener(object : OnItemClickListener {
            // Opens the detail screen for the tapped card and marks the interaction so its swipe
            // adds no history.
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                RouteManager.getInstance().toActDynDetails(
                    activity!!,
                    1000,
                    adapter.dataList!![position].dynamicId,
                    adapter.dataList!![position], false
                )
                isDynDetails = true
            }

            override fun onLongItemClick(view: View, position: Int) {

            }

        })

        //点赞
        adapter.setFabulousListener(this)
        //加载视频
        adapter.setLoadVideoUrlListener(this)
        //动态评论
        adapter.setDynCommentListener(object : OnDynCommentListener {
            // Each card's comment button opens the sheet for that card's dynamic.
            override fun comment(mSquareModel: SquareModel) {
                openCommentLayout(mSquareModel.dynamicId)
            }

        })

    }

    /**
     * 连续评论不应该清除此条评论内容
     */
    private fun openCommentLayout(dynId: Long) {
        // The sheet is prefilled with the saved draft. Completing it stores the text and sends it;
        // dismissing it stores the text and hides the keyboard, so the next opening resumes the
        // draft.
        val commentSheet = FgRecommendEditCommentSheet()
        commentSheet.showBottomDialog(activity!!, commentContent)

        commentSheet.setListener(object : OnEditCompleteListener {
            override fun editComplete(content: String) {
                commentContent = content
                sendComment(dynId)
            }

            override fun onDismiss(content: String) {
                hideSoftInput(commentSheet.editComment)
                commentContent = content
            }

        })

    }

    /**
     * An empty draft gives a toast. With no network nothing happens and the draft stays. The
     * result comes back through uiAddCommentModel in startObserve.
     */
    private fun sendComment(dynId: Long) {
        if (TextUtils.isEmpty(commentContent)) {
            showToast("评论内容不能为空")
            return
        }
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            showLoading()
            val mViewModel = getMViewModel()
            if (mViewModel != null) {
                mViewModel.addComment(dynId, commentContent!!)
            }
        }

    }

    override fun providerVMClass(): Class<SquareViewModel> = SquareViewModel::class.java

    override fun startObserve() {
        val mViewModel = getMViewModel()
        mViewModel?.uiSquareModelLiveData?.observe(this, Observer { squareUIModel ->
            squareUIModel.showSuccess?.let {
                // Page 0 is the first load or a retry: the loading animation stops, then either
                // the empty prompt shows or the list is replaced.
                if (pageNo == 0) {
                    stopAnimation()
                    //空值处理
                    if (it.isEmpty()) {
                        showNoData(getString(R.string.txt_no_dynmaic),View.GONE,R.mipmap.ic_no_dynamic)
                    } else {
                        hidePrompt()
                        adapter.setDataList(it)
                        //防止重复添加引导页了
                        //检查用户是否第一次进入广场界面
                        if (!PrefsUtils.read(PriveTorApplication.mContext,"AppGuide",false)){
                            Handler().postDelayed({
                                addGuideLike()
                                //用户引导页高亮 记录点赞引导
                                PrefsUtils.write(PriveTorApplication.mContext,"AppGuide",true)
                            },500)
                        }
                    }
                } else {
                    // Later pages are appended; an empty later page is ignored.
                    if (it.isNotEmpty()) {
                        paginate(it)
                    }
                }
            }

            // An error only stops the loading animation; the list stays as it was.
            squareUIModel.showError?.let {
                stopAnimation()
            }
        })

        mViewModel?.uiModel?.observe(this, Observer { uiModel ->
            uiModel.showSuccess?.let {

            }
            // Acts only on finished results of type 5 (like toggle) or 7 (super-like) for the card
            // at adapter.clickPosition. Like toggle: goodStatus 0 with good 4 becomes 1 with 5,
            // and toggling again gives 0 with 4. Super-like from status 0 gives good 5 and status
            // 2; from status 1 it keeps the count and sets 2.
            if ((uiModel.showType == 5
                        || uiModel.showType == 7)
                && !uiModel.showProgress
            ) {
                val dynamicModel = adapter.dataList?.get(adapter.clickPosition)!!
                adapter.dataList!!.firstOrNull { dynamicModel.dynamicId == it.dynamicId }?.let {
                    if (uiModel.showType == 7) {
                        //超赞
                        if (it.goodStatus == 0) it.good++
                        it.goodStatus = 2
                        isSuperGood = true
                    } else {
                        if (it.goodStatus == 0) {
                            it.goodStatus = 1
                            it.good++
                        } else {
                            it.goodStatus = 0
                            it.good--
                        }
                        isGood = true
                    }
                    // Refetches the holder, because the one stored earlier may belong to another
                    // card, and refreshes its like view in place if it is laid out.
                    mHolder = card_stack_view.findViewHolderForLayoutPosition(adapter.clickPosition) as CardStackAdapter.SquareViewHolder?
                    if (mHolder != null) {
                        mHolder?.setFabulous(it, mHolder?.itemView!!, true)
                    }
                }
                // The sibling lists toggle their own copies through syncGood, separately from the
                // change made above.
                updateChildDynStatus(2, dynamicModel.dynamicId)
                // For a super-like the siblings' status is then forced to 2, overriding the toggle
                // syncGood just made; their counts keep syncGood's change.
                if (uiModel.showType == 7) {
                    val square = parentFragment as FgSquare
                    (square.fragments[1] as FgNewsetDyn).adapter?.dataList?.firstOrNull { dynamicModel.dynamicId == it.dynamicId }?.goodStatus = 2
                    (square.fragments[2] as FgFollowedDyn).adapter?.dataList?.firstOrNull { dynamicModel.dynamicId == it.dynamicId }?.goodStatus = 2
                }
            }
        })

        //添加评论
        mViewModel?.uiAddCommentModel?.observe(this, Observer { addCommentUIModel ->
            if (addCommentUIModel.showType == 15) {
                cancelLoading()
                // Posted to the main looper, so the count update, danmaku and draft reset run
                // after the current dispatch.
                Handler().post {
                    // Assumes clickPosition still points to the commented card; its count goes up
                    // by one and its holder is refreshed if visible.
                    adapter.dataList!![adapter.clickPosition].comment++
                    mHolder = card_stack_view.findViewHolderForLayoutPosition(adapter.clickPosition) as CardStackAdapter.SquareViewHolder?
                    if (mHolder != null) {
                        mHolder!!.setComment(
                            adapter.dataList!![adapter.clickPosition],
                            mHolder!!.itemView
                        )
                    }
                    // The sent text scrolls across as a local danmaku, then the draft is cleared
                    // and the interaction flagged for the next swipe.
                    addDunmu(commentContent!!)
                    commentContent = null
                    isComment = true
                }

            }

            addCommentUIModel.showError?.let {
                cancelLoading()
                loge(it)
            }
        })


    }

    /**
     * Errors are only logged; no prompt is shown here.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        e.message?.let { loge(it) }

    }

    /**
     * 上拉加载更多数据
     */
    internal fun paginate(square: List<SquareModel>) {
        // Appends to the end of the adapter's list; updateChildDynStatus and the rest of this
        // class do not dedupe the new items.
        adapter.addAll(square)
    }

    /**
     * 同步最新和关注界面中动态的状态
     * 0 收藏 1 关注 2 点赞
     */
    internal fun updateChildDynStatus(action: Int, dynId: Long) {
        // The parent must be an FgSquare holding FgNewsetDyn at index 1 and FgFollowedDyn at index
        // 2, otherwise the casts throw. Actions other than 0, 1 and 2 do nothing.
        var newsetDyn: FgNewsetDyn
        var followedDyn: FgFollowedDyn
        val square = parentFragment as FgSquare
        newsetDyn = square.fragments[1] as FgNewsetDyn
        followedDyn = square.fragments[2] as FgFollowedDyn

        when (action) {
            0 -> {
                syncStore(dynId, newsetDyn, followedDyn)
            }

            1 -> {
                syncFollow(dynId, newsetDyn, followedDyn)
            }

            2 -> {
                syncGood(dynId, newsetDyn, followedDyn)
            }

        }

    }

    /**
     * Toggles collectStatus on the first matching item in each sibling list: 0 becomes 1 and any
     * other value becomes 0. No notify is sent, so visible rows keep their old state until
     * rebound.
     */
    private fun syncStore(dynId: Long, newsetDyn: FgNewsetDyn, followedDyn: FgFollowedDyn) {
        if (newsetDyn.adapter != null && newsetDyn.adapter!!.dataList != null) {
            newsetDyn.adapter?.dataList!!.firstOrNull { it.dynamicId == dynId }?.let {
                if (it.collectStatus == 0) {
                    it.collectStatus = 1
                } else {
                    it.collectStatus = 0
                }
            }
        }

        if (followedDyn.adapter != null && followedDyn.adapter!!.dataList != null) {
            followedDyn.adapter?.dataList!!.firstOrNull { it.dynamicId == dynId }?.let {
                if (it.collectStatus == 0) {
                    it.collectStatus = 1
                } else {
                    it.collectStatus = 0
                }
            }

        }


    }

    /**
     * dynId is matched against userId here, so every post by that user is toggled 0 to 1 or any
     * other value to 0. In the followed list, return@forEach only ends that item's lambda, so
     * matching items after it are toggled too.
     */
    private fun syncFollow(dynId: Long, newsetDyn: FgNewsetDyn, followedDyn: FgFollowedDyn) {
        if (newsetDyn.adapter != null && newsetDyn.adapter!!.dataList != null) {
            newsetDyn.adapter!!.dataList!!.forEach {
                if (dynId == it.userId) {
                    if (it.follow == 0) {
                        it.follow = 1
                    } else {
                        it.follow = 0
                    }
                }
            }

        }

        if (followedDyn.adapter != null && followedDyn.adapter!!.dataList != null) {
            followedDyn.adapter?.dataList!!.forEach {
                if (it.userId == dynId) {
                    if (it.follow == 0) {
                        it.follow = 1
                    } else {
                        it.follow = 0
                    }
                    return@forEach
                }
            }

        }

    }

    /**
     * Toggles like status and count on the first matching item of each sibling list, the same way
     * as the like branch in startObserve, and notifies that row so it redraws.
     */
    private fun syncGood(dynId: Long, newsetDyn: FgNewsetDyn, followedDyn: FgFollowedDyn) {
        if (newsetDyn.adapter != null && newsetDyn.adapter!!.dataList != null) {
            newsetDyn.adapter!!.dataList!!.firstOrNull { dynId == it.dynamicId }?.let {
                if (it.goodStatus == 0) {
                    it.goodStatus = 1
                    it.good++
                } else {
                    it.goodStatus = 0
                    it.good--
                }

                newsetDyn.adapter?.notifyItemChanged(newsetDyn.adapter?.dataList?.indexOf(it)!!)
            }

        }

        if (followedDyn.adapter != null && followedDyn.adapter!!.dataList != null) {
            followedDyn.adapter!!.dataList!!.firstOrNull { dynId == it.dynamicId }?.let {
                if (it.goodStatus == 0) {
                    it.goodStatus = 1
                    it.good++
                } else {
                    it.goodStatus = 0
                    it.good--
                }
                followedDyn.adapter?.notifyItemChanged(followedDyn.adapter?.dataList?.indexOf(it)!!)
            }
        }

    }

    /**
     * Loads the current pageNo; when offline it stops the animation and shows the no-network
     * prompt instead.
     */
    override fun onLazyLoad() {
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            val mViewModel = getMViewModel()
            if (mViewModel != null) {
                mViewModel.getSquare(pageNo)
            }
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    /**
     * Retry from the prompt: hides it, shows the loading animation, then requests the same page
     * again.
     */
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            val mViewModel = getMViewModel()
            if (mViewModel != null) {
                mViewModel.getSquare(pageNo)
            }
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    /**
     * 动画显示
     */
    private fun startAnimation() {
        // Plays and shows the loading view.
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    /**
     * 动画隐藏
     */
    internal fun stopAnimation() {
        // Cancels and hides the loading view; called on every first-page result, error and offline
        // check.
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Page start for analytics under the class name, paired with the page end in onPause.
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    override fun onDestroyView() {
        // Releases the danmaku view before super.onDestroyView, while the synthetic view reference
        // still resolves.
        danmuView?.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this fragment from the five static holders observed in initListener.
        removeObserver()
    }

    /**
     * Deletion payloads are ignored and so are types not listed. An edit replaces the content of
     * the first card with that id, notifies its position and returns from onChanged at once.
     */
    override fun onChanged(t: Any?) {
        when (t) {
            is DelDynamicLModel -> {
            }

            is EditDynContentModel -> {
                adapter.dataList!!.forEach {
                    if (it.dynamicId == t.dynId) {
                        it.content = t.content
                        val index = adapter.dataList?.indexOf(it)!!
                        adapter.notifyItemChanged(index)
                        return
                    }
                }
            }

        }
    }

    override fun onLazyClick(v: View) {
        // Only the search icon is handled; other views do nothing.
        if (v.id == R.id.iv_search) {
            RouteManager.getInstance().toActSearch(activity!!)
        }

    }

    /**
     * The on-screen position and size of the tapped view go to the media browser in one
     * MediaInfoModel. getLocationOnScreen fills index 0 with x and index 1 with y.
     */
    private fun loadAndSendVideo(videoModel: Video, view: View) {
        val infoModel = MediaInfoModel()
        //传递到跳转动态
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        infoModel.left = location[0]
        infoModel.top = location[1]
        infoModel.width = view.width
        infoModel.height = view.height
        infoModel.videoId = videoModel.videoId
        infoModel.mediaType = 2
        val data = ArrayList<MediaInfoModel>()
        data.add(infoModel)
        BrowseMediaActivity.startBrowseActivity(
            activity!!, 2, 1, 0, 0L, data
        )
    }

    private fun clearLiveData() {
        // Empties the same five holders that initListener observes.
        ActDynDetails.shieldUserDynModelLiveData.clearLiveData()
        ActDynDetails.dynDetailModelLiveData.clearLiveData()
        ActDynDetails.squareModelLiveData.clearLiveData()
        DynShareActivity.shareDataLiveData.clearLiveData()
        EditDynContentActivity.editDynContentLiveData.clearLiveData()
    }

    private fun removeObserver() {
        // Detaches the observers added in initListener.
        ActDynDetails.dynDetailModelLiveData.removeObserver(this)
        ActDynDetails.shieldUserDynModelLiveData.removeObserver(this)
        ActDynDetails.squareModelLiveData.removeObserver(this)
        DynShareActivity.shareDataLiveData.removeObserver(this)
        EditDynContentActivity.editDynContentLiveData.removeObserver(this)
    }

    /**
     * 点赞
     */
    override fun fabulous(position: Int) {
        // Sends 1 when the card is not liked (status 0) and 0 otherwise, including when it was
        // super-liked (2). Local state changes only when the result arrives in uiModel. Offline
        // taps do nothing.
        val squareModel = adapter.dataList!![position]

        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            val isGood = squareModel.goodStatus == 0
            val mViewModel = getMViewModel()
            if (mViewModel != null) {
                mViewModel.fabulousDyn(
                    squareModel.dynamicId,
                    if (isGood) 1 else 0
                )
            }
        }

    }

    /**
     * 超赞
     */
    override fun superFabulous(
        position: Int,
        view: View
    ) {
        // A super-like is only requested for cards that are neither liked (1) nor super-liked (2).
        if (adapter.dataList!![position].goodStatus != 1 && adapter.dataList!![position].goodStatus != 2) {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                val mViewModel = getMViewModel()
                mViewModel?.superFabulousDyn(adapter.dataList!![position].dynamicId)
            }

        }

    }

    override fun operationMore(position: Int) {

    }

    /**
     * Records the video and its view, then opens the media browser.
     */
    override fun loadVideoUrl(video: Video, view: View) {
        this.video = video
        this.videoView = view

        loadAndSendVideo(video, view)
    }

    override fun onCardAppeared(view: View?, position: Int) {
        // Records the top card. Status 1 or 2 presets a flag so swiping an already liked card adds
        // no history; status 0 leaves the flags as the last swipe reset them.
        curPosition = position
        if (adapter.dataList!![curPosition].goodStatus == 1) {
            isGood = true
        } else if (adapter.dataList!![curPosition].goodStatus == 2) {
            isSuperGood = true
        }
    }

    override fun onCardRewound() {

    }

    override fun onCardSwiped(direction: com.yuyakaido.android.cardstackview.Direction?) {
        // Requests the next page when the new top card is second to last, e.g. top position 18
        // with 20 items; offline swipes skip it and pageNo stays unchanged.
        if ((manager.getTopPosition() == adapter.getItemCount() - 2) && NetWorkUtils.isNetworkAvailable(
                PriveTorApplication.mContext
            )
        ) {
            pageNo += 1
            val mViewModel = getMViewModel()
            if (mViewModel != null) {
                mViewModel.getSquare(pageNo)
            }
        }
        // History is only recorded for a card swiped with no like, super-like, comment or detail
        // view; it uses curPosition from the last onCardAppeared.
        if (!isComment && !isDynDetails && !isGood && !isSuperGood) {
            //全部为false 需要进行滑动存留数据更新历史保存
            val mViewModel = getMViewModel()
            if (mViewModel != null) {
                mViewModel.addDynHistory(adapter.dataList!![curPosition].dynamicId)
            }
        }
        //清空状态 等待下一次的交互状态判断
        isComment = false
        // All four flags are cleared so the next card starts without interaction.
        isDynDetails = false

        isGood = false
        isSuperGood = false
    }

    override fun onCardCanceled() {
    }

    override fun onCardDragging(direction: com.yuyakaido.android.cardstackview.Direction?, ratio: Float) {
    }

    override fun onCardDisappeared(view: View?, position: Int) {
    }

    override fun getLayoutResId(): Int = R.layout.fragment_new_recommend

    //========================================================弹幕属性设置================================================================
    internal fun addDunmu(content: String) {
        // Entry point used after a comment succeeds.
        addLocalDanmaku(content)
    }

    /**
     * Keys are danmaku types; 1 matches BaseDanmaku.TYPE_SCROLL_RL used in addLocalDanmaku, so
     * scrolling danmaku use at most 3 lines.
     */
    private val maxLinesPair = HashMap<Int, Int>().apply {
        put(1, 3)
    }

    /**
     * Overlap prevention is enabled for the types keyed 1 and 5.
     */
    private val overlappingEnablePair = HashMap<Int, Boolean>().apply {
        put(1, true)
        put(5, true)
    }

    private fun initDanmuView() {
        // Sets style, scroll speed 0.8, text scale 1.2, the rounded-background stuffer and the
        // line and overlap maps above; duplicate merging is off so repeated comments each show.
        mDanmaContext.setDanmakuStyle(0, 3f)
            .setDuplicateMergingEnabled(false)
            .setScrollSpeedFactor(0.8f)
            .setScaleTextSize(1.2f)
            .setCacheStuffer(BackgroundCacheStuffer(), null)
            .setMaximumLines(maxLinesPair)
            .preventOverlapping(overlappingEnablePair)
            .setDanmakuMargin(10)
        danmuView.setCallback(object : DrawHandler.Callback {
            override fun danmakuShown(danmaku: BaseDanmaku) {
            }

            override fun drawingFinished() {

            }

            override fun prepared() {
                // Drawing starts only once the view reports it is prepared after initData's
                // prepare call.
                danmuView.start()
            }

            override fun updateTimer(timer: DanmakuTimer) {
            }
        })
    }

    private fun createParser(): BaseDanmakuParser {

        // The parser produces an empty Danmakus, so nothing is loaded in advance.
        return object : BaseDanmakuParser() {

            override fun parse(): Danmakus {
                return Danmakus()
            }
        }
    }

    private fun addLocalDanmaku(content: String) {
        val danmaku = mDanmaContext.mDanmakuFactory.createDanmaku(
            BaseDanmaku.TYPE_SCROLL_RL,
            mDanmaContext
        )
        val builder = StringBuilder()
        // Texts over 10 characters are cut: "abcdefghijklmn" (14) becomes "abcdefghij...", while
        // exactly 10 characters stay whole.
        if (content.length > 10) {
            builder.append(content.substring(0, 10)).append("...")
        } else {
            builder.append(content)
        }
        danmaku.text = builder.toString()
        // This padding of 16 is replaced by 22 in BackgroundCacheStuffer.measure before the size
        // is computed.
        danmaku.padding = 16
        danmaku.textSize = 36f
        danmaku.textColor = resources.getColor(R.color.color_1E1F2E)
        danmaku.priority = 0  // 一定会显示, 一般用于本机发送的弹幕
        // Stamped with the view's current time, so it appears at once instead of waiting for a
        // later time.
        danmaku.setTime(danmuView.currentTime)
        danmaku.isLive = false
        danmaku.textShadowColor = 0 // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
        danmuView.addDanmaku(danmaku)
    }

    /**
     * Draws each danmaku over a filled rounded rectangle and draws no outline.
     */
    private class BackgroundCacheStuffer : SpannedCacheStuffer() {

        /**
         * One paint is reused for every background; drawBackground sets its color and style on
         * each call.
         */
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun measure(danmaku: BaseDanmaku, paint: TextPaint?, fromWorkerThread: Boolean) {
            // Padding is set before super.measure, so the measured paint width and height include
            // the 22 on each side.
            danmaku.padding = 22
            super.measure(danmaku, paint, fromWorkerThread)
        }

        override fun drawBackground(danmaku: BaseDanmaku, canvas: Canvas, left: Float, top: Float) {
            // The color string is parsed as #AARRGGBB.
            paint.setColor(Color.parseColor("#CCFFFFFF"))
            paint.setStyle(Paint.Style.FILL)
            // The rectangle spans the full paint width but is inset 16 from top and bottom, with
            // 60 px corner radii.
            canvas.drawRoundRect(
                RectF(
                    left,
                    top + 16,
                    left + danmaku.paintWidth,
                    top + danmaku.paintHeight - 16
                ),
                60f, 60f, paint
            )
        }

        /**
         * Left empty, so no text outline is drawn.
         */
        override fun drawStroke(danmaku: BaseDanmaku?, lineText: String?, canvas: Canvas?, left: Float, top: Float, paint: Paint?) {
        }
    }

    /**
     * 高光引导
     */
    internal fun addGuideLike() {
        // Fade in and fade out take 100 ms each and keep their end state.
        val fade_in = AlphaAnimation(0f, 1f)
        fade_in.duration = 100
        fade_in.fillAfter = true

        val fade_out = AlphaAnimation(1f, 0f)
        fade_out.duration = 100
        fade_out.fillAfter = true

        // Without the adapter's like icon there is nothing to highlight, so no guide is shown.
        if (adapter.fabulousIv == null) {
            return
        }

        // On tall screens the like icon's margins are changed for densities 2.75 and 3.0 only;
        // other densities keep the layout's margins.
        if (screenRatio == tallScreenRatio) {
            val params =
                adapter.fabulousIv?.layoutParams as ConstraintLayout.LayoutParams
            if (density == 2.75f) {
                params.marginEnd = SystemUtil.dpToPx(PriveTorApplication.application, 50)
                params.bottomMargin = SystemUtil.dpToPx(PriveTorApplication.application, 20)
            } else if (density == 3.0f) {
                params.bottomMargin = SystemUtil.dpToPx(PriveTorApplication.application, 20)
            }
            adapter.fabulousIv?.layoutParams = params
        }

        // After the like page inflates on a tall screen, its background image's top margin becomes
        // 324dp at density 2.75 or 280dp at 3.0.
        val listener = OnLayoutInflatedListener { view, controller ->
            if (screenRatio == tallScreenRatio) {
                val lightBg = view?.findViewById<AppCompatImageView>(R.id.guide_like_bg)

                val params =
                    lightBg?.layoutParams as ConstraintLayout.LayoutParams
                if (density == 2.75f) {
                    params.topMargin = SystemUtil.dpToPx(PriveTorApplication.application, 324)
                } else if (density == 3.0f) {
                    params.topMargin = SystemUtil.dpToPx(PriveTorApplication.application, 280)
                }
            }
        }

        // First guide page: a circle highlight on the like icon over a tinted background, using
        // the like layout.
        val guidePage3 = GuidePage.newInstance()
            .setBackgroundColor(resources.getColor(R.color.color_4D65688C))
            .addHighLight(adapter.fabulousIv, HighLight.Shape.CIRCLE)
            .setLayoutRes(R.layout.layout_guide_like)
            .setEnterAnimation(fade_in)
            .setExitAnimation(fade_out)
            .setOnLayoutInflatedListener(listener)


        // Same margin rule as above, applied to the background image of the second page.
        val listener1 = OnLayoutInflatedListener { view, controller ->
            if (screenRatio == tallScreenRatio) {
                val lightBg = view?.findViewById<AppCompatImageView>(R.id.guide_light_bg)
                val params =
                    lightBg?.layoutParams as ConstraintLayout.LayoutParams
                if (density == 2.75f) {
                    params.topMargin = SystemUtil.dpToPx(PriveTorApplication.application, 324)
                } else if (density == 3.0f) {
                    params.topMargin = SystemUtil.dpToPx(PriveTorApplication.application, 280)
                }
            }
        }


        // Second page highlights the same icon with a different layout.
        val guidePage4 = GuidePage.newInstance()
            .setBackgroundColor(resources.getColor(R.color.color_4D65688C))
            .addHighLight(adapter.fabulousIv, HighLight.Shape.CIRCLE)
            .setLayoutRes(R.layout.layout_guide_light)
            .setEnterAnimation(fade_in)
            .setExitAnimation(fade_out)
            .setOnLayoutInflatedListener(listener1)

        // Same margin rule for the image in the third page, which has no highlight.
        val listener2 = OnLayoutInflatedListener { view, controller ->
            //动画偏移
            if (screenRatio == tallScreenRatio) {
                val moveBg = view?.findViewById<AppCompatImageView>(R.id.guide_move_bg)
                val params =
                    moveBg?.layoutParams as ConstraintLayout.LayoutParams
                if (density == 2.75f) {
                    params.topMargin = SystemUtil.dpToPx(PriveTorApplication.application, 324)
                } else if (density == 3.0f) {
                    params.topMargin = SystemUtil.dpToPx(PriveTorApplication.application, 280)
                }
            }
        }
        val guidePage5 = GuidePage.newInstance()
            .setBackgroundColor(resources.getColor(R.color.color_4D65688C))
            .setOnLayoutInflatedListener(listener2)
            .setLayoutRes(R.layout.layout_guide_move)
            .setEnterAnimation(fade_in)
            .setExitAnimation(fade_out)

        // The three pages show in order under the label "guide1". Because alwaysShow(true) makes
        // the library ignore its own show count, the "AppGuide" preference checked in startObserve
        // is what limits the guide to one display.
        NewbieGuide.with(this)
            .setLabel("guide1")
            .setShowCounts(1)
            .alwaysShow(true)
            .addGuidePage(guidePage3)
            .addGuidePage(guidePage4)
            .addGuidePage(guidePage5)
            .show()
    }


}
