/*
 * Entry screen that decides where a launch goes. After skipping non-root launches, it sets a
 * full-screen bar and registers a JMLink handler that copies the invite code and aid link
 * parameters into shared statics. Once the rules dialog has been accepted, a 3 second delay routes
 * logged-in users by profile completeness and everyone else to init login or one-tap login. Until
 * acceptance, the dialog's open action starts that login step itself. The isFinish flag, set to 1
 * when one-tap login starts, makes the next onResume close this screen, and finish resets it.
 */
package com.privetor.yidian.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import cn.jiguang.jmlinksdk.api.JMLinkAPI
import cn.jiguang.jmlinksdk.api.JMLinkResponse
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.Constants
import com.privetor.yidian.R
import com.privetor.yidian.listener.OnLocalOpenListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.login.OnceLoginActivity
import com.privetor.yidian.ui.login.fragment.dialog.FgRuleDialog
import com.privetor.yidian.util.PrefsUtils
import com.gyf.immersionbar.ImmersionBar
import com.master.permissionhelper.PermissionHelper

class SplashActivity : AppCompatActivity() {
    private var permissionHelper: PermissionHelper? = null
    private var mContext: Activity? = null
    private var immersionBar: ImmersionBar? = null
    private var isFinish = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // When this activity is not the root of its task, it closes at once without any routing.
        if (!isTaskRoot) {
            finish()
            return
        }

        mContext = this
        setContentView(R.layout.act_splash)
        setStatusBar()

        initJMLink()
        initData()
    }


    override fun onResume() {
        super.onResume()
        // The flag is non-zero only after one-tap login was started, so coming back here from that
        // flow closes the splash.
        if (isFinish != 0) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val data = intent.data
        Log.e(localClassName, "data = $data")
        // Feeds a link that reaches the running activity to JMLink, which calls the handler
        // registered in initJMLink again.
        JMLinkAPI.getInstance().routerV2(data)
    }


    private fun setStatusBar() {
        immersionBar = ImmersionBar.with(this)
        immersionBar?.statusBarDarkFont(false)
        immersionBar?.navigationBarEnable(false)
        immersionBar?.fullScreen(true)?.init()
    }

    companion object {
        /**
         * Holds the activity id from the last link's aid parameter. It lives in the companion, so
         * it outlasts this activity instance.
         */
        var actId : Long = 0
    }

    private fun initJMLink() {
        val intent: Intent = intent
        val data: Uri? = intent.data
        // 注册复用api
        JMLinkAPI.getInstance().register(JMLinkResponse { responseObj ->
            responseObj.paramMap["c"]?.toIntOrNull()?.let { Constants.inviteCode = it }
            // Missing or non-numeric c and aid values are ignored, leaving the previous invite
            // code and actId in place.
            responseObj.paramMap["aid"]?.toLongOrNull()?.let { actId = it }
        })
        // Registration comes before routing the launch URI, so the parameters of the link that
        // opened the app reach the handler.
        JMLinkAPI.getInstance().routerV2(data)
    }

    private fun initData() {
        // AppRule stays false until the rules dialog's open action writes true.
        if (PrefsUtils.read(PriveTorApplication.getMContext(), "AppRule", false)) {
            Handler().postDelayed({
                // The user may have left during the 3000 ms wait, so a closing activity is not
                // routed.
                if (isFinishing) return@postDelayed
                if (UserManager.getInstance().isLogin()) {
                    if (UserManager.getInstance().getUser() != null) {
                        val user = UserManager.getInstance().getUser()
                        // Profile fields are checked in the order sex, age, avatar, city. The
                        // first null one sets the position of the single true toLogin flag, so a
                        // user with sex and age but no avatar gets the fourth flag true. A
                        // complete profile with loginStatus 1 goes to the question bank, and any
                        // other complete profile goes to main.
                        if (user?.sex == null) {
                            RouteManager.getInstance().toLogin(this@SplashActivity, false, true, false, false, false)
                        } else if (user.age == null) {
                            RouteManager.getInstance().toLogin(this@SplashActivity, false, false, true, false, false)
                        } else if (user.avatar == null) {
                            RouteManager.getInstance().toLogin(this@SplashActivity, false, false, false, true, false)
                        } else if (user.city == null) {
                            RouteManager.getInstance().toLogin(this@SplashActivity, false, false, false, false, true)
                        } else if (user.loginStatus == 1) {
                            RouteManager.getInstance().toQuestionBank(this@SplashActivity)
                        } else {
                            RouteManager.getInstance().toMain(this@SplashActivity, 0)
                        }
                    } else {
                        // A logged-in user with no cached user object still goes to main.
                        RouteManager.getInstance().toMain(this@SplashActivity, 0)
                    }
                    finish()
                } else {
                    //初始化失败使用短信验证码登录
                    if (!JVerificationInterface.checkVerifyEnable(this@SplashActivity)) {
                        RouteManager.getInstance().toInitLogin(mContext!!)
                        finish()
                    } else {
                        // The splash stays open under one-tap login, and this flag closes it on
                        // the next resume.
                        isFinish = 1
                        initOnceLogin()
                    }
                    // Only the not-logged-in path can open the ban screen, and only when the
                    // launching intent carries isDialog set to true.
                    if (intent.getBooleanExtra("isDialog", false)) showBanDialog()
                }
            }, 3000)


        } else {
            showRuleDialog()
        }
    }

    override fun onBackPressed() {
        // Back opens the home screen in a new task rather than returning to a previous screen,
        // then closes the splash.
        val home = Intent(Intent.ACTION_MAIN)
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
        finish()
    }



    private fun initOnceLogin() {
        OnceLoginActivity(mContext!!)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun showRuleDialog() {
        val dialog = FgRuleDialog()
        dialog.show(supportFragmentManager, "")
        dialog.setListener(object : OnLocalOpenListener {

            // Declining leaves AppRule false, so the dialog appears again on the next launch.
            override fun cancel() {
                finish()
            }

            override fun open() {
                // Accepting stores AppRule and skips the 3 second delay, going straight to the
                // same login choice as the not-logged-in branch.
                PrefsUtils.write(PriveTorApplication.getMContext(), "AppRule", true)
                if (!JVerificationInterface.checkVerifyEnable(this@SplashActivity)) {
                    RouteManager.getInstance().toInitLogin(mContext!!)
                    finish()
                } else {
                    isFinish = 1
                    initOnceLogin()
                }
            }
        })
    }

    private fun showBanDialog() {
        RouteManager.getInstance().toActForbitNumber(this)
    }

    override fun finish() {
        // Resetting the flag keeps onResume from calling finish again.
        isFinish = 0
        super.finish()
    }
}
