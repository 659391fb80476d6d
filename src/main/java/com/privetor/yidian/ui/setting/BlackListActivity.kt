/*
 * Blacklist page that asks UserViewModel for the blocked-user list only when a network is
 * available. Otherwise it shows the no-network prompt, and the retry hook repeats the same check.
 * Results arrive through the uiFansModel observer. pageNo decides whether they replace the list or
 * are appended, and an error shows a toast. A loading animation covers the wait and is stopped on
 * every result, error or offline path.
 */
package com.privetor.yidian.ui.setting

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.R
import com.privetor.yidian.adapter.BlackListAdapter
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_black_list.*

class BlackListActivity : BaseVMActivity<UserViewModel>(), OnLazyClickListener {

    private var pageNo:Int = 1
    private val pageSize:Int = 20 //分页大小
    private var adapter:BlackListAdapter? = null //适配器
    // Wraps BlackListAdapter so the LRecyclerView can drive refresh and load-more around it.
    private var mLRecyclerViewAdapter: LRecyclerViewAdapter? = null //带刷新和加载功能的Adapter


    override fun initView() {
        setStatusBar()
        initRecycler()
    }

    override fun initData() {
        if(NetWorkUtils.isNetworkAvailable(this)){
            mViewModel?.getBlackList()
        }else{
            stopAnimation()
            showNoNetWork()
        }
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
    }

    override fun providerVMClass(): Class<UserViewModel>? = UserViewModel::class.java

    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        // Clears the old prompt and restarts the loading animation before retrying. The offline
        // branch stops the animation again.
        hidePrompt()
        startAnimation()
        if(NetWorkUtils.isNetworkAvailable(this)){
            mViewModel?.getBlackList()
        }else{
            stopAnimation()
            showNoNetWork()
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Observer is tied to this activity's lifecycle, so updates stop when it is destroyed.
        mViewModel?.uiFansModel?.observe( this, Observer {
            //黑名单列表
            it.showSuccess?.let { data ->
                if(pageNo==1){
                    // While pageNo is 1 each result replaces the whole list. The animation is
                    // stopped here on both the data and the empty paths.
                    stopAnimation() //关闭动画
                    if(data.isNotEmpty()){
                        hidePrompt()
                        adapter?.setDataList(data)
                        // Reports how many items arrived, for example 20 for a full page, so the
                        // list can end its refresh state.
                        blackRecyclerView.refreshComplete(data.size)
                    }else{
                        showNoData(getString(R.string.txt_black_people), R.mipmap.ic_blacklist)
                        // An empty first page shows the blacklist placeholder and still completes
                        // the refresh with 0 items.
                        blackRecyclerView.refreshComplete(0)
                    }
                }else{
                    if(data.isNotEmpty()){
                        adapter?.addAll(data)
                        blackRecyclerView.refreshComplete(data.size)
                    }else{
                        // An empty later page marks the list as having no more items.
                        blackRecyclerView.setNoMore(true)
                    }
                }
            }
            //报错
            it.showError?.run {
                stopAnimation()
                // The error text itself is shown as a long toast after the loading animation
                // stops.
                longToast(this) }
        })
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this@BlackListActivity)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    /**
     * 开启动画
     */
    private fun startAnimation(){
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    /**
     * 关闭动画
     */
    private fun stopAnimation(){
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    override fun onLazyClick(v: View) {
        when (v) {
            back_iv -> { finish() }
        }
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecycler() {
        adapter = this@BlackListActivity.let { BlackListAdapter(it) }
        mLRecyclerViewAdapter = LRecyclerViewAdapter(adapter)
        blackRecyclerView.setHasFixedSize(true)
        // Removing the item animator turns off change animations when data is replaced.
        blackRecyclerView.itemAnimator = null
        blackRecyclerView.layoutManager = LinearLayoutManager(this@BlackListActivity)
        blackRecyclerView.adapter = mLRecyclerViewAdapter
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_black_list
    }
}
