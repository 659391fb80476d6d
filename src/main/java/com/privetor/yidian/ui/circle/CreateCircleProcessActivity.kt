/*
 * Shows the user's progress toward creating a circle and drives the one action button from that
 * progress. initData asks CircleViewModel for the data when the network is up. startObserve
 * receives the resulting CreateCircleProcess, stores it in process, and picks the title, tips and
 * button text from applyStatus, dynamicNum and approveStatus. onLazyClick reads the same stored
 * process to choose between the media picker, the ActCreateCircle form (request code 2000) and the
 * circle detail page. A RESULT_OK from that form makes onActivityResult switch the screen to the
 * under-review state and update process in place, so later clicks follow the new state.
 */
package com.privetor.yidian.ui.circle

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.model.bean.CreateCircleProcess
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.toast
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.photo.LivePhotosHelper
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

class CreateCircleProcessActivity : BaseVMActivity<CircleViewModel>(), OnLazyClickListener {
    /**
     * Last CreateCircleProcess delivered by the view model. It stays null until the first success
     * update arrives, and onActivityResult mutates it in place rather than replacing it.
     */
    private var process: CreateCircleProcess? = null
    override fun initView() {
        setStatusBar()
        UMengStatisticsUtils.eventCreateCircle()
    }

    override fun initData() {
        // With no network the request is skipped and any loading indicator is dismissed, so
        // process stays null.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getCircleDynamicNum()
        } else {
            cancelLoading()
            toast(R.string.net_no_txt)
        }
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.apply_btn).setOnClickListener(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_create_circle_process
    }

    private fun setStatusBar() {
        // The builder calls only take effect when init() runs at the end of the chain, and
        // titleBar offsets process_layout by the status bar height.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(R.id.process_layout)?.init()
    }

    override fun providerVMClass(): Class<CircleViewModel> {
        return CircleViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        // The loading indicator is shown while a request is in progress and dismissed by any
        // other update, whether or not it carries a success payload.
        mViewModel?.uiModelLiveData?.observe(this, object : Observer<BaseViewModel.UIModel> {
            override fun onChanged(it: BaseViewModel.UIModel) {
                if (it.showProgress) showLoading() else cancelLoading()
                // A success payload that is not a CreateCircleProcess only ends loading and leaves
                // the views and process untouched.
                it.showSuccess?.apply {
                    cancelLoading()
                    if (this is CreateCircleProcess) {
                        process = this
                        // With applyStatus 0 the button shows a counter while dynamicNum is below
                        // 3, e.g. 2 gives a "(2/3)" label. From 3 upward it offers the application
                        // instead, matching the branch onLazyClick takes for the same values.
                        if (process!!.applyStatus == 0) {
                            if (process!!.dynamicNum < 3) {
                                findViewById<AppCompatTextView>(R.id.apply_btn).text =
                                    "发布动态(${process!!.dynamicNum}/3)"
                            } else {
                                findViewById<AppCompatTextView>(R.id.apply_btn).text = "申请创建圈子"
                            }
                            setTipText()
                        } else {
                            // Any non-zero applyStatus selects one of three approveStatus screens.
                            // A value outside 0 to 2 leaves the texts as the layout defines them.
                            when (process!!.approveStatus) {
                                0 -> {
                                    findViewById<AppCompatTextView>(R.id.circle_title_tv).text =
                                        "好遗憾，申请未通过！"
                                    findViewById<AppCompatTextView>(R.id.circle_tip_tv).text =
                                        "言简意赅，清晰易懂的名称更有吸引力"
                                    findViewById<AppCompatTextView>(R.id.circle_tip_title_tv).text =
                                        "未通过原因："
                                    findViewById<AppCompatTextView>(R.id.circle_tip_reason_tv).text =
                                        process!!.opinion
                                    findViewById<AppCompatTextView>(R.id.apply_btn).text = "重新申请"
                                    findViewById<AppCompatTextView>(R.id.apply_btn).isEnabled = true
                                }
                                // This branch does not touch isEnabled, and clicking in this state
                                // does nothing because onLazyClick has no case for approveStatus
                                // 1.
                                1 -> {
                                    findViewById<AppCompatTextView>(R.id.circle_title_tv).text =
                                        "圈子审核中！"
                                    findViewById<AppCompatTextView>(R.id.circle_tip_tv).text =
                                        "提交申请后会在24小时内收到审核结果！"
                                    findViewById<AppCompatTextView>(R.id.circle_tip_title_tv).text =
                                        "关于创建："
                                    findViewById<AppCompatTextView>(R.id.circle_tip_reason_tv).text =
                                        "包含政治、低俗、封建迷信、色情、盗版等内容的\n圈子将会被永久封停圈子及用户账号"
                                    findViewById<AppCompatTextView>(R.id.apply_btn).text = "审核中"
                                }
                                2 -> {
                                    findViewById<AppCompatTextView>(R.id.circle_title_tv).text =
                                        "恭喜你，圈子申请已通过！"
                                    findViewById<AppCompatTextView>(R.id.circle_tip_tv).text =
                                        "快去圈子里发布动态增加圈子热度！"
                                    findViewById<AppCompatTextView>(R.id.circle_tip_title_tv).text =
                                        "关于管理："
                                    findViewById<AppCompatTextView>(R.id.circle_tip_reason_tv).text =
                                        "你应该主动更新内容和维护好圈子\n你应该带领圈内所有人共同创建一个良好的网络内\n容环境"
                                    findViewById<AppCompatTextView>(R.id.apply_btn).text = "去圈子里看看"
                                    findViewById<AppCompatTextView>(R.id.apply_btn).isEnabled = true
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Fills the texts for the not-yet-applied state and enables the button. Both the counter label
     * and the apply label use it.
     */
    private fun setTipText() {
        findViewById<AppCompatTextView>(R.id.apply_btn).isEnabled = true
        findViewById<AppCompatTextView>(R.id.circle_title_tv).text = "如何创建圈子？"
        findViewById<AppCompatTextView>(R.id.circle_tip_tv).text = "发布3篇优质内容即可申请创建圈子"
        findViewById<AppCompatTextView>(R.id.circle_tip_title_tv).text = "创建须知"
        findViewById<AppCompatTextView>(R.id.circle_tip_reason_tv).text =
            "主动更新内容和管理圈子\n是这个领域的忠实爱好者或达人\n带领圈内所有人共同创建一个良好的网络内容环境"
    }

    /**
     * Views are matched by comparing them with fresh findViewById lookups, which return the same
     * view instances the listeners were attached to in initListener.
     */
    override fun onLazyClick(v: View) {
        when (v) {
            findViewById<AppCompatImageView>(R.id.back_iv) -> {
                finish()
            }
            findViewById<AppCompatTextView>(R.id.apply_btn) -> {
                //如果没有申请
                if (process?.applyStatus == 0) {
                    //动态数量不足3条时先去发布动态
                    if (process?.dynamicNum!! < 3) {
                        //跳去选择视频直播图片
                        LivePhotosHelper.getInstance(this)
                            .setOnResultCallback(MyResultCallback())
                        //不用传所以直接给空
                        LivePhotosHelper.getInstance(this).loaderLivePhotos(ArrayList())
                    } else {
                        //否则去申请创建圈子
                        sendCreateCircle()
                    }
                } else {
                    //看看状态
                    when (process?.approveStatus) {
                        // A rejected application opens the same ActCreateCircle form as a first
                        // application, so a resubmission also ends up in onActivityResult.
                        0 -> {
                            sendCreateCircle()
                        }
                        // An approved circle opens its detail page by circleId, then passes
                        // circleId and 11 to eventFromCircle.
                        2 -> {
                            RouteManager.getInstance().toActCircleDetail(this, process?.circleId!!)
                            UMengStatisticsUtils.eventFromCircle(process?.circleId!!, 11)
                        }
                    }
                }
            }
        }
    }

    /**
     * 跳转申请创建圈子界面
     */
    private fun sendCreateCircle() {
        // Request code 2000 is the value onActivityResult checks, so the two must change together.
        var intent: Intent = Intent()
        intent.setClass(this, ActCreateCircle::class.java)
        startActivityForResult(intent, 2000);
    }

    //选择相册回调
    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        /**
         * Cancelling the picker leaves the screen and process unchanged.
         */
        override fun onCancel() {

        }

        /**
         * The chosen media goes to the publish screen as an ArrayList, with false and null for the
         * other two arguments.
         */
        override fun onResult(result: List<LocalMedia>) {
            RouteManager.getInstance().toPublishDynamic(this@CreateCircleProcessActivity, false, null,
                result as java.util.ArrayList<LocalMedia>
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the form launched by sendCreateCircle counts. A cancelled
        // or unrelated result leaves the screen as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 2000) {
            findViewById<AppCompatTextView>(R.id.circle_title_tv).text = "圈子审核中！"
            findViewById<AppCompatTextView>(R.id.circle_tip_tv).text =
                "提交申请后会在24小时内收到审核结果！"
            findViewById<AppCompatTextView>(R.id.circle_tip_title_tv).text = "关于创建："
            findViewById<AppCompatTextView>(R.id.circle_tip_reason_tv).text =
                "包含政治、低俗、封建迷信、色情、盗版等内容的\n圈子将会被永久封停圈子及用户账号"
            findViewById<AppCompatTextView>(R.id.apply_btn).text = "审核中"
            // Unlike the approveStatus 1 branch in startObserve, this path disables the button, so
            // it ignores clicks until the view model delivers a new state.
            findViewById<AppCompatTextView>(R.id.apply_btn).isEnabled = false
            // Setting both statuses to 1 keeps the stored process in line with the review screen.
            // Any later click then takes the approveStatus branch in onLazyClick, which has no
            // case for 1.
            process?.applyStatus = 1
            process?.approveStatus = 1
        }
    }
}
