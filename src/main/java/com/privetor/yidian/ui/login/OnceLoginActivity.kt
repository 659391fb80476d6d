/*
 * Runs a one-tap phone-number login through the JVerification SDK as soon as an instance is
 * constructed. loginAuth first installs a custom authorization page with setUIConfig, then starts
 * the SDK login. When the SDK returns a token, a coroutine in loginScope posts it to onceLogin as
 * a JSON body built by encaseBean. On success it starts the IM login, saves the user, routes by
 * loginStatus and closes the authorization page two seconds later. Failed requests and other SDK
 * result codes send the user to the initial login screen.
 */
package com.privetor.yidian.ui.login

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.VerifyListener
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.Constants
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.ext.loge
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.bean.post.LoginPostBean
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.util.NotchScreenUtil
import com.privetor.yidian.util.PreferencesUtil
import com.privetor.yidian.util.SystemUtil
import com.google.gson.Gson
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.luck.picture.lib.tools.ScreenUtils
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class OnceLoginActivity(activity: Activity) {
    /**
     * Read only by setUIConfig, for the notch check. Because init has already built the page,
     * assigning a new activity later does not change the current authorization page.
     */
    var activity = activity
    /**
     * MainScope runs launched work on the main thread. The handler catches anything a launched
     * coroutine throws, such as a failed onceLogin or updateUser call, logs it and shows the
     * network-error toast. The navigation and dismiss steps after the throw point are then
     * skipped.
     */
    private val loginScope = MainScope() + CoroutineExceptionHandler { _, e ->
        loge(e.toString())
        AlertUtil.showToast(PriveTorApplication.mContext.resources.getString(R.string.net_error_txt))
    }

    /**
     * Construction alone starts the flow, so callers only need to create the object.
     */
    init {
        loginAuth()
    }

    /**
     * 设置极光一键登录UI界面
     */
    private fun setUIConfig() {
        // Custom "use another phone number" entry, centred horizontally and pushed down 500 dp
        // from the top.
        val tvOtherPhone = TextView(PriveTorApplication.application)
        tvOtherPhone.text = "使用其他手机号"
        tvOtherPhone.textSize = 16f
        tvOtherPhone.setTextColor(PriveTorApplication.application.resources.getColor(R.color.white))
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // dpToPx scales by screen density, so on a 3.0-density screen the top margin becomes 1500
        // px.
        lp.setMargins(0, SystemUtil.dpToPx(PriveTorApplication.application, 500), 0, 0)
        tvOtherPhone.layoutParams = lp
        val loginBgView = LayoutInflater.from(PriveTorApplication.application)
            .inflate(R.layout.layout_login_bg, null, false)
        val pl = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        loginBgView.layoutParams = pl

        var ivReturn = ImageView(PriveTorApplication.application)
        // The back button is 24 dp square. setMargins takes raw pixels, so the 20/20 margins do
        // not scale with density.
        var rrlParams = RelativeLayout.LayoutParams(
            ScreenUtils.dip2px(
                PriveTorApplication.mContext,
                24F
            ), ScreenUtils.dip2px(PriveTorApplication.mContext, 24F)
        )
        rrlParams.setMargins(20, 20, 0, 0)
        ivReturn.setImageResource(R.mipmap.ic_back_black)
        ivReturn.layoutParams = rrlParams
        val loadingView =
            ImageView(PriveTorApplication.application) //设置自定义loading图片（imageview）隐私条款统一布局中使用loading图
        loadingView.setImageResource(R.drawable.umcsdk_load_dot_white)
        val loadLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        loadLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        loadingView.layoutParams = loadLayoutParams
        val anim = AnimationUtils.loadAnimation(
            PriveTorApplication.application,
            R.anim.anim_alpha_in
        )//自定义loading动画
        // The status bar is hidden only on screens without a notch and is kept on notched screens.
        val statusBarHidden = !NotchScreenUtil.hasNotchScreen(activity)//是否隐藏状态栏

        // This config must be registered before JVerificationInterface.loginAuth opens the page.
        // Both privacy links share a base read from the cdn.rule.url system property, with a
        // fallback default. The privacy state is set to true while its checkbox is hidden. The two
        // custom views are added in order: the full-screen background first, then the tappable
        // text on top of it.
        JVerificationInterface.setCustomUIWithConfig(
            JVerifyUIConfig.Builder()
                .setLoadingView(loadingView, anim)//loading（imageview）和动画
                .setStatusBarHidden(statusBarHidden)
                .setStatusBarDarkMode(false)
                .setStatusBarTransparent(false)
                .setNavHidden(true)
                .setLogoWidth(64)//logo
                .setLogoHeight(94)
                .setLogoOffsetY(156)
                .setLogoImgPath("ic_logo_login")
                .setLogBtnOffsetY(431)//按钮y偏移
                .setLogBtnWidth(320)//按钮宽高
                .setLogBtnHeight(50)
                .setLogBtnText("使用本机号码登录/注册")//按钮文案
                .setLogBtnTextSize(20)//按钮文字大小
                .setLogBtnTextColor(PriveTorApplication.application.resources.getColor(R.color.color_1E1F2E))//按钮文字颜色
                .setLogBtnImgPath("draw_18_w_bg")//按钮图片路径
                .setSloganHidden(true)
                .setNumberColor(Color.WHITE)
                .setNumFieldOffsetY(347)
                .setNumberSize(24)
                .setCheckedImgPath("icon_check")
                .setAppPrivacyOne("一点用户协议", System.getProperty("cdn.rule.url", "https://cdn.sample-app.example/") + "user_rule.html")
                .setAppPrivacyTwo("隐私政策", System.getProperty("cdn.rule.url", "https://cdn.sample-app.example/") + "privacy_rule.html")
                .setPrivacyCheckboxSize(16)
                .setPrivacyTextSize(14)
                .setPrivacyOffsetY(36)
                .setPrivacyState(true)
                .setPrivacyUnderlineText(true)
                .setPrivacyOffsetX(20)
                .setPrivacyCheckboxHidden(true)
                .setPrivacyText("登录即代表同意", "和", "、", "并使用本机号码登录")
                .setAppPrivacyColor(
                    PriveTorApplication.application.resources.getColor(R.color.white),
                    PriveTorApplication.application.resources.getColor(R.color.white)
                )
                .setPrivacyStatusBarDarkMode(true)//隐私页面状态栏是否暗色模式
                .setPrivacyStatusBarTransparent(false)//隐私页面状态栏是否透明
                .setPrivacyStatusBarColorWithNav(true)//隐私页面状态栏颜色是否和导航栏一致
                .setPrivacyNavColor(Color.WHITE)
                .setPrivacyNavTitleTextColor(PriveTorApplication.application.resources.getColor(R.color.color_1E1F2E))
                .setPrivacyNavTitleTextSize(18)
                .setPrivacyNavReturnBtn(ivReturn)
                .addCustomView(loginBgView, false, null)
                .addCustomView(tvOtherPhone, false, object : JVerifyUIClickCallback {
                    // Opens the regular login screen through RouteManager, passing true as the
                    // first flag and false for the rest; the authorization page is not dismissed
                    // here.
                    override fun onClicked(context: Context?, view: View?) {
                        RouteManager.getInstance()
                            .toLogin(
                                PriveTorApplication.application,
                                true,
                                false,
                                false,
                                false,
                                false
                            )
                    }
                })
                .build()
        )
    }

    /**
     * 一键登录激活
     */
    private fun loginAuth() {
        // Must run first so that the SDK uses the custom page for this login.
        setUIConfig()
        val settings =
            LoginSettings()
        // With auto-finish off, the SDK leaves the authorization page open after a result. This
        // class closes it itself, either after a 2-second delay on success or immediately when the
        // request fails.
        settings.isAutoFinish = false
        // 10 * 1000 = 10000 ms, the SDK's wait limit for this login attempt.
        settings.timeout = 10 * 1000
        JVerificationInterface.loginAuth(
            PriveTorApplication.application,
            settings,
            object : VerifyListener {
                // Only 6000 carries a usable token. Code 6002 is deliberately left with no action,
                // and every other code routes to the initial login screen.
                override fun onResult(code: Int, token: String?, operator: String?) {
                    // 6000时token为一键登录凭证
                    if (code == 6000) {
                        // Without a network, only a toast is shown and the authorization page
                        // stays open.
                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                            val androidID =
                                SystemUtil.getAndroidID()
                            // The one-tap token goes into the last field, alongside the platform
                            // "android" and the device's Android ID.
                            val bean = LoginPostBean("", "", "android", androidID, "", token!!)
                            loginScope.launch {
                                val response =
                                    PriveTorRetrofit.service.onceLogin(
                                        encaseBean(bean))
                                // loginIm only starts an asynchronous IM login, so saveUser and
                                // the routing below do not wait for it.
                                if (response.isSuccess()) {
                                    loginIm(response.data!!)
                                    UserManager.getInstance().saveUser(response.data!!)
                                    // Any loginStatus other than 1 goes to the main screen at
                                    // index 0. Status 1 sets the firstPanelCard preference, may
                                    // bind an invite code, then opens the login screen with all
                                    // flags false.
                                    if (response.data!!.loginStatus != 1) {//判断玩家登录状态
                                        RouteManager.getInstance()
                                            .toMain(PriveTorApplication.mContext, 0)
                                    } else {
                                        PreferencesUtil("firstPanelCard", false).setPreferences(true)
                                        // Binding is attempted only when an invite code is
                                        // non-zero and the network is up. A failed response is
                                        // just not logged, and the navigation still follows.
                                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext) && Constants.inviteCode != 0) {
                                            val userBean =
                                                UserPostBean(
                                                    0,
                                                    "",
                                                    "",
                                                    0.0,
                                                    "",
                                                    0.0,
                                                    "",
                                                    0,
                                                    "",
                                                    Constants.inviteCode,
                                                    6
                                            )
                                            // This shadows the outer response; the bind result is
                                            // used only for the success log.
                                            val response: BaseResponse<String?> =
                                                PriveTorRetrofit.service.updateUser(
                                                    encaseBean(userBean)
                                                )
                                            if (response.isSuccess()) {
                                                loge("绑定邀请码成功")
                                            }
                                        }
                                        RouteManager.getInstance()
                                            .toLogin(
                                                PriveTorApplication.mContext,
                                                false,
                                                false,
                                                false,
                                                false,
                                                false
                                            )
                                    }
                                    // Handler() binds to the current thread's looper, which is the
                                    // main thread inside MainScope. The page is closed 2000 ms
                                    // later, after the next screen has been started.
                                    Handler().postDelayed(
                                        {
                                            JVerificationInterface.dismissLoginAuthActivity()
                                        },
                                        2000
                                    ) //延迟两秒关闭授权页
                                } else {
                                    // On a failed login response, the page closes at once before
                                    // routing to the initial login screen.
                                    JVerificationInterface.dismissLoginAuthActivity()
                                    RouteManager.getInstance()
                                        .toInitLogin(PriveTorApplication.mContext)
                                }
                            }
                        } else {
                            AlertUtil.showToast(PriveTorApplication.mContext.resources.getString(R.string.net_error_txt))
                        }
                    } else if (code == 6002) {
                    } else {
                        // Any SDK code other than 6000 and 6002 lands here, including failure
                        // codes.
                        RouteManager.getInstance()
                            .toInitLogin(PriveTorApplication.mContext)
                    }
                }
            })
    }

    /**
     * 登录IM
     */
    internal fun loginIm(user: UserModel) {
        //登录即时通信Im系统
        val userId = user.userId.toString()
        // Takes the last six characters of the user id; a shorter id is used whole. For example,
        // userId 1234567890 gives "567890".
        var id = userId.takeLast(6)
        // The IM password is the lowercase MD5 of the id suffix followed by imSecret; for userId
        // 1234567890 it hashes "567890" + imSecret. The IM account name is the full userId.
        id = EncryptUtils.MD5(id + user.imSecret).toLowerCase(Locale.getDefault())
        EMClient.getInstance().login(userId, id, object : EMCallBack {
            override fun onSuccess() {
                // Loads the stored conversations into memory once the IM session is up.
                EMClient.getInstance().chatManager().loadAllConversations()
                loge("Success")
            }

            override fun onProgress(progress: Int, status: String?) {

            }

            // Errors are only logged, with no retry and no user-visible message.
            override fun onError(code: Int, message: String?) {
                if (message != null) {
                    loge(message)
                }
                loge(code.toString())
            }

        })
    }

    /**
     * 参数封装
     */
    internal fun encaseBean(bean: Any): RequestBody {
        // The literal is a well-formed media type, so toMediaTypeOrNull returns a value rather
        // than null.
        val JSON =
            "application/json; charset=utf-8".toMediaTypeOrNull()
        // Gson serializes the bean's fields to JSON, and OkHttp encodes that string using the
        // utf-8 charset declared in the media type.
        return RequestBody.create(JSON, Gson().toJson(bean))
    }
}
