/*
 * Fills a profile card from the current user (VIP badge, avatar, name, gender, age, city, a fixed
 * QR code), then captures that card as an image to share or save. initData fills the views and
 * ends by opening the share dialog. The activity registers itself as the dialog's listener, so the
 * chosen target comes back through selectType. selectType routes to createBitmap, which hides the
 * back icon and top title and waits. It then renders share_layout to a bitmap and either saves it
 * or passes it to the matching ShareManager call, restoring the hidden views afterwards.
 * createBitmap reads share with !!, so share() must have run first.
 */
package com.privetor.yidian.ui.mine

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer

import com.privetor.yidian.Constants
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.OnShareSelectListener
import com.privetor.yidian.manager.ShareManager
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.ShareInfoModel
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.viewmodel.PanelViewModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.BitmapUtil
import com.privetor.yidian.util.FileUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.util.longToast
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.gyf.immersionbar.ImmersionBar

import kotlinx.android.synthetic.main.act_mine_share.*

import java.util.Hashtable

class MineShareActivity : BaseVMActivity<PanelViewModel>(), OnLazyClickListener,
    OnShareSelectListener {
    /**
     * A single instance is reused for every share, and its image is replaced with each new
     * capture.
     */
    private var shareInfoModel = ShareInfoModel()
    /**
     * Assigned in share() and replaced each time share() runs.
     */
    private var share: ShareManager? = null
    private var user: UserModel? = null
    private var path: String? = null
    override fun getLayoutResId(): Int = R.layout.act_mine_share

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(false)
        mImmersionBar?.titleBar(R.id.toolbar)?.init()
    }

    override fun initView() {
        setStatusBar()
    }

    override fun initData() {
        // user is copied only when the manager has one; otherwise it stays null, and the safe
        // calls below leave texts null and hide the age.
        if (UserManager.instance.user != null)
            user = UserManager.instance.user
        // This is a plain let, not ?.let, so the block also runs when user is null and hides the
        // badge; the badge shows only for a non-empty userExpert.
        user?.userExpert.let {
            if (it != null) {
                if (it.isNotEmpty()) {
                    vip_logo_iv.visibility = View.VISIBLE
                } else {
                    vip_logo_iv.visibility = View.GONE
                }
            } else {
                vip_logo_iv.visibility = View.GONE
            }
        }
        // A non-empty avatar path is expanded through OSSUtil.getFullUrl; otherwise the bundled
        // default avatar is shown with the same request options.
        if (!TextUtils.isEmpty(user?.avatar)) {
            Glide.with(this).load(OSSUtil.getFullUrl(user!!.avatar)).apply(
                GlideUtils.getAvatarImageRequestOptions(18)
            ).into(avatar_iv)
        } else {
            Glide.with(this).load(R.mipmap.ic_default_avatar).apply(
                GlideUtils.getAvatarImageRequestOptions(18)
            ).into(avatar_iv)
        }
        user_name_tv.text = user?.name
        // Any sex value other than 1, including a null user, selects the second label.
        val gender: String = if (user?.sex == 1) "男" else "女"
        user_sex_tv.text = gender
        // An age of 0 or a missing age hides the age view entirely.
        if ((user?.age ?: 0) == 0) {
            user_age_tv.visibility = View.GONE
        } else {
            user?.age!!.let { it ->
                // 年龄值 1 按 2 处理，列表已去掉第一项
                val dataList: Array<String> = deleteItem(0, Constants.ages)
                // dataList is Constants.ages without its first entry, so age n reads
                // dataList[n-2], which is Constants.ages[n-1]. For example, age 3 gives
                // dataList[1] = Constants.ages[2], and age 1 is raised to 2 and reads dataList[0].
                // Ages must stay within 1..Constants.ages.size for the index to be valid.
                val number: Int = if (it == 1) {
                    2
                } else {
                    it
                }
                user_age_tv.text = dataList[number - 2]
                // Even with a valid age, agePrivacy 0 hides it; any other value shows it.
                if (user?.agePrivacy == 0)
                    user_age_tv.visibility = View.GONE
                else
                    user_age_tv.visibility = View.VISIBLE
            }
        }
        user_city_tv.text = user?.city
        // The QR image is 160×160 pixels, uses error level H and margin "0", and is drawn black on
        // white.
        mine_qr_iv.setImageBitmap(
            createQRCodeBitmap(
                "https://www.yidian.net.cn",
                160,
                160,
                "UTF-8",
                "H", "0", Color.BLACK, Color.WHITE
            )
        )
        // Calling share() at the end of initData opens the share dialog as soon as the card is
        // filled.
        share()
    }

    override fun initListener() {
        // Clicks are delivered through onLazyClick.
        back_iv.setOnClickListener(this)
        share_layout.setOnClickListener(this)
    }

    override fun providerVMClass(): Class<PanelViewModel>? {
        return PanelViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiModelLiveData?.observe(this, Observer { uiModel ->
            uiModel.run {
                if (showSuccess == true) {

                }
            }
        })
    }

    /**
     * 去掉下标 index 处的一项
     */
    private fun deleteItem(index: Int, itemArr: Array<String>): Array<String> {
        // Builds an array one shorter than the input: slots before index copy directly, and later
        // slots take the next element. For example, index 0 on [a,b,c] gives [b,c]. itemArr must
        // be non-empty.
        return Array(itemArr.size - 1) { i ->
            if (i < index) itemArr[i] else itemArr[i + 1]
        }
    }

    /**
     * 设置多文本拼接不同颜色
     */
    @Suppress("SameParameterValue")
    private fun setMultipleColor(textView: TextView, start: Int, end: Int) {
        // The text is rebuilt from a plain string, so any existing spans are dropped before the
        // colour and 60px size span is applied over [start, end).
        val multipleText = SpannableStringBuilder(textView.text.toString())
        multipleText.setSpan(
            TextAppearanceSpan(
                null,
                0,
                60,
                ColorStateList.valueOf(resources.getColor(R.color.color_F3B02E)),
                null
            ), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = multipleText
    }

    /**
     * 生成二维码
     */
    private fun createQRCodeBitmap(
        content: String, width: Int, height: Int,
        characterSet: String, errorCorrectionLevel: String, margin: String, colorBlack: Int,
        colorWhite: Int
    ): Bitmap? {
        /** 1.合法性判断 */
        if (TextUtils.isEmpty(content)) { //字符串内容判空
            // An empty content string yields no bitmap.
            return null
        }
        // Negative dimensions return null; zero is not rejected here.
        if (width < 0 || height < 0) { //规定宽高小于0
            return null
        }

        try {
            /** 2.设置二维码相关配置 */
            val hst = Hashtable<EncodeHintType, Any>()
            // Each hint is added only when its string is non-empty, so ZXing falls back to its
            // defaults for the omitted ones.
            if (!TextUtils.isEmpty(characterSet)) { //字符转码格式设置
                hst[EncodeHintType.CHARACTER_SET] = characterSet
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) { //容错级别设置
                hst[EncodeHintType.ERROR_CORRECTION] = errorCorrectionLevel
            }
            if (!TextUtils.isEmpty(margin)) { //空白边距设置
                hst[EncodeHintType.MARGIN] = margin
            }
            /** 3.生成二维矩阵，编码时指定大小 */
            val matrix =
                QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst)
            /** 4.二维矩阵转为一维像素数组 */
            val pixels = IntArray(width * height)
            // The matrix is encoded at the requested size, so each (x, y) maps row-major to
            // y*width+x; for example, x=5, y=2 at width 160 gives index 325.
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = colorBlack //黑块
                    } else {
                        pixels[y * width + x] = colorWhite //白块
                    }
                }
            }
            /** 5.生成二维码图片 **/
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // A stride of width matches the row-major layout of pixels.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }

    private fun share() {
        // A new ShareManager is created on every call, and its dialog gets this activity as
        // listener before it is shown.
        share = ShareManager.with(this, supportFragmentManager)
        share!!.shareDialog.setListener(this)
        share!!.shareDialog()
    }

    override fun onLazyClick(v: View) {
        when (v) {
            back_iv -> {
                finish()

            }
            share_layout -> {
                share()
            }
        }
    }

    /**
     * save chooses between writing to storage and sharing; type picks the share target and is
     * ignored when saving.
     */
    private fun createBitmap(save: Boolean, type: Int) {
        // 截图区域
        val view: View = findViewById(R.id.share_layout)
        // These two views are hidden so they are left out of the capture; the posted delay lets
        // the hidden state take effect before drawing.
        view.findViewById<View>(R.id.back_iv).visibility = View.GONE
        view.findViewById<View>(R.id.top_name_tv).visibility = View.GONE
        Handler().postDelayed({
            // If the capture is null, saving and sharing are both skipped, but the views are still
            // restored below.
            val bitmap: Bitmap? = BitmapUtil.drawMeasureView(view)
            bitmap?.let {
                if (save) {
                    // The saved file path is passed to updateLivePhoto before the toast is shown.
                    UMengStatisticsUtils.eventShare(5, "本地", 0, 0, 0)
                    val filePath = FileUtil.saveBitmap(it)
                    updateLivePhoto(filePath)
                    longToast("保存成功")
                } else {
                    // The image is set before setShareInfoModel so the manager receives the new
                    // capture.
                    shareInfoModel.image = it
                    share!!.setShareInfoModel(shareInfoModel)
                    // Types 0–3 map to WeChat chat, Moments, QQ chat and QQ Zone; any other value
                    // shares nothing.
                    when (type) {
                        0 -> {
                            share!!.shareWx()
                            UMengStatisticsUtils.eventShare(1, "微信聊天", 0, 0, 0)
                        }
                        1 -> {
                            share!!.shareWxCircle()
                            UMengStatisticsUtils.eventShare(2, "朋友圈", 0, 0, 0)
                        }
                        2 -> {
                            share!!.shareQQ()
                            UMengStatisticsUtils.eventShare(3, "QQ聊天", 0, 0, 0)
                        }
                        3 -> {
                            share!!.shareQQZone()
                            UMengStatisticsUtils.eventShare(4, "QQ空间", 0, 0, 0)
                        }
                    }
                }
            }
            // Runs whether or not a bitmap was produced, bringing back the views hidden before
            // capture.
            view.destroyDrawingCache()
            view.findViewById<View>(R.id.back_iv).visibility = View.VISIBLE
            view.findViewById<View>(R.id.top_name_tv).visibility = View.VISIBLE
        }, 1000)
    }

    /**
     * Types 0–3 share the capture, and 4 saves it; any other value does nothing.
     */
    override fun selectType(type: Int) {
        when (type) {
            0, 1 -> {
                createBitmap(false, type)
            }
            2, 3 -> {
                createBitmap(false, type)
            }
            4 -> {
                val permission = ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                // Without storage permission, the request is made with code 1 and the method
                // returns without saving, so the user must choose save again.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1
                    )
                    return
                }
                createBitmap(true, type)
            }
        }
    }
}
