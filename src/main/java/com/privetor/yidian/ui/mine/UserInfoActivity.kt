/*
 * Shows the signed-in user's profile and lets the user change the name, signature, age, city and
 * avatar. initData takes the user from UserManager and setUserData fills the labels. Row clicks
 * open edit screens, an image picker or a city wheel. Edits made on other screens come back
 * through shared live data that this activity observes in onChanged. An avatar is shown locally,
 * then uploaded once an OSS token is ready, and the result is passed through a Handler back to the
 * main thread. City and avatar changes are sent to the server through UserViewModel and published
 * on UpdateUserLiveData.
 */
package com.privetor.yidian.ui.mine

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.Constants
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.ext.loge
import com.privetor.yidian.listener.LoadListener
import com.privetor.yidian.listener.OssTokenCallbackListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.UpdateUserModel
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.login.fragment.dialog.FgBottomSheet
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.chat.EMClient
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import java.lang.ref.WeakReference

/**
 * Acts as its own click listener and as the single observer for three shared live data sources.
 * onChanged tells their values apart by type.
 */
class UserInfoActivity : BaseVMActivity<UserViewModel>(), OnLazyClickListener, Observer<Any> {

    /**
     * Set once in initData. onChanged writes to UserManager.instance.user, not to this field,
     * while UploadHandler writes to both.
     */
    private var user: UserModel? = null
    /**
     * Set by a successful upload and read with a non-null assertion when UploadHandler handles
     * message 1.
     */
    private var avatar: String? = null
    private val mCityPickerView = CityPickerView()
    /**
     * Cropped path of the last picked image, kept so the token callbacks can upload it later.
     */
    var cutPath: String? = null

    override fun initView() {
        setStatusBar()
    }

    override fun initData() {
        user = UserManager.instance.user
        mCityPickerView.init(this)
        setUserData()
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.re_avatar_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.re_nickname_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.re_age_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.re_sex_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.re_city_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.re_phone_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.re_sign_layout).setOnClickListener(this)
        // Each shared source is cleared before this activity starts observing it.
        UpdateUserAgeActivity.updateModel.clearLiveData()
        UpdateUserNameActivity.updateModel.clearLiveData()
        OSSUtil.uploadLiveData.clearLiveData()
        UpdateUserAgeActivity.updateModel.observe(this, this)
        UpdateUserNameActivity.updateModel.observe(this, this)
        OSSUtil.uploadLiveData.observe(this, this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_user_info
    }

    override fun providerVMClass(): Class<UserViewModel> {
        return UserViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        // A result whose showType is 1 logs the user out of the chat client and UserManager, opens
        // the splash screen and closes this one. showSuccess is read but not acted on.
        mViewModel?.uiModel?.observe(this, Observer {
            it.showSuccess?.let { }
            if (it.showType == 1) {
                EMClient.getInstance().logout(true);
                UserManager.instance.logout()
                RouteManager.instance.toSplash(this)
                this.finish()
            }
            it.showError?.let { error ->
                loge(error)
            }
        })

    }

    companion object {
        /**
         * Receives the whole updated user after an avatar upload or a city pick, so other screens
         * can refresh.
         */
        val UpdateUserLiveData: CleanLiveData<UserModel> = CleanLiveData()
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(findViewById<ConstraintLayout>(R.id.title_layout))?.init()
    }

    private fun setUserData() {
        findViewById<AppCompatTextView>(R.id.user_name_tv).text = user?.name
        findViewById<AppCompatTextView>(R.id.user_phone_tv).text = user?.mobile
        findViewById<AppCompatTextView>(R.id.user_sign_tv).text = user?.signature

        // Age 0 or none hides the label instead of indexing.
        if ((user?.age ?: 0) == 0) {
            findViewById<AppCompatTextView>(R.id.user_age_tv).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.user_age_tv).visibility = View.VISIBLE
            var ageValue = user?.age!!
            user?.age?.let {
                if (ageValue == 1) {
                    ageValue = 2
                }
                val ageList = deleteItem(0, Constants.ages)
                findViewById<AppCompatTextView>(R.id.user_age_tv).text = ageList[ageValue - 2]
            }
        }

        // Requires a user with a non-null sex. Values other than 1 and 2 leave the label as it is
        // in the layout.
        if (user?.sex!! == 1) {
            findViewById<AppCompatTextView>(R.id.user_sex_tv).text = "男"
        } else if (user?.sex!! == 2) {
            findViewById<AppCompatTextView>(R.id.user_sex_tv).text = "女"
        }

