/*
 * Shows a paged list of follow messages with pull-to-refresh and load-more, and opens a dynamic's
 * detail page when a row is tapped. A loading animation plays until the first page arrives. Each
 * page comes back through the view model's uiLikeModel, and the shared pageNum field decides
 * whether that result replaces the list or is appended to it. Network availability is checked
 * before every request: with no network, the first load shows a no-network prompt, while refresh
 * and load-more end at once with a toast. A second stream, uiModel, reports follow actions with
 * long toasts.
 */
package com.privetor.yidian.ui.msg

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineFansListAdapter
import com.privetor.yidian.adapter.MsgFollowAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.model.bean.MsgLikeModel
import com.privetor.yidian.model.viewmodel.MsgViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.immersionbar.ImmersionBar

class MsgFollowActivity : BaseVMActivity<MsgViewModel>(), Observer<Any>,
    OnLazyClickListener {

    private var msgFollowAdapter: MsgFollowAdapter? = null
    private var mLRecyclerAdapter: LRecyclerViewAdapter? = null
    /**
     * Page counter shared by every request path: refresh resets it to 1, load-more increments it
     * before asking, and the error handler decrements it when above 1. For example, if loading
     * page 3 fails, it drops back to 2, so the next load-more asks for page 3 again.
     */
    private var pageNum: Int = 1
    private val pageSize: Int = 20

    override fun getLayoutResId(): Int {
        return R.layout.act_msg_like
    }


    override fun initView() {
        // The layout is the like-message one, so the title text is set here to mark this screen as
        // the follow list.
        findViewById<AppCompatTextView>(R.id.title_tv).text = "关注"

        //设置状态栏
        setStatusBar()
        startAnimation()
        initRecycler()
    }

    override fun initData() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            startAnimation()
            mViewModel?.getMsgFollow(pageNum, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }

        // The refresh and load-more listeners are attached even when the first load found no
        // network, so a later pull can still fetch data.
        refreshData()
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)

        //关注
        MineFansListAdapter.btnStatusLiveData.observe(this, this)
    }

    /**
     * Retry from the prompt: it hides the prompt first, then requests with the current pageNum
     * rather than resetting it.
     */
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getMsgFollow(pageNum, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(findViewById<ConstraintLayout>(R.id.title_layout))?.init()
    }

    /**
     * Playing and showing are paired, as are cancelling and hiding, so the view is never visible
     * while stopped.
     */
    private fun startAnimation() {
        findViewById<LottieAnimationView>(R.id.loadingView).playAnimation()
        findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.VISIBLE
    }

    private fun stopAnimation() {
        findViewById<LottieAnimationView>(R.id.loadingView).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.GONE
    }

    private fun initRecycler() {
        msgFollowAdapter =
            MsgFollowAdapter(this)
        mLRecyclerAdapter = LRecyclerViewAdapter(msgFollowAdapter)
        findViewById<LRecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // With no item animator, replacing or appending a page redraws rows without change
        // animations.
        findViewById<LRecyclerView>(R.id.recyclerView).itemAnimator = null
        findViewById<LRecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<LRecyclerView>(R.id.recyclerView).adapter = mLRecyclerAdapter
        msgFollowAdapter?.setOnItemClickListener(object : OnItemClickListener {
            // The position indexes the adapter's dataList directly. That entry's dynamicId is
            // passed to the detail route along with null and false.
            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                RouteManager.getInstance()
                    .toActDynDetails(
                        this@MsgFollowActivity,
                        msgFollowAdapter!!.dataList!![position].dynamicId,
                        null,
                        false
                    )
            }

            override fun onLongItemClick(view: View?, position: Int) {

            }
        })
    }

    private fun refreshData() {
        findViewById<LRecyclerView>(R.id.recyclerView).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    pageNum = 1
                    mViewModel?.getMsgFollow(pageNum, pageSize)
                } else {
                    // refreshComplete(0) ends the pull indicator, reporting zero new items,
                    // because no request was sent.
                    findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
        findViewById<LRecyclerView>(R.id.recyclerView).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // The page is advanced before the request. A failed request steps it back in
                    // the error handler below.
                    pageNum++
                    mViewModel?.getMsgFollow(pageNum, pageSize)
                } else {
                    findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
    }

    override fun onChanged(t: Any?) {

    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }

    override fun providerVMClass(): Class<MsgViewModel>? {
        return MsgViewModel::class.java
    }

    /**
     * super.startObserve() runs first, then both streams are observed for this activity's
     * lifecycle.
     */
    override fun startObserve() {
        super.startObserve()
        mViewModel?.run {
            uiLikeModel.observe(this@MsgFollowActivity, Observer {
                // On page 1 the result replaces the list. For example, 20 items set dataList and
                // call refreshComplete(20), while an empty page shows the no-message view and
                // calls refreshComplete(0). On later pages an empty result marks the list as
                // having no more pages, and a non-empty one is appended.
                it.showSuccess?.let { data: List<MsgLikeModel> ->
                    if (pageNum == 1) {
                        this@MsgFollowActivity.stopAnimation()
                        if (!data.isNullOrEmpty()) {
                            msgFollowAdapter!!.dataList = data
                        } else {
                            showNoData(getResources().getString(R.string.txt_no_msg), R.mipmap.ic_no_msg)
                        }
                        findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(
                            data.size
                        )
                    } else {
                        if (data.isNullOrEmpty()) {
                            findViewById<LRecyclerView>(R.id.recyclerView).setNoMore(true)
                        } else {
                            msgFollowAdapter!!.addAll(data)
                            findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(
                                data.size
                            )
                        }
                    }
                }
                // A failed request hides the loading animation, ends the refresh state and steps
                // back the page number of a failed load-more; no message is shown.
                it.showError?.let { errorMsg ->
                    this@MsgFollowActivity.stopAnimation()
                    if (pageNum > 1) pageNum--
                    findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                }

            })


            // Results of follow actions: success shows a fixed long toast, and an error shows its
            // own message.
            uiModel.observe(this@MsgFollowActivity, Observer {
                it.showSuccess?.let {
                    this@MsgFollowActivity.longToast("关注成功")
                }

                it.showError?.let { errorMsg ->
                    this@MsgFollowActivity.longToast(errorMsg)
                }
            })

        }
    }
}
