/*
 * Shows one activity's details: a poster, an action button and, for invite-type activities (type
 * 1), an invite-record link. initView reads the intent extras. initData shows the poster from the
 * passed url and, if a network is available, asks the LabelViewModel for the activity. The result
 * comes back through uiModel in startObserve, which stores the ActivityModel, reloads its poster
 * and sets the button from status and type. Click and scroll handling read that stored model, so
 * before a result arrives, share and scroll do nothing and go_btn takes the label-detail branch.
 */
package com.privetor.yidian.ui.activity

import android.text.TextUtils
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.model.bean.ActivityModel
import com.privetor.yidian.model.viewmodel.LabelViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.AnimationsUtil
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.longToast
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_activity_info.*

class ActActivityInfo : BaseVMActivity<LabelViewModel>(),OnLazyClickListener {
    private var labelId : Long? = null
    private var activityId : Long? = null
    private var url : String? = null
    // Stays null until a successful ActivityModel arrives from the view model, and every later
    // handler reads it through safe calls.
    private var activityModel: ActivityModel? = null
    //是否是活动模块进入
    private var enter : Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.act_activity_info
    }

    // getLongExtra falls back to 0, so labelId and activityId become 0 when an extra is missing,
    // not null.
    override fun initView() {
        url = intent.getStringExtra("url")
        labelId = intent.getLongExtra("labelId", 0)
        activityId = intent.getLongExtra("activityId", 0)
        enter = intent.getBooleanExtra("enter", false)
        setStatusBar()
    }

    override fun initData() {
        if(!TextUtils.isEmpty(url)){

            // Shows the poster passed by the caller at once, before the network result replaces it
            // with the model's own poster.
            Glide.with(this).load(OSSUtil.getFullUrl(url)).into(activity_img_iv)
        }

        // Without a network no request is sent, so activityModel stays null and go_btn keeps its
        // layout text.
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
            mViewModel?.getActivityInfo(activityId!!)
        }

        // When the page is not opened from the activity module, the action button is hidden for
        // the whole session.
        if(!enter){
            go_btn.visibility = View.GONE
        }
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        share_iv.setOnClickListener(this)
        go_btn.setOnClickListener(this)
        invite_tv.setOnClickListener(this)

        //滚动监听
        nestedScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(
                view: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Only invite-type activities slide the invite link. For example, scrollY 31 moves
                // it off to the right and scrollY 30 brings it back.
                activityModel?.run {
                    if(type == 1){
                        if (scrollY > 30){
                            onHideSupport()
                        }else{
                            onShowSupport()
                        }
                    }
                }

            }

        })
    }


    override fun providerVMClass(): Class<LabelViewModel>? {
        return LabelViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel?.uiModel?.observe(this, Observer { uiModel ->
            uiModel.run {
                // Only an ActivityModel is handled here, and any other success payload is ignored.
                showSuccess?.run {
                    if(this is ActivityModel){
                        // Overwrites the activity's labelId field, which go_btn later passes to
                        // the label detail route.
                        this@ActActivityInfo.labelId = labelId
                        activityModel = this
                        Glide.with(PriveTorApplication.mContext!!)
                            .load(
                                OSSUtil.getFullUrl(
                                    activityModel!!.poster
                                )
                            )
                            .into(activity_img_iv!!)

                        // Status 0 means ended, 1 ongoing and 2 not started. Any other value
                        // leaves the button as it was.
                        when(activityModel!!.status){
                            0 ->{//结束
                                if(activityModel!!.type == 1){//如果是邀请活动，有邀请记录按钮
                                    invite_tv.visibility = View.VISIBLE
                                    go_btn.isEnabled = false
                                    go_btn.text = "已结束"
                                    go_btn.setBackgroundResource(R.drawable.draw_16_add_bg)
                                }else{
                                    invite_tv.visibility = View.GONE
                                    go_btn.text = "已结束"
                                    go_btn.isEnabled = false
                                    go_btn.setBackgroundResource(R.drawable.draw_16_add_bg)
                                }

                            }
                            1 ->{//进行中

                                if(activityModel!!.type == 1){//如果是邀请活动，有邀请记录按钮
                                    invite_tv.visibility = View.VISIBLE
                                    go_btn.text = "立即邀请"
                                }else{
                                    invite_tv.visibility = View.GONE
                                    go_btn.text = "进去看看"
                                }
                                go_btn.setBackgroundResource(R.drawable.draw_20_add_bg)
                                // The button stays enabled only while the end date is after the
                                // server's current date. With an end of 1000 and a current of 900
                                // the difference is 100, so the button is enabled. Equal dates
                                // give 0, so it is disabled.
                                var date = DateUtil.getDate(activityModel!!.endDate)
                                var currentDate = DateUtil.getDate(activityModel!!.currentDate)
                                var distance = date - currentDate
                                go_btn.isEnabled = distance > 0L
                            }
                            2 ->{//未开始
                                if(activityModel!!.type == 1){//如果是邀请活动，有邀请记录按钮
                                    invite_tv.visibility = View.VISIBLE
                                }else{
                                    invite_tv.visibility = View.GONE
                                }
                                go_btn.text = "即将开始"
                                go_btn.isEnabled = false
                                go_btn.setBackgroundResource(R.drawable.draw_16_add_bg)
                            }
                        }
                    }


                }

                // Failures from the request are shown as a long toast.
                showError?.run {
                    longToast(this)
                }
            }
        })
    }

    // Receives the clicks from the four views registered in initListener.
    override fun onLazyClick(v: View) {
        when(v){
            back_iv -> {
               finish()
            }
            share_iv -> {
               activityModel?.run {
                   // Sharing needs the model's share value, so a tap before the data loads, or on
                   // an activity without one, does nothing.
                   if(share != null){
                       //跳转到分享activity
                       RouteManager.getInstance().toActShareActivity(this@ActActivityInfo,
                           id!!,
                           type!!,
                           share!!)




                   }
               }
            }
            go_btn -> {
                // Invite activities copy a fixed text when ended and open the share page when
                // ongoing with a share value. In any other state the tap does nothing. Every other
                // case, including a model that has not loaded, opens the label detail with an
                // empty string, labelId and 3.
                if(activityModel?.run{type == 1} == true){//如果是邀请进入
                    if (activityModel?.run { status == 0 } == true){//如果是已经结束
                        StringUtil.copyText("demo_user_0001")
                    }else if(activityModel?.run { status == 1 && share != null } == true){//如果是活动进行中

                        //跳转到分享activity
                        RouteManager.getInstance().toActShareActivity(this@ActActivityInfo,
                            activityModel?.id!!,
                            activityModel?.type!!,
                            activityModel?.share!!)
                    }
                }else{
                    //跳转到label
                    RouteManager.getInstance()
                        .toActLabelDetail(this@ActActivityInfo,
                            "",
                            labelId!!,
                            3)
                }
            }

            invite_tv -> {
                //跳转到邀请记录activity
                RouteManager.getInstance().toInviteRecordActivity(this@ActActivityInfo)
            }
        }
    }

    // Uses a dark status bar font and treats the view with id top as the title bar, so it sits
    // below the status bar.
    private fun setStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .titleBar(R.id.top)
            .init()
    }

    // Slides invite_tv back to its place over 300 ms.
    private fun onShowSupport(){
        AnimationsUtil().rightMoveToViewLocation(invite_tv, 300)
    }

    // Slides invite_tv off to the right over 300 ms.
    private fun onHideSupport(){
        AnimationsUtil().moveToViewRight(invite_tv, 300)
    }
}
