/*
 * Shows the circles the current user has joined, paged from CircleViewModel into a RecyclerView
 * with pull-to-refresh and load-more. loadData and the refresh and load-more listeners set pageNo
 * and call getMineCircle. The uiCircleModel observer in startObserve then reads that same pageNo
 * to decide whether a result replaces the list or is appended. On the first page, a circle with
 * circleMain == 1 is taken out of the list and shown in the separate circle_layout card. The
 * activity also observes ActCircleDetail.addCircleSuccessLiveData, reloads page one whenever an
 * AddCircleSuccessModel arrives, and detaches from it in onDestroy.
 */
package com.privetor.yidian.ui.circle

import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineCircleAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.livedata.AddCircleSuccessModel
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.util.longToast
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.act_mine_circle.*

/**
 * 我加入的圈子
 */
class MineCircleActivity : BaseVMActivity<CircleViewModel>() ,OnLazyClickListener ,Observer<Any>{
    private var adapter:MineCircleAdapter?=null
    private var userId:Long?=null
    // The request code and the result observer share this value: it is reset to 1 to reload,
    // incremented to load more, and stepped back on error.
    private var pageNo = 1
    private var pageSize = 20
    private var circleModel:CircleModel?=null
    private var circleList:ArrayList<CircleModel>?=null
    override fun providerVMClass(): Class<CircleViewModel> = CircleViewModel::class.java
    override fun getLayoutResId() = R.layout.act_mine_circle
    override fun initView() {
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        ball_footer.setNormalColor(resources.getColor(R.color.color_FDDB50))
        ball_footer.setAnimatingColor(resources.getColor(R.color.color_FDDB50))
        setStatusBar()
        initRecycler()
    }
    override fun initData() {
        // Every request passes userId with a non-null assertion, so it must be set here before
        // loadData runs.
        userId = UserManager.instance.getUser()?.userId?.toLong()
        loadData()
        // refreshData only registers the refresh and load-more listeners; loadData has already
        // sent the first request.
        refreshData()
    }
    override fun initListener() {
        back_iv.setOnClickListener(this)
        circle_layout.setOnClickListener(this)
        create_circle_layout.setOnClickListener(this)
        ActCircleDetail.addCircleSuccessLiveData.clearLiveData()
        // The activity is its own Observer<Any>; onChanged below reacts only to
        // AddCircleSuccessModel.
        ActCircleDetail.addCircleSuccessLiveData.observe(this,this)
    }
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        // A retry from the prompt hides it and starts again from page one.
        hidePrompt()
        loadData()
    }
    private fun setStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .titleBar(R.id.title_layout)
            .init()
    }
    private fun initRecycler() {
        adapter = MineCircleAdapter(this)
        circle_recycler.setHasFixedSize(true)
        // With no item animator, the notifyItemChanged call on click rebinds the row without a
        // change animation.
        circle_recycler.itemAnimator = null
        circle_recycler.layoutManager = LinearLayoutManager(this)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(resources.getDrawable(R.drawable.draw_circle_line))
        circle_recycler.addItemDecoration(divider)
        circle_recycler.adapter = adapter
        adapter?.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, postiton: Int) {
                // Records a statistics event for the tapped circle and opens its detail. It then
                // sets that row's newContentNum to 0 and rebinds it, so the count clears without a
                // reload.
                UMengStatisticsUtils.eventFromCircle(adapter?.dataList!![postiton].circleId,3)
                RouteManager.instance.toActCircleDetail(this@MineCircleActivity,adapter?.dataList!![postiton].circleId)
                adapter?.dataList!![postiton].newContentNum = 0
                adapter!!.notifyItemChanged(postiton)
            }
            override fun onLongItemClick(view: View, postiton: Int) {
            }
        })
    }
    private fun loadData(){
        // The loading indicator is cancelled either in the offline branch below or in the
        // observer's success or error handling.
        showLoading()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)){
            pageNo = 1
            mViewModel?.getMineCircle(userId!!,pageNo,pageSize)
        }else{
            cancelLoading()
            showNoNetWork()
        }
    }

    private fun refreshData() {
        refreshLayout.setOnRefreshListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)){
                pageNo = 1
                mViewModel?.getMineCircle(userId!!,pageNo,pageSize)
            }else{
                refreshLayout.finishRefresh()
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
        refreshLayout.setOnLoadMoreListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)){
                // The page number is advanced before the request, so the observer sees pageNo > 1
                // and appends the result.
                pageNo+=1
                mViewModel?.getMineCircle(userId!!,pageNo,pageSize)
            }else{
                refreshLayout.finishLoadMore()
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
    }
    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiCircleModel?.observe(this,object :Observer<CircleViewModel.CircleUIModel>{
            override fun onChanged(it: CircleViewModel.CircleUIModel?) {
               it?.showSuccess?.let {
                   // First page: the main circle is split out and the rest replace the adapter
                   // data. Example: [A, B(main), C] becomes [B, A, C] after getList. B moves to
                   // circleModel, the adapter gets [A, C], and the label reads "(2)".
                   if (pageNo == 1){
                       circleModel = null
                       if (it.isNotEmpty()){
                           hidePrompt()
                           circleList = getList(it as ArrayList<CircleModel>)
                           // Only index 0 is checked, because getList has already moved the first
                           // main circle there.
                           if (circleList!![0].circleMain == 1){
                               circleModel = circleList!![0]
                               circleList!!.removeAt(0)
                           }
                           if (circleModel == null){
                               circle_layout.visibility =View.GONE
                           }else{
                               circle_layout.visibility =View.VISIBLE
                               setMineCircleView()
                           }
                           adapter?.setDataList(circleList)
                           // The count comes from the adapter list, so it excludes the main circle
                           // shown in the header card.
                           add_circle_tv.text = "(${adapter?.dataList?.size})"
                           add_circle_tv.visibility = View.VISIBLE
                       }else{
                           add_circle_tv.visibility = View.GONE
                           circle_layout.visibility = View.GONE
                           showNoData(getString(R.string.txt_no_circle),R.mipmap.ic_no_circle)
                       }
                       cancelLoading()
                       refreshLayout.finishRefresh()
                   }else{
                       // A later page with items is appended. An empty page sets no-more-data, so
                       // load-more stops asking.
                       if (it.isNotEmpty()){
                           adapter?.addAll(it)
                           refreshLayout.finishLoadMore()
                           add_circle_tv.text = "(${adapter?.dataList?.size})"
                       }else{
                           refreshLayout.setNoMoreData(true)
                       }
                   }
               }
                it?.showError?.let {
                    // Stepping back undoes the load-more increment, so the next load-more requests
                    // the same page again. Both refresh and load-more are finished because either
                    // one may be pending.
                    if (pageNo > 1) pageNo -= 1
                    cancelLoading()
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    this@MineCircleActivity.longToast(it)
                }
            }
        })
    }
    fun setMineCircleView() {
        // Binds the header card from circleModel, which is set only when the first page contains a
        // main circle.
        Glide.with(PriveTorApplication.application).load(OSSUtil.getFullUrl(circleModel?.image))
            .apply(GlideUtils.circleAvatarImageRequestOptions)
            .into(circle_iv)
        circleModel?.name?.let {
            circle_name_tv.setText(circleModel?.name)
        }
        circleModel?.detail?.let {
        }
        circle_intro_tv.setText(circleModel?.detail)
        circle_name_tv.text = circleModel?.name
        circle_hots_tv.setText("${circleModel?.hot}")
        circle_members_tv.setText("${circleModel?.member}")
        // Only a count of exactly 0 hides the badge and icon; any other value shows them with the
        // count text.
        if (circleModel?.newContentNum == 0) {
            new_content_num_tv.visibility = View.GONE
            new_content_iv.visibility = View.GONE
        } else {
            new_content_num_tv.visibility = View.VISIBLE
            new_content_iv.visibility = View.VISIBLE
            new_content_num_tv.text = "${circleModel?.newContentNum}条新内容"
        }
    }
    override fun onLazyClick(v: View) {
        // Clicks from back_iv, create_circle_layout and circle_layout arrive here through
        // OnLazyClickListener.
        if (v == back_iv){
            finish()
        }else if (v == create_circle_layout){
            RouteManager.instance.toCircleProcess(this)
        }else if (v == circle_layout){
            // Tapping the header does nothing when no main circle was found on the last first-page
            // load.
            circleModel?.let {
                UMengStatisticsUtils.eventFromCircle(circleModel!!.circleId!!,3)
                RouteManager.instance.toActCircleDetail(this@MineCircleActivity,circleModel!!.circleId!!)
            }
        }
    }
    // Moves the first circle marked as main to the front of the list
    fun getList(list: ArrayList<CircleModel>) : ArrayList<CircleModel>{
        // The list is changed inside the loop, but break follows at once, so iteration never
        // resumes on the changed list. The same list instance is returned, reordered in place.
        for (item: CircleModel in list) {
            if(item.circleMain == 1){
                list.remove(item)
                list.add(0,item)
                break
            }
        }
        return list
    }
    override fun onChanged(t: Any?) {
        // Joining a circle elsewhere triggers a full first-page reload here, so the new circle and
        // the count appear.
        if (t is AddCircleSuccessModel){
            loadData()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity from the LiveData held on ActCircleDetail, which outlives this
        // screen.
        ActCircleDetail.addCircleSuccessLiveData.removeObserver(this)
    }
}
