/*
 * Shows the signed-in user's profile card, then plays a timed entrance animation and opens the
 * question bank screen. The user is read once, when the activity is constructed. initView fills in
 * the views and, 200 ms later, calls translate. translate animates views at once and then posts
 * more steps at 200, 400 and 600 ms on the shared handler, and the last step schedules navigation
 * 2000 ms after that. onDestroy drops every pending callback, so neither a queued animation step
 * nor the navigation runs after the activity is gone.
 */
package com.privetor.yidian.ui.login

import android.os.Handler
import android.view.View
import com.privetor.yidian.Constants
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.AnimationsUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_card.*

class BitimesCardActivity : BaseActivity<BaseViewModel>(), OnLazyClickListener {
    // This may be null, and most uses read it through safe calls.
    private val user = UserManager.instance.getUser()
    private val handler = Handler()
    override fun getLayoutResId(): Int {
        return R.layout.act_card
    }

    override fun initView() {
        setStatusBar()
        Glide.with(this).load(
            OSSUtil.getFullUrl(
                user?.avatar
            )
        )
            .apply(GlideUtils.getImageRequestOptions(16))
            .into(user_avatar_iv)
        user_name_tv.text = user?.name
        // Only sex value 1 gets the first label, and any other value, including a null user, gets
        // the second.
        user_sex_tv.text = if (user?.sex == 1) "男" else "女"
        // A null user or a null age counts as 0, which hides the age label.
        if ((user?.age ?: 0) == 0) {
            user_age_tv.visibility = View.GONE
        } else {
            var position = user?.age!!
            // The trimmed array drops the first entry of Constants.ages, so age n reads index n-2
            // of it, which is entry n-1 of the original. For example, age 3 gives
            // Constants.ages[2], and age 1, raised to 2, gives Constants.ages[1].
            val ages = deleteItem(0, Constants.ages)
            // Age value 1 is shown with the same label as 2
            if (position == 1) {
                position = 2
            }
            user_age_tv.text = ages[position - 2]
            // The visibility set here only holds until translate runs, because translate sets this
            // label VISIBLE.
            if (user.agePrivacy == 0) {
                user_age_tv.visibility = View.GONE
            } else {
                user_age_tv.visibility = View.VISIBLE
            }
        }
        user_city_tv.text = user?.city
        handler.postDelayed({
            translate()
        },200)
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun onLazyClick(v: View) {

    }

    override fun onDestroy() {
        // Removing all callbacks here stops the delayed steps, and the final navigation, from
        // touching views or starting a screen after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(parent_layout)?.init()
    }


    // Returns a copy of itemArr without the element at arrpos
    private fun deleteItem(arrpos: Int, itemArr: Array<String>): Array<String?> {
        // The result is one element shorter. For example, removing index 0 from ["a","b","c"]
        // gives ["b","c"]. An empty input gives size -1, and arrayOfNulls throws on that.
        val result = arrayOfNulls<String>(itemArr.size - 1)
        for (j in result.indices) {
            if (j < arrpos) {
                result[j] = itemArr[j]
            } else {
                result[j] = itemArr[j + 1]
            }
        }
        return result
    }

    // Each view is made visible just before its animation starts. The offsets combine half of
    // SystemUtil.realScreenWidth with a fixed adjustment per view.
    private fun translate(){
        user_avatar_iv.visibility = View.VISIBLE
        AnimationsUtil().animationScale(user_avatar_iv,0f,1f)
        ready_tv.visibility = View.VISIBLE
        AnimationsUtil().animationTranslateAlpha(ready_tv,450f)
        start_tv.visibility = View.VISIBLE
        AnimationsUtil().animationTranslateAlpha(start_tv,480f)
        user_name_tv.visibility = View.VISIBLE
        AnimationsUtil().animationTranslate(user_name_tv,-(SystemUtil.realScreenWidth / 2f + 100f),-45f)
        user_age_tv.visibility = View.VISIBLE
        AnimationsUtil().animationTranslate(user_age_tv,(SystemUtil.realScreenWidth / 2 + 25f),75f)
        handler.postDelayed({
            user_city_tv.visibility = View.VISIBLE
            AnimationsUtil().animationTranslate(user_city_tv,(SystemUtil.realScreenWidth / 2 - 13f),110f)
        },200)
        handler.postDelayed({
            circle_ff_iv.visibility = View.VISIBLE
            AnimationsUtil().animationTranslate(circle_ff_iv,(SystemUtil.realScreenWidth / 2 + 49f),-20f)
            user_sex_tv.visibility = View.VISIBLE
            AnimationsUtil().animationTranslate(user_sex_tv,-(SystemUtil.realScreenWidth / 2f),-32f)
        },400)
        handler.postDelayed({
            rotate_iv.visibility = View.VISIBLE
            AnimationsUtil().animationTranslate(rotate_iv,-(SystemUtil.realScreenWidth / 2f),0f)
            circle_iv.visibility = View.VISIBLE
            AnimationsUtil().animationTranslate(circle_iv,-(SystemUtil.realScreenWidth/2f),29f)
            welcome_tv.visibility = View.VISIBLE
            AnimationsUtil().animationTranslate(welcome_tv,(SystemUtil.realScreenWidth/2 + 86f),-41f)
            // Navigation runs 600 + 2000 = 2600 ms after translate starts. finish() keeps the card
            // from returning on back.
            handler.postDelayed({
                RouteManager.instance.toQuestionBank(this)
                finish()
            },2000)
        },600)
    }
}