        // The red marker is shown only while the city is empty.
        if (!TextUtils.isEmpty(user?.city)) {
            findViewById<AppCompatImageView>(R.id.red_iv).visibility = View.INVISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.red_iv).visibility = View.VISIBLE
        }

        findViewById<AppCompatTextView>(R.id.city_tv).text = user?.city

        // A stored avatar is a path that OSSUtil.getFullUrl turns into a URL to load. Otherwise
        // the default avatar image is loaded.
        if (!TextUtils.isEmpty(user?.avatar)) {
            Glide.with(this)
                .load(OSSUtil.getFullUrl(user?.avatar))
                .apply(GlideUtils.getAvatarImageRequestOptions(16))
                .into(findViewById<AppCompatImageView>(R.id.avatar_iv))
        } else {
            Glide.with(this)
                .load(R.mipmap.ic_default_avatar)
                .apply(GlideUtils.getAvatarImageRequestOptions(16))
                .into(findViewById<AppCompatImageView>(R.id.avatar_iv))
        }
    }

    /**
     * Returns a copy of itemArr with the element at position removed, so it has one fewer element.
     * For example, ["a","b","c"] with position 0 gives ["b","c"]. itemArr must not be empty, since
     * a size of -1 cannot be allocated.
     */
    private fun deleteItem(position: Int, itemArr: Array<String>): Array<String?> {
        val newItem = arrayOfNulls<String>(itemArr.size - 1)

        for (i in newItem.indices) {

            if (i < position) {
                newItem[i] = itemArr[i]
            } else {
                newItem[i] = itemArr[i + 1]
            }
        }
        return newItem
    }

    /**
     * The type codes passed to toUpdateUser (0 for name, 1 for signature) are the same codes that
     * onChanged switches on. The sex and phone rows do nothing.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.re_avatar_layout -> {
                //显示选择弹窗
                FgBottomSheet().showBottomDialog(this, MyResultCallback())
            }
            R.id.re_nickname_layout -> {
                RouteManager.instance.toUpdateUser(this, 0, user?.name!!)
            }
            R.id.re_age_layout -> {
                RouteManager.instance.toUpdateUserAge(this)
            }
            R.id.re_sex_layout -> {
            }
            R.id.re_city_layout -> {
                cityWheel()
            }
            R.id.re_phone_layout -> {
            }
            R.id.re_sign_layout -> {
                // A missing signature opens the editor with an empty string.
                if (user?.signature != null) {
                    RouteManager.instance.toUpdateUser(this, 1, user?.signature!!)
                } else
                    RouteManager.instance.toUpdateUser(this, 1, "")
            }
            R.id.ivBack -> this.finish()
        }
    }

    /**
     * Updates both the label and UserManager.instance.user, but does not call setUserData again.
     */
    override fun onChanged(t: Any?) {
        if (t is UpdateUserModel) {
            val bean = t
            when (bean.type) {
                0 -> {
                    findViewById<AppCompatTextView>(R.id.user_name_tv).text = bean.content
                    UserManager.instance.user?.name = bean.content
                }
                1 -> {
                    findViewById<AppCompatTextView>(R.id.user_sign_tv).text = bean.content
                    UserManager.instance.user?.signature = bean.content
                }
                // Uses the same indexing as setUserData but without mapping 1 to 2, so content
                // must parse as an integer of at least 2. For example, "3" shows ageList[1], which
                // is Constants.ages[2].
                2 -> {
                    val ageList = deleteItem(0, Constants.ages)
                    findViewById<AppCompatTextView>(R.id.user_age_tv).text =
                        ageList[bean.content.toInt() - 2]
                    UserManager.instance.user?.age = bean.content.toInt()
                }
            }
        }
    }

    /**
     * Only the first picked item is used. Its cropped image is shown before any upload starts.
     */
    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            cutPath = result[0].cutPath
            Glide.with(this@UserInfoActivity)
                .load(result[0].cutPath)
                .apply(GlideUtils.getAvatarImageRequestOptions(16))
                .into(findViewById<AppCompatImageView>(R.id.avatar_iv))

            // When ifAvatarOssToken is false, OSS is initialised first; otherwise a token is
            // fetched. Both paths upload cutPath on success and show a toast on failure.
            if (!OSSUtil.getInstance().ifAvatarOssToken()) {
                OSSUtil.getInstance().initOss(this@UserInfoActivity, 1, object : OssTokenCallbackListener {
                    override fun tokenFailed() {
                        showToast("更新失败")
                    }

                    override fun tokenSuccess() {
                        cutPath?.let {
                            uploadAvatar(it)
                        }
                    }
                })
            } else {
                OSSUtil.getInstance().getOssToken(this@UserInfoActivity, 1, object : OssTokenCallbackListener {
                    override fun tokenFailed() {
                        showToast("更新失败")
                    }

                    override fun tokenSuccess() {
                        cutPath?.let {
                            uploadAvatar(it)
                        }
                    }
                })
            }

        }


        override fun onCancel() {
        }
    }

    fun uploadAvatar(chooseFilePath: String) {
        // The object name is the MD5 of the local path plus ".jpg", so picking the same path again
        // produces the same name.
        val imageName = if (!TextUtils.isEmpty(chooseFilePath))
            EncryptUtils.getMD5(chooseFilePath) + ".jpg"
        else
            ""
        if (TextUtils.isEmpty(imageName)) {
            showToast("选中图片有误，请重新选择")
            return
        }
        if (TextUtils.isEmpty(chooseFilePath)) {
            showToast("选中图片有误，请重新选择")
            return
        }

        upLoadImage(chooseFilePath, imageName)

    }

    private fun upLoadImage(newPath: String, imageName: String) {

        // Results are sent to the handler as message 1 (success) or 2 (failure). A download
        // failure is ignored.
        OSSUtil.uploadImageToOss(newPath, imageName, 1, object : LoadListener {
            override fun onUpLoadSuccess(imageUrl: String?, videoUrl: String?, imageUUID: String?, videoUUID: String?) {
                avatar = imageUrl
                val msg = Message.obtain()
                msg.what = 1
                handler.sendMessage(msg)
            }

            override fun onDownloadFailed() {
            }

            override fun onUploadFailed() {
                val msg = Message.obtain()
                msg.what = 2
                handler.sendMessage(msg)
            }

        })
    }

    /**
     * Created while the activity is constructed, so handled messages run on that thread's looper.
     */
    private val handler: Handler = UploadHandler(this)


    /**
     * Holds the activity weakly. If the activity has been collected, a pending message is dropped.
     */
    private class UploadHandler(activity: UserInfoActivity) : Handler() {
        private val mActivity: WeakReference<UserInfoActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            mActivity.get()?.apply {
                when (msg.what) {
                    1 -> {
                        // The server update is sent only when the network is available. The local
                        // user and UpdateUserLiveData are updated in either case.
                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                            val userPostBean = UserPostBean(0,
                                avatar!!, "", 0.0, "", 0.0, "", 0,
                                "", 0, 3)
                            this.mViewModel?.updateUser(userPostBean)
                        }

                        user?.avatar = avatar!!
                        UserManager.instance.user?.avatar = avatar!!
                        UpdateUserLiveData.setValue(UserManager.instance.user)
                    }
                    2 -> {
                        showToast("上传失败,请重新上传")
                        // On failure, the loading state is cancelled and a toast asks for another
                        // upload.
                        cancelLoading()
                    }
                }
            }
        }
    }

    private fun cityWheel() {
        // Shows only province and city wheels, starting at 北京市.
        val config = CityConfig.Builder()
            .title("")
            .visibleItemsCount(5)
            .province("北京市")
            .city("北京市")
            .provinceCyclic(false)
            .cityCyclic(false)
            .setCityWheelType(CityConfig.WheelType.PRO_CITY)
            .setLineHeigh(0)
            .setLineColor("FFFFFFFF")
            .cancelTextColor("#1E1F2E")
            .cancelTextSize(18)
            .confirTextColor("FDDB50")
            .confirmTextSize(18)
            .drawShadows(true)
            .titleBackgroundColor("FFFFFF")
            .setCustomItemLayout(R.layout.item_city)
            .setCustomItemTextViewId(R.id.item_city_name_tv)
            .setShowGAT(true)
            .build()
        mCityPickerView.setConfig(config)
        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {

            override fun onSelected(
                province: ProvinceBean,
                city: CityBean,
                district: DistrictBean
            ) {
                super.onSelected(province, city, district)

                // Keeps the text before the first "市". For example, "北京市" becomes "北京".
                findViewById<AppCompatTextView>(R.id.city_tv).text = city.name.split("市")[0]
                // The city saved in UserManager is read back from the label, so it is the
                // shortened name.
                UserManager.instance.user?.city = findViewById<AppCompatTextView>(R.id.city_tv).text.toString()
                UpdateUserLiveData.setValue(UserManager.instance.user)

                // Picking a city hides the red marker, just as a non-empty city does in
                // setUserData.
                findViewById<AppCompatImageView>(R.id.red_iv).visibility= View.INVISIBLE

                // Offline, only a toast is shown, but the label, UserManager and
                // UpdateUserLiveData have already changed.
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // The city label is sent on its own, and also with the province name and a
                    // space in front of it.
                    val userPostBean = UserPostBean(0,
                        "",
                        findViewById<AppCompatTextView>(R.id.city_tv).text.toString(),
                        null,
                        province.name + " " + findViewById<AppCompatTextView>(R.id.city_tv).text.toString(),
                        null,
                        "",
                        0,
                        "",
                        0,
                        4)
                    this@UserInfoActivity.mViewModel?.updateUser(userPostBean)
                } else {
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
        mCityPickerView.showCityPicker()
    }

    /**
     * Detaches this activity from the three shared sources it began observing in initListener.
     */
    override fun onDestroy() {
        super.onDestroy()
        OSSUtil.uploadLiveData.removeObserver(this)
        UpdateUserAgeActivity.updateModel.removeObserver(this)
        UpdateUserNameActivity.updateModel.removeObserver(this)

    }


}
