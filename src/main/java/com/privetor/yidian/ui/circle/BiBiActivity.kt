/*
 * Shows the bibi post list of one circle and lets a member publish a post or reply to one. The
 * circle id, join status and origin flag come from the launching intent, and initData asks
 * CircleViewModel for the circle detail and page 1 of posts. Two observers then consume the
 * results: uiBBModel fills or extends the list, and uiModelLiveData handles the circle detail, a
 * join and a newly published post. Pull-to-refresh fetches the next page. Join changes are posted
 * to this class's live data and read from ActCircleDetail's.
 */
package com.privetor.yidian.ui.circle

import android.text.TextUtils
import android.transition.Explode
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.BiBiAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnCancelFollowListener
import com.privetor.yidian.listener.OnEditCompleteListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.BiBiModel
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.livedata.AddCircleSuccessModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.circle.fragment.dialog.FgBBControlDialog
import com.privetor.yidian.ui.dynamic.square.fragment.dialog.FgEditCommentSheet
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.act_bibi.*

/**
 * 哔哔列表
 */
class BiBiActivity :BaseVMActivity<CircleViewModel>(), OnLazyClickListener, Observer<Any?> {
    private var circleId = 0L
    private var bbAdapter: BiBiAdapter? = null
    // 0 means the user has not joined this circle; while it is 0, tapping the input bar or a post
    // opens the join dialog instead of the comment sheet.
    private var joinStatus = 0
    // Page counter shared by the first load, the network retry and pull-to-refresh; the list
    // observer uses it to decide between replacing and appending.
    private var pageNo = 1
    private val pageSize = 20
    private var fromDetail = false
    // Null until getCircleDetail succeeds, so a join that lands earlier changes joinStatus but
    // posts nothing.
    private var circleModel: CircleModel? = null
    // Reply target for the next post; replyUserName and replyMsgId are both set from a tapped post
    // or both cleared before the sheet opens.
    private var replyUserName: String? = null
    // Draft text, kept when the sheet is dismissed and passed back in when it is reopened, so an
    // unsent draft is restored.
    private var commentContent: String? = null
    private var replyMsgId: Long? = null
    companion object {
        /**
         * Lives in the companion so observers elsewhere can receive the join result from this
         * screen.
         */
        val addCircleSuccessLiveData: CleanLiveData<AddCircleSuccessModel> = CleanLiveData()
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_bibi
    }

    override fun initView() {
        window.enterTransition = Explode().setDuration(2000)
        window.exitTransition = Explode().setDuration(2000)
        circleId = intent.getLongExtra("circleId", 0L)
        // A missing extra defaults to 0, which is treated as not joined and opens the join dialog
        // at the end of initView.
        joinStatus = intent.getIntExtra("joinStatus", 0)
        fromDetail = intent.getBooleanExtra("fromDetail", false)

        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        val user = UserManager.getInstance().getUser()
        if (!TextUtils.isEmpty(user?.avatar)) {
            Glide.with(this)
                .load(OSSUtil.getFullUrl(UserManager.getInstance().getUser()?.avatar))
                .apply(GlideUtils.getImageRequestOptions(10))
                .into(bibi_avatar_iv)
        } else {
            Glide.with(this)
                .load(R.mipmap.ic_default_avatar)
                .apply(GlideUtils.getImageRequestOptions(10))
                .into(bibi_avatar_iv)
        }

        // The button that opens the circle detail is hidden when this screen was itself opened
        // from there.
        if (fromDetail) {
            go_circle_btn.visibility = View.GONE
        } else {
            go_circle_btn.visibility = View.VISIBLE
        }
        setStatusBar()
        initRecycler()
        if (joinStatus == 0) {
            showJoinCircleDialog()
        }
    }

