/*
 * Screen for creating a circle: it gathers an avatar, a name, an intro and a category, checks
 * them, and passes them to CircleViewModel.createCircle. The avatar is picked from a bottom sheet
 * and shown at once. An OSS token is then set up or fetched with type 3, and the file is uploaded.
 * A successful upload stores the remote URL in circleAvatar, and a failed one posts to a Handler
 * that shows a toast. The intro text comes back from ActCircleIntro through LiveData observed in
 * onChanged. When uiModel reports a Long success, the screen returns RESULT_OK.
 */
package com.privetor.yidian.ui.circle

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.privetor.yidian.R
import com.privetor.yidian.adapter.CreateCategoryListAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.LoadListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OssTokenCallbackListener
import com.privetor.yidian.model.bean.Category
import com.privetor.yidian.model.bean.post.CirclePostBean
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.login.fragment.dialog.FgBottomSheet
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.act_create_circle.*
import java.lang.ref.WeakReference

class ActCreateCircle : BaseVMActivity<CircleViewModel>(), OnLazyClickListener, Observer<Any>,
    TextWatcher {

    private var circleName: String? = null
    private var circleAvatar: String? = null
    /**
     * Starts empty rather than null, so the submit check can use isEmpty until the intro screen
     * sends text back.
     */
    private var circleIntro: String = ""
    /**
     * codeName and code are set together, first by loadCategoryData and then on each category
     * click, so they always name the same category.
     */
    private var codeName: String? = null
    private var code: String? = null

    /**
     * Local cropped image path from the picker; the token callbacks read this field, so a later
     * pick replaces the path that gets uploaded.
     */
    internal var cutPath: String? = null

    private val handler: Handler = UploadHandler(this)

    /**
     * Holds the activity only through a WeakReference, so a pending message does not keep a
     * finished screen alive. When the reference is gone, the message is dropped.
     */
    private class UploadHandler(activity: ActCreateCircle) : Handler() {
        private val mActivity: WeakReference<ActCreateCircle> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val act = mActivity.get() ?: return
            when (msg.what) {
                1 -> {
                }
                // Upload failure: shows a toast and stops the loading indicator that the submit
                // flow may have started.
                2 -> {
                    act.showToast("上传失败,请重新上传")
                    act.cancelLoading()
                }
            }
        }
    }

    /**
     * Index of the highlighted category; it must match the item loadCategoryData marks as checked.
     */
    private var currentPosition: Int = 0

    private var adapter: CreateCategoryListAdapter? = null

    override fun initView() {
        setStatusBar()
        initCategoryRecycler()
    }

    override fun initData() {
        loadCategoryData()
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        commit_btn.setOnClickListener(this)
        rule_btn.setOnClickListener(this)
        circle_intro_edit_tv.setOnClickListener(this)
        ic_take_phone.setOnClickListener(this)
        circle_edit_tv.addTextChangedListener(this)
        // Each LiveData is cleared before it is observed, because LiveData hands its latest value
        // to a new observer, so a value left from an earlier visit would otherwise be applied at
        // once.
        OSSUtil.uploadLiveData.clearLiveData()
        ActCircleIntro.circleIntro.clearLiveData()
        OSSUtil.uploadLiveData.observe(this, this)
        ActCircleIntro.circleIntro.observe(this, this)
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    private fun initCategoryRecycler() {
        adapter = CreateCategoryListAdapter(this@ActCreateCircle)
        adapter!!.setDoubleClick(false)
        category_recycler.setHasFixedSize(true)
        category_recycler.itemAnimator = null
        // Five categories per row.
        category_recycler.layoutManager = GridLayoutManager(this@ActCreateCircle, 5)
        category_recycler.isNestedScrollingEnabled = false
        category_recycler.adapter = adapter
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                // Tapping the already selected item does nothing. Any other tap moves the
                // highlight and copies that item's code and name.
                if (currentPosition != position) {
                    val categoryViewHolder: CreateCategoryListAdapter.CategoryViewHolder? =
                        holder as CreateCategoryListAdapter.CategoryViewHolder?
                    categoryViewHolder!!.setNotifyItem(position)
                    if (adapter!!.dataList != null) {
                        code = adapter!!.dataList!![position].code
                        codeName = adapter!!.dataList!![position].name
                    }
                    currentPosition = position
                }
            }

            override fun onLongItemClick(view: View, position: Int) {

            }
        })


    }

    private fun loadCategoryData() {
        val dataList = StringUtil.getCategoryList(this) as ArrayList<Category>
        // Drops the first category entry and preselects what becomes the new first one. For
        // example, [A, B, C] becomes [B, C] with B checked and used as the default code and name.
        dataList.removeAt(0)
        dataList[0]?.check = true
        adapter!!.setDataList(dataList)
        code = adapter!!.dataList!![0].code
        codeName = adapter!!.dataList!![0].name
        currentPosition = 0
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
            R.id.commit_btn -> {
                // Spaces are stripped from the name before validation. The checks run in order
                // (avatar, name, length of at least 2, intro, category, network), and only the
                // first one that fails shows a toast. For example, the name "a" stops at the
                // two-character check.
                circleName = StringUtil.replaceSpace(circle_edit_tv.text.toString())
                if (circleAvatar == null) {
                    longToast(this@ActCreateCircle, "请添加圈子头像")
                } else {
                    if (circleName == null) {
                        longToast(this@ActCreateCircle, "请添加圈子名称")
                    } else {
                        if (circleName!!.length < 2) {
                            longToast(this@ActCreateCircle, "圈子名称不能少于两个字")
                            return
                        }
                        if (circleIntro.isEmpty()) {
                            longToast(this@ActCreateCircle, "请添加圈子简介")
                        } else {

                            if (codeName == null) {
                                longToast(this@ActCreateCircle, "请选择圈子品类")
                            } else {
                                if (NetWorkUtils.isNetworkAvailable(this@ActCreateCircle)) {
                                    val bean =
                                        CirclePostBean(
                                            circleAvatar!!,
                                            circleIntro,
                                            circleName!!, code!!, codeName!!
                                        )
                                    // Progress, success and errors from this call arrive through
                                    // uiModel in startObserve.
                                    mViewModel?.createCircle(bean)
                                } else {
                                    longToast(this@ActCreateCircle, R.string.net_error_txt)
                                }
                            }
                        }
                    }
                }
            }
            R.id.rule_btn -> RouteManager.instance.toActCircleRule(this)
            // The current intro is passed along for editing. The edited text returns through
            // ActCircleIntro.circleIntro and lands in onChanged.
            R.id.circle_intro_edit_tv -> RouteManager.instance.toActCircleIntro(
                context = this,
                isCircleMain = true, circleId = 0, intro = circleIntro
            )
            R.id.ic_take_phone -> {
                FgBottomSheet().showBottomDialog(this, MyResultCallback())
            }
        }
    }

    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: List<LocalMedia>) {
            // Only the first picked item is used. Its cropped path is shown locally right away,
            // before any upload.
            cutPath = result[0].cutPath
            Glide.with(this@ActCreateCircle).load(result[0].cutPath)
                .apply(GlideUtils.circleAvatarImageRequestOptions).into(ic_take_phone)
            // With no circle OSS token, OSS is initialised; otherwise a token is fetched. Both
            // paths use type 3 and upload cutPath once the token is ready.
            if (!OSSUtil.getInstance().ifCircleOssToken()) {
                OSSUtil.getInstance().initOss(this@ActCreateCircle, 3, object : OssTokenCallbackListener{
                    override fun tokenSuccess() {
                        if (cutPath != null) {
                            uploadAvatar(cutPath!!)
                        }
                    }

                    override fun tokenFailed() {
                        showToast("更新失败")
                    }

                })
            } else {
                OSSUtil.getInstance().getOssToken(this@ActCreateCircle,3,object : OssTokenCallbackListener{
                    override fun tokenSuccess() {
                        if (cutPath != null) {
                            uploadAvatar(cutPath!!)
                        }
                    }

                    override fun tokenFailed() {
                        showToast("更新失败")
                    }

                })
            }


        }

        override fun onCancel() {
        }
    }


    /**
     * Both observed LiveData sources arrive here. Any String value is taken as the intro and shown
     * in the intro field.
     */
    override fun onChanged(t: Any?) {
        if (t is String) {
            circleIntro = t
            circle_intro_edit_tv.text = circleIntro
        }
    }

    override fun providerVMClass(): Class<CircleViewModel>? = CircleViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiModel?.observe(this, Observer {
            if (it.showProgress) {
                showLoading()
            }
            val showSuccess = it.showSuccess
            if (showSuccess != null) {
                cancelLoading()
                // Only a Long success value ends the screen with RESULT_OK. Any other non-null
                // success value only hides the loading indicator.
                if (showSuccess is Long) {
                    this@ActCreateCircle.setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            val showError = it.showError
            if (showError != null) {
                cancelLoading()
                longToast(this@ActCreateCircle, showError)
            }
        })
    }


    /**
     * The upload name is the MD5 of the local path plus ".jpg", so picking the same path again
     * gives the same object name. An empty path shows a toast and uploads nothing.
     */
    internal fun uploadAvatar(cutPath: String) {

        var newPath = cutPath
        var fileName = ""
        if (!TextUtils.isEmpty(cutPath)) {
            fileName = EncryptUtils.getMD5(newPath).toString() + ".jpg"
        }
        if (TextUtils.isEmpty(fileName)) {
            showToast("选中图片有误，请重新选择")
            return
        }

        if (TextUtils.isEmpty(newPath)) {
            showToast("选中图片有误，请重新选择")
            return
        }
        upLoadImage(newPath, fileName)
    }

    private fun upLoadImage(newPath: String, imageName: String) {
        OSSUtil.uploadImageToOss(newPath, imageName, 3, object : LoadListener {
            override fun onUpLoadSuccess(
                cameraImageUrl: String?, cameraVideoUrl: String?, imageUUID: String?,
                videoUUID: String?
            ) {
                // Setting circleAvatar here is what lets the submit check pass.
                circleAvatar = cameraImageUrl
                // Results go through the handler so the UI work runs on the looper of the thread
                // that built the activity.
                val message = Message.obtain()
                message.what = 1
                handler.sendMessage(message)
            }

            override fun onUploadFailed() {
                val message = Message.obtain()
                message.what = 2
                handler.sendMessage(message)
            }

            override fun onDownloadFailed() {
            }

        });
    }

    /**
     * Removes the observers on both LiveData objects once the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        OSSUtil.uploadLiveData.removeObserver(this)
        ActCircleIntro.circleIntro.removeObserver(this)
    }

    override fun getLayoutResId(): Int = R.layout.act_create_circle

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Caps the name at 10 characters. Truncating with setText fires this method again, with a
     * length of 10, so it does not keep repeating. If the cursor was past the new end, it is moved
     * to the end and a toast is shown. For example, typing an 11th character at the end gives a
     * cursor of 11, which becomes 10. A character pasted in the middle keeps its cursor and shows
     * no toast.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val editable: Editable? = circle_edit_tv?.text
        val len = editable!!.length
        if (len > 10) {
            var selEndIndex = Selection.getSelectionEnd(editable)
            //截取新字符串
            val newStr = editable.toString().substring(0, 10)
            circle_edit_tv?.setText(newStr)
            val newEditable: Editable? = circle_edit_tv?.text
            //新字符串的长度
            val newLen = newEditable!!.length
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = newEditable.length;
                AlertUtil.showToast("圈子名称最多10个字")

            }
            //设置新光标所在的位置
            Selection.setSelection(newEditable, selEndIndex)
        }
    }
}
