/*
 * Shows an activity poster or an invite card, fills it with an invite code and QR image, and lets
 * the user share or save a snapshot of it. initView sizes the window and opens the share dialog,
 * while initData reads the intent extras, asks the view model for an invite code and picks one of
 * two layouts by type. When the observer in startObserve receives the code, createQrBitmap builds
 * the QR image from actId and inviteCode. A choice in the share dialog arrives in selectType, and
 * createBitmap later draws share_layout into a bitmap that is either saved to a file or handed to
 * the ShareManager.
 */
package com.privetor.yidian.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseActivity
import com.privetor.yidian.ext.loge
import com.privetor.yidian.listener.OnShareSelectListener
import com.privetor.yidian.manager.ShareManager
import com.privetor.yidian.model.bean.ShareInfoModel
import com.privetor.yidian.model.viewmodel.ActivityViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.BitmapUtil
import com.privetor.yidian.util.FileUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.umeng.socialize.UMShareAPI

class ActActivityBill : BaseActivity<ActivityViewModel>(), OnLazyClickListener, OnShareSelectListener {

    /**
     * One model is reused for every share, and only its image is replaced each time.
     */
    private var shareInfoModel: ShareInfoModel = ShareInfoModel()
    /**
     * A value of 1 shows the invite layout, and any other value shows the activity layout.
     */
    private var type = 0
    /**
     * Stays 0 until the observer receives an Int code, and the QR image is only built after that.
     */
    private var inviteCode = 0
    private var actId = 0L
    /**
     * Set by share(), which runs in initView and on every share_layout click, so the !! calls in
     * createBitmap rely on it already being set.
     */
    private var share: ShareManager? = null
    private var share_poster: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.act_activity_bill
    }

    override fun initView() {

        setViewCenter()

        share()
    }

    override fun initData() {
        // If an extra is missing, actId and type fall back to 0 and share_poster is null.
        actId = intent.getLongExtra("actId", 0)
        type = intent.getIntExtra("type", 0)
        share_poster = intent.getStringExtra("share_poster")

        // When offline no code is requested, so the invite text and QR images keep whatever the
        // layout defines.
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getInviteCode()
        }

        Glide.with(PriveTorApplication.mContext).load(OSSUtil.getFullUrl(share_poster)).apply(GlideUtils.getImageRequestOptions(4)).into(findViewById<AppCompatImageView>(R.id.activity_img_iv))

        if (type == 1){
            findViewById<ConstraintLayout>(R.id.act_layout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.invite_layout).visibility = View.VISIBLE
        }else{
            findViewById<ConstraintLayout>(R.id.act_layout).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.invite_layout).visibility = View.GONE
        }

    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.share_layout).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.share_parent_layout).setOnClickListener(this)
    }

    private fun setViewCenter() {
        //设置当前Activity为全屏
        val activityWindow = window
        // Clearing the decor padding and using MATCH_PARENT with CENTER gravity makes the window
        // cover the whole screen.
        activityWindow.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = activityWindow.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.CENTER
        activityWindow.attributes = layoutParams
    }

    private fun share() {
        // Each call creates a new ShareManager and shows its dialog again, with this activity as
        // the selection listener.
        share = ShareManager.with(this, supportFragmentManager)
        share!!.getShareDialog().setListener(this)
        share!!.shareDialog()
    }

    /**
     * Types 0 to 3 are share targets and 4 saves locally, and any other value does nothing.
     */
    override fun selectType(type: Int) {
        when (type) {
            0 -> {
                //微信好友分享
                createBitmap(false, type)
            }
            1 -> {
                //微信朋友圈
                createBitmap(false, type)
            }
            2 -> {
                //QQ好友分享
                createBitmap(false, type)
            }
            3 -> {
                //QQ空间
                createBitmap(false, type)
            }
            4 -> {
                //保存本地
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Asks for storage permission with request code 1 and returns without saving.
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                    return
                }
                createBitmap(true, type)
            }
        }
    }

    /**
     * 生成分享图片
     *
     * @param isSave true 为保存 反之
     */
    private fun createBitmap(isSave: Boolean, shareType: Int) {

        val view = findViewById<ConstraintLayout>(R.id.share_layout)

        // The Handler is bound to the calling thread's looper, and the view is drawn one second
        // after the choice is made.
        Handler().postDelayed({
            val bitmap = BitmapUtil.drawMeasureView(view)

            // If drawing fails, nothing is saved or shared, but the drawing cache is still
            // destroyed below.
            if (bitmap != null) {
                if (isSave) {
                    val url = FileUtil.saveBitmap(bitmap)

                    updateLivePhoto(url)

                    longToast("保存成功")

                    // The event ids are the share type plus one, so saving is reported as 5.
                    UMengStatisticsUtils.eventShare(5, "本地", 0L, 0L,actId)
                } else {
                    shareInfoModel.image = bitmap

                    share!!.setShareInfoModel(shareInfoModel)

                    when (shareType) {
                        0 -> {
                            share!!.shareWx()
                            UMengStatisticsUtils.eventShare(1, "微信好友", 0L, 0L,actId)
                        }
                        1 -> {
                            share!!.shareWxCircle()
                            UMengStatisticsUtils.eventShare(2, "朋友圈", 0L, 0L,actId)
                        }
                        2 -> {
                            share!!.shareQQ()
                            UMengStatisticsUtils.eventShare(3, "QQ好友", 0L, 0L,actId)
                        }
                        3 -> {
                            share!!.shareQQZone()
                            UMengStatisticsUtils.eventShare(4, "QQ空间", 0L, 0L,actId)
                        }
                        else -> {
                        }
                    }
                }
            }

            // This runs whether or not the bitmap was created.
            view.destroyDrawingCache()
        }, 1000)
    }

    override fun onLazyClick(v: View) {
        // Matches the clicked view against the views looked up by id, so share_layout opens the
        // dialog again and the outer layout closes the screen.
        if (v == findViewById<ConstraintLayout>(R.id.share_layout)) {
            share()
        } else if (v == findViewById<ConstraintLayout>(R.id.share_parent_layout)) {
            finish()
        }
    }

    override fun providerVMClass(): Class<ActivityViewModel>? {
        return ActivityViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()

        // Only a showSuccess of type Int is treated as the invite code, and other values are
        // ignored, while any showError is only logged.
        mViewModel?.uiModel?.observe(this, Observer { uiModel ->
            when (uiModel.showSuccess) {
                is Int -> {
                    val code = uiModel.showSuccess
                    findViewById<AppCompatTextView>(R.id.invite_code_tv).text = code.toString()
                    inviteCode = code as Int
                    createQrBitmap()
                }
            }
            if (uiModel.showError != null) {
                uiModel.showError.loge()
            }
        })
    }

    private fun createQrBitmap() {
        val logoBm = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)

        // The QR content joins actId and inviteCode, and 80 and the launcher icon are passed
        // through to BitmapUtil.createCode.
        val qrBitmap = BitmapUtil.createCode("https://invite.example/#/?aid=$actId&c=$inviteCode", 80, logoBm, BarcodeFormat.QR_CODE)

        findViewById<AppCompatImageView>(R.id.code_iv).setImageBitmap(qrBitmap)
        // The same bitmap goes into both layouts, so the QR code shows whichever layout is
        // visible.
        findViewById<AppCompatImageView>(R.id.invite_code_iv).setImageBitmap(qrBitmap)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the UMeng share API so it receives results from the apps opened
        // for sharing.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
