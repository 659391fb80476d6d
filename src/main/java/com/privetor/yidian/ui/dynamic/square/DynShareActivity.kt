/*
 * Shows a square post as a share card (avatar, name, text, circle name, first media thumbnail and
 * a QR code) and turns that card into a bitmap that is sent to WeChat, Moments, QQ or QQ Zone, or
 * saved to a file. initData reads the "dyn" extra, fills the card, draws the QR code and opens the
 * share dialog right away. The dialog reports the chosen target to selectType, which captures
 * sharePic_layout after a delay. A share result arriving on WXEntryActivity.shareLiveData triggers
 * dynResend when the network is up. A view-model event with showType 0 posts the post id to the
 * companion shareDataLiveData.
 */
package com.privetor.yidian.ui.dynamic.square

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.content.Intent
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnShareSelectListener
import com.privetor.yidian.manager.ShareManager
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.bean.ShareInfoModel
import com.privetor.yidian.model.bean.Source
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.ShareDataModel
import com.privetor.yidian.model.livedata.ShareLiveData
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.BitmapUtil
import com.privetor.yidian.util.FileUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.wxapi.WXEntryActivity
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.gyf.immersionbar.ImmersionBar
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.act_dyn_share.*
import java.util.Hashtable

class DynShareActivity : BaseVMActivity<CircleViewModel>(),
    OnLazyClickListener,
    OnShareSelectListener,
    Observer<Any> {
    private var path: String? = null
    /**
     * One holder is reused for every share; createBitmap overwrites its image each time before
     * passing it to ShareManager.
     */
    private var shareInfoModel: ShareInfoModel = ShareInfoModel()
    /**
     * Stays null until share() runs; createBitmap dereferences it with !!, so share() must have
     * run first, which initData ensures.
     */
    private var share: ShareManager? = null
    private var squareModel: SquareModel? = null
    /**
     * Copied from squareModel in initData and used only as the id in statistics events.
     */
    private var dynId: Long? = null
    private var circle: CircleModel? = null


    override fun initView() {
        setStatusBar()
    }

    override fun getLayoutResId() = R.layout.act_dyn_share

    override fun initData() {
        // The cast throws if the "dyn" extra is missing or is not a SquareModel, so this screen
        // must be started with that extra.
        squareModel = intent.getSerializableExtra("dyn") as SquareModel
        dynId = squareModel!!.dynamicId
        setDynData(squareModel!!)
        // A 72 by 72 pixel code with error correction level "H", margin "0", and black modules on
        // a white background.
        val QRCodeBitmap = createQRCodeBitmap(
            "https://www.sample.example",
            72, 72, "UTF-8",
            "H", "0", Color.BLACK, Color.WHITE
        )
        mine_qr_iv.setImageBitmap(QRCodeBitmap)
        // Opens the share dialog as soon as the screen loads; share_layout can reopen it later.
        share()
        // Clearing runs before observe because a LiveData hands its current value to an observer
        // as soon as the observer is added.
        WXEntryActivity.shareLiveData.clearLiveData()
        // The activity is its own observer, so results land in onChanged(Any?) below, and
        // observation ends with this activity's lifecycle.
        WXEntryActivity.shareLiveData.observe(this, this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    override fun initListener() {
        ivBack.setOnClickListener(this)
        // Both views are handled in onLazyClick: ivBack closes the screen and share_layout reopens
        // the share dialog.
        share_layout.setOnClickListener(this)
    }

    /**
     * 状态栏
     */
    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
            .statusBarDarkFont(true)
        // titleBar lets ImmersionBar fit title_layout under the status bar; statusBarDarkFont
        // above gives dark status icons.
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    /**
     * 设置动态信息
     */
    private fun setDynData(squareModel: SquareModel) {
        this.squareModel = squareModel
        if (!TextUtils.isEmpty(squareModel.userImage)) {
            // The stored avatar key gets the "_avatar" suffix before OSSUtil builds the full URL.
            // A null or empty key falls back to the bundled default avatar.
            Glide.with(this)
                .load(OSSUtil.getFullUrl(squareModel.userImage + "_avatar"))
                .apply(GlideUtils.getAvatarImageRequestOptions(10))
                .into(avatar_iv)
        } else {
            Glide.with(this)
                .load(R.mipmap.ic_default_avatar)
                .apply(GlideUtils.getAvatarImageRequestOptions(10))
                .into(avatar_iv)
        }
        // When the name is null, the text view keeps whatever text the layout gives it.
        squareModel.userName?.let {
            user_name_tv.text = squareModel.userName
        }
        if (!TextUtils.isEmpty(squareModel.content)) {
            content_tv.text = squareModel.content
            content_tv.visibility = View.VISIBLE
        } else {
            content_tv.visibility = View.GONE
        }
        // An empty circle name clears the text but leaves the view visible.
        if (!TextUtils.isEmpty(squareModel.circleName)) {
            circle_name_tv.text = "来自圈子：${squareModel.circleName}"
        } else {
            circle_name_tv.text = ""
        }
        // Type 2 loads the first image and shows a "+N" count only when there is more than one
        // file, e.g. 4 files gives "+4". Type 3 shows the play icon and no count. Any other type
        // loads no thumbnail but still shows the count, e.g. an empty list gives "+0".
        when (squareModel.type) {
            2 -> {
                dyn_play_iv.visibility = View.GONE
                setImageInfoData(
                    2,
                    squareModel
                )
                if (squareModel.fileList.size == 1) {
                    dyn_iv_num_tv.visibility = View.GONE
                } else {
                    dyn_iv_num_tv.text = "+${squareModel.fileList.size}"
                    dyn_iv_num_tv.visibility = View.VISIBLE
                }
            }
            3 -> {
                dyn_play_iv.visibility = View.VISIBLE
                dyn_iv_num_tv.visibility = View.GONE
                setImageInfoData(3, squareModel)
            }
            else -> {
                dyn_play_iv.visibility = View.GONE
                dyn_iv_num_tv.text = "+${squareModel.fileList.size}"
                dyn_iv_num_tv.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Type 2 treats the first file's sourceUrl as an OSS key and expands it through getFullUrl.
     * Type 3 uses it unchanged. Any other type passes a null url to Glide. Types 2 and 3 read
     * fileList[0], so they need at least one file.
     */
    private fun setImageInfoData(type: Int, squareModel: SquareModel) {
        var url: String? = null
        if (type == 2) {
            url = OSSUtil.getFullUrl(squareModel.fileList[0].sourceUrl)
        } else if (type == 3) {
            url = squareModel.fileList[0].sourceUrl
        }
        Glide.with(this)
            .load(url)
            .apply(GlideUtils.getImageRequestOptions(2))
            .into(dyn_iv)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.share_layout -> {
                share()
            }
        }
    }

    override fun providerVMClass() = CircleViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiModelLiveData?.observe(
            this,
            object : Observer<BaseViewModel.UIModel> {
                override fun onChanged(model: BaseViewModel.UIModel) {
                    if (model.showSuccess == true) {
                    }
                    when (model.showType) {
                        0 -> {
                            // showType 0 publishes this post's id on the companion-level
                            // shareDataLiveData, which any observer of
                            // DynShareActivity.shareDataLiveData receives.
                            shareDataLiveData.setValue(ShareDataModel(squareModel!!.dynamicId))
                        }
                    }
                }
            }
        )
    }

    /**
     * Returns null for empty content, a negative width or height, or a WriterException from ZXing.
     * Otherwise it returns an ARGB_8888 bitmap of exactly width by height pixels.
     */
    private fun createQRCodeBitmap(
        content: String, width: Int, height: Int,
        character_set: String, error_correction_level: String,
        margin: String, color_black: Int, color_white: Int
    ): Bitmap? {
        if (TextUtils.isEmpty(content)) {
            return null
        }
        /** 3.设置二维码相关配置,生成BitMatrix(位矩阵)对象  */
        if (width < 0 || height < 0) {
            return null
        }
        try {
            // Each hint is added only when its string is non-empty; an empty string leaves that
            // setting at ZXing's default.
            val hints = Hashtable<EncodeHintType, String>()
            if (!TextUtils.isEmpty(character_set)) {
                hints[EncodeHintType.CHARACTER_SET] = character_set
                /** 指定字符编码  */
            }
            if (!TextUtils.isEmpty(error_correction_level)) {
                hints[EncodeHintType.ERROR_CORRECTION] = error_correction_level
                /** 指定二维码的纠错等级  */
            }
            if (!TextUtils.isEmpty(margin)) {
                hints[EncodeHintType.MARGIN] = margin
                /** 设置图片的边距  */
            }

            /** 4.将配置参数传入到com.google.zxing.qrcode.QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象  */
            val bitMatrix = QRCodeWriter().encode(
                content, BarcodeFormat.QR_CODE, width, height, hints
            )

            /** 5.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值  */
            val pixels = IntArray(width * height)
            // Pixels are stored row by row: index y * width + x, so with width 72 the pixel at x
            // 3, y 2 goes to 147.
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = color_black
                        /** bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块  */
                    } else {
                        pixels[y * width + x] = color_white
                    }
                }
            }
            /** 6.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象  */
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // A stride of width matches the row-major layout of the pixel array.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap

        } catch (e: WriterException) {
            e.printStackTrace()
        }

        return null
    }

    private fun share() {
        // Builds a new ShareManager on every call. The listener is set before the dialog is shown,
        // so the choice reaches selectType.
        share = ShareManager.with(this, supportFragmentManager)
        share!!.shareDialog.setListener(this)
        share!!.shareDialog()
    }

    private fun createBitmap(isSave: Boolean, type: Int) {
        val view = findViewById<View>(R.id.sharePic_layout)
        // The title bar stays hidden through the 1000 ms wait and the capture. It is shown again
        // at the end even when no bitmap was produced.
        title_layout.visibility = View.GONE
        // Handler() binds to the calling thread's Looper, so the capture runs on that thread 1000
        // ms later, after the hidden title bar has had time to lay out.
        Handler().postDelayed({
            val bitmap = BitmapUtil.drawMeasureView(view)
            if (bitmap != null) {
                if (isSave) {
                    // The saved file path goes to updateLivePhoto, then a toast appears and a
                    // statistics event with code 5 is logged.
                    val filePath = FileUtil.saveBitmap(bitmap)
                    updateLivePhoto(filePath)
                    longToast(this@DynShareActivity, "保存成功")
                    // Statistics events use codes 1 to 5 per target, with the post id and two zero
                    // values; no event is sent when dynId is null.
                    dynId?.let {
                        UMengStatisticsUtils.eventShare(5, "本地", dynId!!, 0L, 0L)
                    }
                } else {
                    // The same bitmap is set on the reused shareInfoModel, which is handed to
                    // ShareManager before the platform call that reads it.
                    shareInfoModel.image = bitmap
                    share!!.shareInfoModel = shareInfoModel
                    when (type) {
                        0 -> {
                            share!!.shareWx()
                            dynId?.let {
                                UMengStatisticsUtils.eventShare(1, "微信聊天", dynId!!, 0L, 0L)
                            }
                        }
                        1 -> {
                            share!!.shareWxCircle()
                            dynId?.let {
                                UMengStatisticsUtils.eventShare(2, "朋友圈", dynId!!, 0L, 0L)
                            }
                        }
                        2 -> {
                            share!!.shareQQ()
                            dynId?.let {
                                UMengStatisticsUtils.eventShare(3, "QQ聊天", dynId!!, 0L, 0L)
                            }
                        }
                        3 -> {
                            share!!.shareQQZone()
                            dynId?.let {
                                UMengStatisticsUtils.eventShare(4, "QQ空间", dynId!!, 0L, 0L)
                            }
                        }
                    }
                }
            }
            // Runs whether or not a bitmap was drawn.
            view.destroyDrawingCache()
            title_layout.visibility = View.VISIBLE
        }, 1000)
    }

    /**
     * Types 0 to 3 are share targets and 4 saves locally. Saving needs WRITE_EXTERNAL_STORAGE:
     * when it is not yet granted, only the request, with code 1, is made here and no bitmap is
     * captured.
     */
    override fun selectType(type: Int) {
        when (type) {
            0, 1, 2, 3 -> {
                createBitmap(false, type)
            }
            4 -> {
                if (ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1
                    )
                } else {
                    createBitmap(true, type)
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the process-wide share result so a later instance does not start with this one's
        // value.
        WXEntryActivity.shareLiveData.clearLiveData()
    }

    /**
     * Only ShareLiveData values act here; anything else is ignored, and without a network the
     * resend is skipped.
     */
    override fun onChanged(t: Any?) {
        if (t is ShareLiveData) {
            if (NetWorkUtils.isNetworkAvailable(this)) {
                mViewModel?.dynResend(squareModel!!.dynamicId)
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to UMShareAPI so the Umeng SDK can complete platform share
        // callbacks that return through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * A single instance lives in the companion object, so it outlives each activity and is
         * shared by every DynShareActivity and its observers.
         */
        val shareDataLiveData = CleanLiveData<ShareDataModel>()
    }
}
