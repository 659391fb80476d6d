/*
 * Shows a relation-detail fragment inside a bottom sheet, with a follow button and a chat button
 * below it. The intent's otherId must be read before the fragment is built, because the fragment,
 * the follow request and the chat route all use it. The fragment's callbacks switch the follow
 * button's visibility and the chat button's label. A follow click goes through the view model, and
 * the observed result hides the button. The chat click reads the nickname from the fragment, so
 * showBottomSheet must already have set fgRelationDetail.
 */
package com.privetor.yidian.ui.synastry

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.ext.loge
import com.privetor.yidian.listener.OnFansFollowListener
import com.privetor.yidian.listener.OnPanelFollowListener
import com.privetor.yidian.model.viewmodel.PanelViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 *@Description:新版关系
 */
class NewRelationActivity: BaseVMActivity<PanelViewModel>(),OnLazyClickListener {

    private lateinit var fgRelationDetail: FgNewRelationDetail
    private var otherId:Long=0

    private fun getPeekHeight():Int{
        // The peek height is the screen height in pixels less 159, so a 2340 px screen gives 2181.
        return resources.displayMetrics.heightPixels - 159
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_new_relation
    }

    override fun initView() {
        findViewById<View>(R.id.bottomSheet)?.let {
            BottomSheetBehavior.from(it).apply {
                peekHeight= getPeekHeight()
                // This lets the sheet be dragged fully out of view instead of stopping at the peek
                // height.
                isHideable=true
            }
        }

    }

    override fun initData() {
        // A missing extra gives 0, and that 0 then reaches the fragment, followUser and the chat
        // route unchanged.
        otherId = intent.getLongExtra("otherId", 0L)

        showBottomSheet()

    }

    override fun initListener() {
        findViewById<TextView>(R.id.follow_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.tvStar).setOnClickListener(this)
    }



    override fun onLazyClick(v: View) {
        when(v.id){
            R.id.follow_tv->{
                // Without a network the click does nothing and shows no message.
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application))
                    mViewModel?.followUser(otherId, 1)
            }
            R.id.tvStar->{
                // The nickname comes from the fragment's friendInfoModel, so the fragment must
                // have loaded it before this click.
                RouteManager.instance.toChatActivity(
                    this,
                    otherId,
                    fgRelationDetail.friendInfoModel.nickName
                )

            }

        }

    }

    override fun providerVMClass(): Class<PanelViewModel> {
        return PanelViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiModelLiveData?.observe(this, Observer {
            if (it.showSuccess == true){

            }
            // Any other showType leaves the button as it is.
            when(it.showType){
                //4 已关注
                4->{
                    findViewById<TextView>(R.id.follow_tv).visibility=View.GONE
                }
            }

        })
        // Failures are only logged, so the screen shows no change on error.
        mViewModel?.mException?.observe(this, Observer {
            it.message?.loge()
        })

    }


    /**
     * 显示 BottomSheet
     */
    private fun showBottomSheet() {
        // A fragment restored into the container is reused. Otherwise a new one is built, so
        // isAdded is false below and the add runs.
        fgRelationDetail = (supportFragmentManager.findFragmentById(R.id.bottomSheet) as? FgNewRelationDetail)
            ?: FgNewRelationDetail().newInstance(otherId)

        // show runs both for a new fragment and a reused one, so a restored hidden fragment
        // becomes visible again.
        val transaction = supportFragmentManager.beginTransaction()
        if (!fgRelationDetail.isAdded) {
            transaction.add(R.id.bottomSheet, fgRelationDetail)
        }
        transaction.show(fgRelationDetail)
        transaction.commitAllowingStateLoss()

        // The listeners are set again even on a reused fragment, so its callbacks reach this
        // activity's views.
        fgRelationDetail.setOnFansFollowListener(object :
            OnFansFollowListener {
            override fun follow(followStatus: Int) {
                // A status of 0 shows the follow button, and any other value hides it.
                if (followStatus==0){
                    findViewById<TextView>(R.id.follow_tv).visibility=View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.follow_tv).visibility=View.GONE
                }

            }

            override fun fans(fansStatus: Int) {
                // A status of 0 gives the greeting label and any other value gives the message
                // label. The click opens chat either way.
                if (fansStatus==0){
                    findViewById<TextView>(R.id.tvStar).text="打招呼"
                }else{
                    findViewById<TextView>(R.id.tvStar).text="发消息"
                }
            }

        })

        fgRelationDetail.setOnPanelFollowListener(object : OnPanelFollowListener{
            override fun cancelFollow() {
                findViewById<TextView>(R.id.follow_tv).visibility=View.GONE

            }

        })

    }

    override fun finish() {
        super.finish()
        // Setting the transition after super.finish applies the fade animations to this exit.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