    override fun initData() {
        startAnimation()
        // When offline, the loading animation is stopped and the no-network prompt is shown;
        // onRefreshWorkPrompt repeats the same two requests once the user retries.
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getCircleDetail(circleId)
            mViewModel?.getBBList(circleId, pageNo, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
        // This only registers the pull-to-refresh listener; it does not load anything itself.
        refreshData()
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        go_circle_btn.setOnClickListener(this)
        default_bibi_layout.setOnClickListener(this)
        // The data is cleared before observing, because LiveData delivers its current value to a
        // new observer at once, and a stale join result would otherwise be applied.
        ActCircleDetail.addCircleSuccessLiveData.clearLiveData()
        ActCircleDetail.addCircleSuccessLiveData.observe(this, this)
    }

    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getCircleDetail(circleId)
            mViewModel?.getBBList(circleId, pageNo, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    override fun providerVMClass(): Class<CircleViewModel>? {
        return CircleViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.let { vm ->
            vm.uiBBModel.observe(this, object : Observer<CircleViewModel.BBUIModel> {
                override fun onChanged(model: CircleViewModel.BBUIModel?) {
                    val showSuccess = model!!.showSuccess
                    if (showSuccess!=null) {
                        stopAnimation()
                        // Page 1 replaces the whole list, and an empty page 1 shows the empty
                        // prompt. Later pages are appended and end the refresh animation.
                        if (pageNo == 1) {
                            if (showSuccess.isNotEmpty()) {
                                bbAdapter?.replaceAll(showSuccess)
                                recyclerView.scrollToPosition(0)
                            } else {
                                showNoData("哔哔一下，造起来", R.mipmap.ic_no_msg)
                            }
                        } else {
                            bbAdapter?.addAll(showSuccess)
                            refreshLayout.finishRefresh()
                        }
                    }
                    val showError = model.showError
                    if (showError != null) {
                        stopAnimation()
                        // Rolls back the failed page, so the next pull requests it again. For
                        // example, if page 3 fails, pageNo returns to 2 and the next pull asks for
                        // 3.
                        if (pageNo > 1) {
                            pageNo -= 1
                        }
                        refreshLayout.finishRefresh()
                        showToast("获取哔哔内容失败")
                    }
                }
            })

            vm.uiModelLiveData.observe(this, object :Observer<BaseViewModel.UIModel>{
                override fun onChanged(model: BaseViewModel.UIModel?) {
                    // A progress flag shows the loading view, but cancelLoading runs right after
                    // it for every model, so the loading view is closed again in the same call.
                    if (model?.showProgress!!) {
                        showLoading()
                    }
                    val showSuccess = model.showSuccess
                    cancelLoading()
                    // The circle detail is kept so a later join can update its joinStatus. Any
                    // other success is dispatched by showType: 10 means the join succeeded, 2 means
                    // a new post was published.
                    if (showSuccess is CircleModel) {
                        circleModel = showSuccess
                    } else {
                        when (model.showType) {
                            10 -> {
                                this@BiBiActivity.longToast("加入成功")
                                joinStatus = 1
                                // The cached detail is updated in place, so the model posted below
                                // carries joinStatus 1.
                                circleModel?.joinStatus = joinStatus
                                // Once circleModel has been loaded from getCircleDetail, the join
                                // is posted so other screens can pick up the new status.
                                circleModel?.let {
                                    addCircleSuccessLiveData.postValue(AddCircleSuccessModel(it))
                                }
                            }
                            2 -> {
                                hidePrompt()
                                // A published post is added to the adapter directly rather than by
                                // reloading the page. hidePrompt removes an empty-list prompt that
                                // may still be showing.
                                bbAdapter?.addBiBi(showSuccess as BiBiModel)
                                recyclerView.scrollToPosition(0)
                            }
                            else -> {
                            }
                        }
                    }
                    val showError = model.showError
                    if (showError != null) {
                        cancelLoading()
                        showToast(showError)

                    }
                }

            })



        }
    }

    // Clicks arrive through OnLazyClickListener and are dispatched by comparing the clicked view
    // with the three registered views.
    override fun onLazyClick(v: View) {
        if (v == back_iv) {
            finish()
        } else if (v == go_circle_btn) {
            RouteManager.getInstance().toActCircleDetail(this, circleId)
            UMengStatisticsUtils.eventFromCircle(circleId,10)
        } else if (v == default_bibi_layout) {
            if (joinStatus != 0) {
                // The input bar always starts a new top-level post, so any reply target left from
                // an earlier post tap is cleared.
                replyMsgId = null
                replyUserName = null
                openCommentLayout()
            } else {
                showJoinCircleDialog()
            }
        }
    }

    private fun setStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .titleBar(R.id.toolbar)
            .init()
    }

    private fun initRecycler() {
        bbAdapter = BiBiAdapter(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
        // With reverseLayout set to true, adapter position 0 is drawn at the bottom, so
        // scrollToPosition(0) moves to the bottom end of the list.
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        layoutManager.stackFromEnd = true
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = bbAdapter
        bbAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                if (joinStatus != 0) {
                    val userId = bbAdapter?.dataList!![position].userId
                    // Tapping your own post starts a plain post. Tapping someone else's post makes
                    // the next post a reply to that post's id and author.
                    if (userId == UserManager.getInstance().getUser()?.userId) {
                        replyMsgId = null
                        replyUserName = null
                    } else {
                        replyMsgId = bbAdapter?.dataList!![position].id
                        replyUserName = bbAdapter?.dataList!![position].userName
                    }
                    openCommentLayout()
                } else {
                    showJoinCircleDialog()
                }
            }

            override fun onLongItemClick(view: View?, position: Int) {

            }
        })
    }


    private fun startAnimation() {
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    private fun stopAnimation() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    /**
     * 下拉刷新，加载下一页哔哔
     */
    private fun refreshData() {
        // The pull gesture loads an older page instead of reloading page 1. pageNo is only
        // increased when the network check passes.
        refreshLayout.setOnRefreshListener { refreshLayout ->
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                pageNo += 1
                mViewModel?.getBBList(circleId, pageNo, pageSize)
            } else {
                refreshLayout.finishRefresh()
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
    }

    /**
     * 是否可以参与圈子回复
     */
    private fun showJoinCircleDialog() {
        // The dialog is created anew on each call, and its cancelFollow callback is what sends the
        // join request.
        val joinCircleDialog = FgBBControlDialog()
        joinCircleDialog.show(mContext.supportFragmentManager, "FgBBControlDialog")
        joinCircleDialog.setListener(object : OnCancelFollowListener {
            override fun cancelFollow(position: Int) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
                    // The join result arrives through uiModelLiveData as showType 10, which sets
                    // joinStatus and posts to addCircleSuccessLiveData.
                    mViewModel?.addCircle(circleId, 0)
                }else{
                    showToast(getString(R.string.net_error_txt))
                }
            }
        })
    }

    /**
     * 打开评论弹窗
     */
    private fun openCommentLayout() {
        val fgEditCommentSheet = FgEditCommentSheet()
        fgEditCommentSheet.setIsBB(true)
        // replyUserName and the saved draft are handed to the sheet; editComplete stores the final
        // text and then sends it.
        fgEditCommentSheet.showBottomDialog(this, replyUserName, commentContent)
        fgEditCommentSheet.setListener(object : OnEditCompleteListener {
            override fun editComplete(content: String) {
                commentContent = content
                sendReplyComment()
            }

            override fun onDismiss(content: String) {
                commentContent = content
            }
        })
    }

    /**
     * 验证发布内容，并发布
     */
    private fun sendReplyComment() {
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
            // commentContent is always set by editComplete before this runs, so it is not null
            // here. Empty text only shows a toast.
            if (commentContent!!.isNotEmpty()) {
                // A null replyMsgId publishes a top-level post; a non-null one publishes a reply
                // to that post.
                mViewModel?.addBBContent(circleId,commentContent!!,replyMsgId)
            } else {
                AlertUtil.showToast("哔哔内容不能为空")
            }
        }else{
            AlertUtil.showToast(getString(R.string.net_error_txt))
        }
    }

    override fun onChanged(t: Any?) {
        if(t is AddCircleSuccessModel){
            // Applies a join made on the circle detail screen, so this screen stops asking the
            // user to join.
            joinStatus = t.circleModel?.joinStatus!!
            circleModel?.joinStatus = joinStatus
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActCircleDetail.addCircleSuccessLiveData.removeObserver(this)
    }
}
