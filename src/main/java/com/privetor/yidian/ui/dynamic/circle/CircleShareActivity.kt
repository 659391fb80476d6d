/*
 * Shows a circle's avatar, name and a QR code, then opens a share dialog whose choice turns the
 * on-screen share layout into a bitmap. initData reads the circle from the intent, fills the
 * views, builds the QR bitmap and calls share(), which creates the ShareManager and registers this
 * activity as the dialog listener. The dialog reports back through selectType, which calls
 * createBitmap to capture the layout after a delay. The capture is then saved to a file or handed
 * to ShareManager via shareInfoModel. The ShareManager must exist before any capture is shared,
 * which initData's call to share() ensures.
 */
package com.privetor.yidian.ui.dynamic.circle

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.OnShareSelectListener
import com.privetor.yidian.manager.ShareManager
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.bean.ShareInfoModel
import com.privetor.yidian.model.viewmodel.PanelViewModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.BitmapUtil
import com.privetor.yidian.util.FileUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.glide.GlideApp
import com.privetor.yidian.util.glide.GlideUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.gyf.immersionbar.ImmersionBar
import java.util.Hashtable

class CircleShareActivity : BaseVMActivity<PanelViewModel>(), OnLazyClickListener,
    OnShareSelectListener {
    override fun getLayoutResId(): Int {
        return R.layout.act_circle_share
    }

    /**
     * Created in share() and dereferenced with !! in createBitmap, so share() must run before any
     * share choice is handled.
     */
    private var share: ShareManager? = null
    private var path: String? = null
    /**
     * Kept across shares; only its image is replaced before each one.
     */
    private var shareInfoModel: ShareInfoModel = ShareInfoModel()
    private lateinit var circle:CircleModel

    override fun initView() {
        setStatusBar()
    }

    override fun initData() {
        // The "circle" extra is required: the !! throws if it is absent, since circle is lateinit
        // and used right after.
        circle = intent.getParcelableExtra<CircleModel>("circle")!!
        // With an empty avatar nothing is loaded and the layout's own image stays in place.
        if(!TextUtils.isEmpty(circle.circleAvatar)){
            GlideApp.with(this).load(OSSUtil.getFullUrl(circle.circleAvatar)).apply(GlideUtils.getImageRequestOptions(2)).into(findViewById<AppCompatImageView>(R.id.dyn_iv))
        }
        findViewById<AppCompatTextView>(R.id.circle_name_tv).text = circle.circleName
        // Requests a 72 by 72 pixel code, UTF-8 text, error correction level "H" and a margin of
        // "0", drawn black on white.
        val bitmap = createQRCodeBitmap("https://www.pgyer.com/BBnG", 72, 72, "UTF-8", "H", "0",
            Color.BLACK, Color.WHITE)
        findViewById<AppCompatImageView>(R.id.mine_qr_iv).setImageBitmap(bitmap)

        // Opens the dialog as soon as the screen loads; clicking share_layout opens it again.
        share()
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.share_layout).setOnClickListener(this)
    }

    override fun providerVMClass(): Class<PanelViewModel>? {
        return PanelViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel?.uiModelLiveData?.observe(this, Observer {
            it.showSuccess
        })

    }

    private fun setStatusBar() {
        // Stored in the inherited mImmersionBar; dark font is off, and titleBar makes room for the
        // status bar above R.id.toolbar.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(false)
        mImmersionBar?.titleBar(R.id.toolbar)?.init()
    }

    /**
     * @方法说明：生成二维码bitMap
     * @参数：@param content   数据内容
     */
    private fun createQRCodeBitmap(
        content: String, width: Int, height: Int,
        character_set: String, error_correction_level: String, margin: String,
        color_black: Int, color_white: Int
    ): Bitmap? {
        // Empty content yields null, so the caller's image view gets no bitmap.
        if (TextUtils.isEmpty(content))
            return null
        /** 1.设置二维码相关配置 */
        var bitmap: Bitmap? = null
        // Negative sizes skip encoding entirely and the method returns null.
        if (width >= 0 && height >= 0)
            try {
                // ZXing reads these hints as strings, parsing the error level name and the margin
                // number itself.
                val hints = Hashtable<EncodeHintType, String>()
                /** 字符转码格式设置 */
                if (!TextUtils.isEmpty(character_set)) {
                    hints[EncodeHintType.CHARACTER_SET] = character_set
                }
                /** 容错率设置 */
                if (!TextUtils.isEmpty(error_correction_level)) {
                    hints[EncodeHintType.ERROR_CORRECTION] = error_correction_level
                }
                /** 空白边距设置 */
                if (!TextUtils.isEmpty(margin)) {
                    hints[EncodeHintType.MARGIN] = margin
                }
                /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
                val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
                /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
                val pixels = IntArray(width * height)
                // Pixels are stored row by row: row i, column j goes to i * width + j, so in a
                // 72-wide code row 2, column 5 lands at index 149.
                for (i in 0 until height) {
                    for (j in 0 until width) {
                        if (matrix.get(j, i)) {
                            /** 设置自定义二维码颜色 */
                            pixels[i * width + j] = color_black
                        } else {
                            /** 设置自定义二维码背景色 */
                            pixels[i * width + j] = color_white
                        }
                    }
                }
                /** 4.创建bitmap对象,根据像素数组设置bitmap每个像素点的颜色值,之后返回bitmap对象 */
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // A stride of width matches the row-by-row layout of pixels, starting at offset 0.
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            } catch (e: WriterException) {
                // Only encoding failures are caught; bitmap stays null and null is returned.
                e.printStackTrace()
            }

        return bitmap
    }

    private fun share() {
        share = ShareManager.with(this, supportFragmentManager)
        // Routes the dialog's selection to selectType on this activity.
        share!!.shareDialog.setListener(this)
        share!!.shareDialog()
    }

    override fun onLazyClick(v: View) {
        // Compares the clicked view by identity with the views found by id.
        if (v == findViewById<AppCompatImageView>(R.id.back_iv)) {
            finish()
        } else if (v == findViewById<ConstraintLayout>(R.id.share_layout)) {
            share()
        }
    }

    /**
     * save chooses a file save over sharing; type picks the share target and is not used when
     * saving.
     */
    private fun createBitmap(save: Boolean, type: Int) {
        val shareLayout = findViewById<View>(R.id.share_layout)
        val img = shareLayout.findViewById<View>(R.id.back_iv)
        // The back button and title are hidden so they do not show up in the captured image, and
        // are made visible again after capture.
        img.visibility = View.GONE
        val title = shareLayout.findViewById<View>(R.id.top_name_tv)
        title.visibility = View.GONE
        // Waits 1000 ms so the captured layout has the back button and title hidden.
        Handler().postDelayed({
            val bitmap = BitmapUtil.drawMeasureView(shareLayout)
            // If no bitmap is produced, nothing is saved or shared, but the hidden views are still
            // restored.
            if (bitmap != null) {
                if (save) {
                    val path = FileUtil.saveBitmap(bitmap)
                    updateLivePhoto(path)
                    longToast(this@CircleShareActivity, "保存成功")
                } else {
                    shareInfoModel.image = bitmap
                    // The image reaches ShareManager through shareInfoModel, so it is assigned
                    // before either share call.
                    share!!.shareInfoModel = shareInfoModel
                    if (type == 0) {
                        share!!.shareWx()
                    } else if (type == 1) {
                        share!!.shareWxCircle()
                    }
                }
            }
            shareLayout.destroyDrawingCache()
            val img = shareLayout.findViewById<View>(R.id.back_iv)
            img.visibility = View.VISIBLE
            val title = shareLayout.findViewById<View>(R.id.top_name_tv)
            title.visibility = View.VISIBLE
        }, 1000)

    }


    override fun selectType(type: Int) {
        // 0 and 1 share the image, 2 saves it; any other value does nothing.
        if (type == 0 || type == 1) {
            createBitmap(false,type)
        } else if (type == 2) {
            // Saving needs storage write permission; when it is missing, this call only requests
            // it with code 1 and does not save.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
            } else {
                createBitmap(true,type)
            }
        }
    }

}
