/*
 * Shows a circle's share card, with its avatar, name and a fixed QR code, and calls ShareManager's
 * shareDialog as soon as the data is loaded. This activity is the dialog's OnShareSelectListener,
 * so a selection arrives in selectType, which hands off to createBitmap. That method hides the
 * back button and title, waits one second and renders root_layout into a bitmap. It then either
 * saves the bitmap to a file or puts it into shareInfoModel and calls the matching ShareManager
 * method. The circle read in initData and the ShareManager built in share are state that these
 * later paths depend on.
 */
package com.privetor.yidian.ui.circle

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.View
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
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.gyf.immersionbar.ImmersionBar
import android.graphics.Bitmap
import kotlinx.android.synthetic.main.act_circle_share.*
import java.util.Hashtable

class CircleShareActivity : BaseVMActivity<PanelViewModel>(),
    OnLazyClickListener, OnShareSelectListener {

    /**
     * Read from the "circle" intent extra in initData. Later code dereferences it with !!, so the
     * activity must be started with that extra or a NullPointerException is thrown.
     */
    private var circle: CircleModel? = null

    /**
     * Rebuilt by every call to share(). createBitmap's delayed task uses whichever instance is
     * current when it runs.
     */
    private var share: ShareManager? = null

    override fun initView() {
        setStatusBar()
    }

    override fun initData() {
        circle = intent.getParcelableExtra("circle")

        // The avatar loads only when a path is present.
        if (!TextUtils.isEmpty(circle!!.circleAvatar)) {
            Glide.with(this)
                .load(OSSUtil.getFullUrl(circle!!.circleAvatar))
                .apply(GlideUtils.getImageRequestOptions(2)).into(dyn_iv)
        }

        circle_name_tv.text = "圈子：${circle!!.circleName}"

        // Encodes a constant string at 72 by 72 pixels, with error correction level "H" and margin
        // "0", drawn black on white.
        mine_qr_iv.setImageBitmap(
            createQRCodeBitmap(
                "https://www.share.example", 72, 72,
                "UTF-8", "H", "0", Color.BLACK, Color.WHITE
            )
        )

        // Runs right away, so the dialog does not wait for a tap on share_layout.
        share()
    }

    /**
     * Both views go to onLazyClick, which tells them apart by reference.
     */
    override fun initListener() {
        back_iv.setOnClickListener(this)
        share_layout.setOnClickListener(this)
    }

    override fun providerVMClass(): Class<PanelViewModel>? {
        return PanelViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel?.uiModelLiveData?.observe(this, Observer {
            if (it.showSuccess != null) {

            }
        })
    }

    /**
     * titleBar on title_layout lets ImmersionBar adjust the title for the status bar, and init
     * applies the settings.
     */
    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(R.id.title_layout)?.init()
    }

    /**
     * Returns null on empty content, a negative size or a WriterException. Otherwise it returns a
     * width by height ARGB_8888 bitmap with one pixel per matrix cell.
     */
    private fun createQRCodeBitmap(
        content: String, width: Int, height: Int,
        character_set: String, error_correction_level: String,
        margin: String, color_black: Int, color_white: Int
    ): Bitmap? {
        if (TextUtils.isEmpty(content)) {
            return null
        }
        if (width < 0 || height < 0) {
            return null
        }

        try {
            // Each hint is added only when its string is non-empty, so an empty argument leaves
            // ZXing's default for that hint.
            val hashtable = Hashtable<EncodeHintType, Any>()

            if (!TextUtils.isEmpty(character_set)) {
                hashtable[EncodeHintType.CHARACTER_SET] = character_set
            }
            if (!TextUtils.isEmpty(error_correction_level)) {
                hashtable[EncodeHintType.ERROR_CORRECTION] = error_correction_level
            }
            if (!TextUtils.isEmpty(margin)) {
                hashtable[EncodeHintType.MARGIN] = margin
            }
            val matrix = QRCodeWriter()
                .encode(content, BarcodeFormat.QR_CODE, width, height, hashtable)

            // Pixels are stored row by row. For 72 by 72, cell (x=3, y=2) lands at index 2*72+3 =
            // 147.
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = color_black
                    } else {
                        pixels[y * width + x] = color_white
                    }
                }
            }

            val bitmap = Bitmap.createBitmap(
                width, height,
                Bitmap.Config.ARGB_8888
            )
            // The stride equals the width because the array has no row padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * One model is reused by every share, and each capture overwrites its image before it is
     * handed to share.
     */
    private var shareInfoModel = ShareInfoModel()

    /**
     * The new manager replaces the old one, and this activity becomes the dialog's listener.
     */
    private fun share() {
        share = ShareManager.with(this, supportFragmentManager)
        share!!.shareDialog.setListener(this)
        share!!.shareDialog()
    }

    override fun onLazyClick(v: View) {
        when {
            v === back_iv -> finish()
            v === share_layout -> share()
        }
    }

    /**
     * save picks the file path over sharing. type is read only on the share path, where 0 to 3
     * pick the target and any other value shares nothing.
     */
    private fun createBitmap(save: Boolean, type: Int) {
        val view: View = findViewById(R.id.root_layout)

        val backView: View = view.findViewById(R.id.back_iv)
        val topNameView: View = view.findViewById(R.id.top_name_tv)

        // Hide the back button and title while the view is captured
        backView.visibility = View.GONE
        topNameView.visibility = View.GONE

        // The one-second delay gives the hidden views time to leave the layout before root_layout
        // is drawn.
        Handler().postDelayed(Runnable {
            val bitmap: Bitmap? = BitmapUtil.drawMeasureView(view)
            if (bitmap != null) {
                if (save) {
                    // bitmap was checked non-null above, so this assertion cannot throw.
                    val file = FileUtil.saveBitmap(bitmap!!)

                    updateLivePhoto(file)

                    longToast("保存成功")

                    // The first argument identifies the target: 5 for a local save and 1 to 4 for
                    // the four share calls below.
                    UMengStatisticsUtils.eventShare(5, "本地", 0L, circle?.circleId!!, 0L)
                } else {
                    shareInfoModel.image = bitmap
                    share!!.shareInfoModel = shareInfoModel

                    when (type) {
                        0 -> {
                            share!!.shareWx()

                            UMengStatisticsUtils.eventShare(1, "微信聊天", 0L, circle?.circleId!!, 0L)
                        }
                        1 -> {
                            share!!.shareWxCircle()

                            UMengStatisticsUtils.eventShare(2, "朋友圈", 0L, circle?.circleId!!, 0L)
                        }
                        2 -> {
                            share!!.shareQQ()

                            UMengStatisticsUtils.eventShare(3, "QQ好友", 0L, circle?.circleId!!, 0L)
                        }
                        3 -> {
                            share!!.shareQQZone()

                            UMengStatisticsUtils.eventShare(4, "QQ空间", 0L, circle?.circleId!!, 0L)
                        }
                    }
                }
            }
            // This runs whether or not a bitmap was produced, so the hidden views always come
            // back.
            view.destroyDrawingCache()

            backView.visibility = View.VISIBLE
            topNameView.visibility = View.VISIBLE
        }, 1000)
    }

    /**
     * Types 0 to 3 all share the captured card, passing the same type on. Type 4 saves it locally,
     * and other values do nothing.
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
                // Saving needs storage write permission. Without it, the permission is requested
                // and the method returns, so nothing is saved for this selection.
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                        1
                    )
                    return
                }
                createBitmap(true, type)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_circle_share
    }
}
