/*
 * Shows a circle's settings screen and adapts it to whether the logged-in user owns the circle, is
 * a member, or is a visitor. Taps lead either to navigation or to CircleViewModel requests.
 * Picking an avatar only stores the cropped path. The upload begins later, when
 * OSSUtil.uploadLiveData emits an OSSLiveData. The upload's result comes back as a message to
 * UploadHandler, and success ends in updateCircleInfo. Leaving the circle publishes on the shared
 * outCircleLiveData and closes the screen.
 */
package com.privetor.yidian.ui.dynamic.circle

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.LoadListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.OSSLiveData
import com.privetor.yidian.model.livedata.OutCircleData
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.login.fragment.dialog.FgBottomSheet
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideApp
import com.privetor.yidian.util.glide.GlideEngine
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.util.longToast
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.act_circle_setting.*
import java.lang.ref.WeakReference

class ActCircleSetting : BaseVMActivity<CircleViewModel>(),
    OnLazyClickListener,
    CompoundButton.OnCheckedChangeListener,
    Observer<Any?> {

    /**
     * Cropped path from the last avatar pick. Picking alone does not upload; onChanged reads this
     * path only when an OSSLiveData arrives.
     */
    private var cutPath: String? = null
    /**
     * Remote URL from onUpLoadSuccess. It is set before message 1 is sent, so UploadHandler reads
     * the new value when it calls updateCircleInfo.
     */
    private var circleAvatarPath: String? = null
    /**
     * Read from the "circleInfo" intent extra in initData. Most click handlers dereference it with
     * !!.
     */
    private var circleInfo: CircleModel? = null

    override fun getLayoutResId(): Int {
        return R.layout.act_circle_setting
    }

    override fun initView() {
        setStatusBar()
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    /**
     * Owner means circleInfo.userId equals the logged-in user's id. Owners get the avatar preview,
     * keep every row but lose the report entry, and return early. Anyone else loses the avatar,
     * data and intro rows; members with joinStatus 1 also get the leave button. For example,
     * joinStatus 1 with a different userId shows the leave button and hides three rows.
     */
    override fun initData() {
        //初始化
        circleInfo = intent.getParcelableExtra("circleInfo")
        // The switch is on only when circleNotice is exactly 1; a null circleInfo leaves it off.
        circle_switch.isChecked = (circleInfo?.circleNotice == 1)
        if (circleInfo != null && circleInfo!!.userId == UserManager.instance.getUser()!!.userId) {//圈管理员信息设置
            if (!TextUtils.isEmpty(circleInfo!!.circleAvatar)) {
                GlideApp.with(this)
                    .load(OSSUtil.getFullUrl(circleInfo!!.circleAvatar))
                    .apply(GlideUtils.getCircleAvatarImageRequestOptions())
                    .into(circle_avatar_iv)
            }
            circle_report_tv.visibility = View.GONE
            return
        } else if (circleInfo?.joinStatus == 1) {
            //圈成员
            out_circle_btn.visibility = View.VISIBLE
        }
        //圈成员和游客信息设置
        circle_avatar_layout.visibility = View.GONE
        circle_data_layout.visibility = View.GONE
        circle_intro_layout.visibility = View.GONE
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        circle_avatar_iv.setOnClickListener(this)
        real_time_tv.setOnClickListener(this)
        look_tv.setOnClickListener(this)
        circle_rule_tv.setOnClickListener(this)
        circle_share_tv.setOnClickListener(this)
        circle_report_tv.setOnClickListener(this)
        out_circle_btn.setOnClickListener(this)
        circle_switch.setOnCheckedChangeListener(this)
        // Cleared before observing. Otherwise a value already held could reach onChanged at once
        // and start an upload of a stale cutPath.
        OSSUtil.uploadLiveData.clearLiveData()
        OSSUtil.uploadLiveData.observe(this, this)
    }

    override fun providerVMClass(): Class<CircleViewModel> {
        return CircleViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        // Progress shows the loader, and a success or an error hides it. showType 1 is the result
        // of leaving the circle.
        mViewModel?.uiModel?.observe(this, object : Observer<BaseViewModel.UIModel> {
            override fun onChanged(model: BaseViewModel.UIModel) {
                if (model.showProgress) {
                    showLoading()
                }
                if (model.showSuccess != null) {
                    cancelLoading()
                }
                when (model.showType) {
                    1 -> {
                        // Posting on the companion LiveData lets screens that observe it react to
                        // the leave before this activity finishes.
                        outCircleLiveData.value = OutCircleData()
                        finish()
                    }
                }

                if (model.showError != null) {
                    cancelLoading()
                    longToast(this@ActCircleSetting, model.showError!!)
                }
            }

        })
    }

    companion object {
        /**
         * Lives in the companion, so it outlives any one activity instance; it is written only
         * when showType is 1.
         */
        val outCircleLiveData = CleanLiveData<OutCircleData>()
    }

    @SuppressLint("NonConstantResourceId")
    override fun onLazyClick(v: View) {
        // Handles every view registered in initListener except the switch, which goes through
        // onCheckedChanged.
        when (v.id) {
            R.id.back_iv -> finish()
            R.id.look_tv -> RouteManager.instance.toActCircleIntro(
                this, true,
                circleInfo?.circleId!!, circleInfo?.detail!!
            )
            R.id.circle_rule_tv -> RouteManager.instance.toActCircleRule(this)
            R.id.circle_share_tv -> RouteManager.instance.toCircleShareActivity(this, circleInfo!!)

            R.id.circle_report_tv -> RouteManager.instance.toReportActivity(
                this,
                circleInfo!!.circleId, 1
            )
            // The leave request is sent only with a network; otherwise net_error_txt is shown and
            // the screen stays open.
            R.id.out_circle_btn -> if (NetWorkUtils.isNetworkAvailable(this)) {
                mViewModel?.outCircle(circleInfo!!.circleId)
            } else {
                showToast(resources.getString(R.string.net_error_txt))
            }
            R.id.circle_avatar_iv -> {
                val bottomSheet = FgBottomSheet()
                // MyResultCallback stores the crop path and previews it in addAvatar_iv.
                bottomSheet.showBottomDialog(this, MyResultCallback())
            }
        }
    }

    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            // Only the first picked item is used, and an empty list would throw here. The upload
            // and the preview both use cutPath.
            cutPath = result[0].cutPath
            GlideEngine.createGlideEngine().loadImage(
                PriveTorApplication.mContext,
                result[0].cutPath,
                addAvatar_iv
            )
        }

        override fun onCancel() {
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Skips changes the user did not press, such as the isChecked set in initData, so showing
        // the saved state sends no request.
        if (!buttonView!!.isPressed) {
            return
        }
        circle_switch.isChecked = isChecked
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // 1 means on and 2 means off. Turning the switch on calls cardNotice(circleId, 1, -1)
            // and sets circleNotice to 1. With no network nothing is sent and circleNotice stays
            // unchanged, though the switch keeps its new position.
            val cardNotice = if (circle_switch.isChecked) {
                1
            } else {
                2
            }
            mViewModel?.cardNotice(circleInfo!!.circleId, cardNotice, -1)
            if (circleInfo != null) {
                circleInfo!!.circleNotice = cardNotice
            }
        }
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep it alive;
     * messages that arrive after it is collected do nothing. Message 1 sends updateCircleInfo with
     * circleAvatarPath when a network is available, and message 2 shows a toast and hides the
     * loader.
     */
    private class UploadHandler(activity: ActCircleSetting) :
        Handler() {

        private val mActivity: WeakReference<ActCircleSetting>

        override fun handleMessage(msg: Message) {
            val activity = mActivity.get()
            if (activity != null) {
                when (msg.what) {
                    1 -> if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                        activity.mViewModel?.updateCircleInfo(
                            activity.circleInfo?.circleId!!,
                            0, activity.circleAvatarPath!!, 0
                        )
                    }
                    2 -> {
                        activity.showToast("\u4e0a\u4f20\u5931\u8d25,\u8bf7\u91cd\u65b0\u4e0a\u4f20")
                        activity.cancelLoading()
                    }
                }
            }
        }

        init {
            mActivity = WeakReference(activity)
        }
    }

    private fun uploadAvatar(path: String) {
        val newPath: String
        // The remote name is the MD5 of the local path plus ".jpg", so picking the same path again
        // gives the same name.
        val imageName: String =
            if (!TextUtils.isEmpty(path)) "${EncryptUtils.getMD5(path)}.jpg" else ""
        // An empty path yields an empty name, which ends here with a toast and no upload.
        if (TextUtils.isEmpty(imageName)) {
            showToast("\u9009\u4e2d\u56fe\u7247\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9")
            return
        }
        newPath = if (TextUtils.isEmpty(path)) {
            showToast("\u9009\u4e2d\u56fe\u7247\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9")
            return
        } else {
            path
        }
        upLoadImage(newPath, imageName)
    }

    /**
     * Built with this during construction, so the upload callbacks below always have a handler to
     * post to.
     */
    private val handler: Handler = UploadHandler(this)

    private fun upLoadImage(newPath: String, imageName: String) {
        OSSUtil.uploadImageToOss(
            newPath, imageName,
            3, object : LoadListener {
                override fun onUploadFailed() {
                    val message = Message.obtain()
                    message.what = 2
                    handler.sendMessage(message)
                }

                override fun onDownloadFailed() {}
                override fun onUpLoadSuccess(
                    url: String?, videoUrl: String?,
                    imageUUID: String?, videoUUID: String?
                ) {
                    // Stored before message 1 is posted, because the handler reads
                    // circleAvatarPath rather than the message.
                    circleAvatarPath = url
                    val message = Message.obtain()
                    message.what = 1
                    handler.sendMessage(message)
                }
            })
    }

    override fun onChanged(t: Any?) {
        // Only OSSLiveData values start an upload, and only after a pick has set cutPath.
        if (t is OSSLiveData) {
            cutPath?.let {
                uploadAvatar(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches from OSSUtil's shared upload LiveData, so later emissions no longer reach this
        // activity.
        OSSUtil.uploadLiveData.removeObserver(this)
    }
}
