/*
 * Drives a seven-page sign-in and profile flow in one ViewPager: phone entry, verification code,
 * name, sex, birthday, avatar and city. initView builds the page list and adapter. initData picks
 * the start page from intent extras. initListener wires each fragment's OnNextListener to move to
 * the next index. The code page decides where profile entry begins from what UserManager's user
 * still lacks, and the city page routes to the card screen and closes this activity. The
 * page-index constants must stay in step with the add order in loadFragment.
 */
package com.privetor.yidian.ui.login

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.privetor.yidian.R
import com.privetor.yidian.adapter.LoginViewPagerAdapter
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.ext.hideKeyboard
import com.privetor.yidian.listener.OnNextListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.login.fragment.FgAvatar
import com.privetor.yidian.ui.login.fragment.FgBirthday
import com.privetor.yidian.ui.login.fragment.FgCity
import com.privetor.yidian.ui.login.fragment.FgInputPhone
import com.privetor.yidian.ui.login.fragment.FgSex
import com.privetor.yidian.ui.login.fragment.FgUserName
import com.privetor.yidian.ui.login.fragment.FgVeracityCode
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_login.*

/**
 * @describe 登录流程的页面
 */
open class LoginActivity : BaseVMActivity<BaseViewModel>() {

	// Index of the phone page, the first fragment added in loadFragment.
	private var PHONE = 0
	private var adapter: LoginViewPagerAdapter? = null
	private var isAddAge: Boolean = false
	private var isAddAvatar: Boolean = false
	private var isAddCity: Boolean = false
	private var isAddSex: Boolean = false
	// Copy of UserManager's user, read in initData and read again once the code step reports
	// success.
	private var user: UserModel? = null

	// Page indexes into fragmentList; they must match the add order in loadFragment.
	private val CODE = 1 //验证码
	private val NAME = 2//昵称
	private val SEX = 3//性别
	private val BIRTH = 4//出生日期
	private val AVATAR = 5//用户头像
	private val CITY = 6//城市


	// Defaults to true when the intent has no isLogin extra; false means profile editing, where
	// the start page is chosen from the isAdd flags instead of the phone page.
	private var isLogin: Boolean = true//是否是登录

	private var fragmentList = arrayListOf<Fragment>()
	// These two fragments are created with the activity and handed to the adapter through
	// fragmentList.
	val fgInputPhone: FgInputPhone = FgInputPhone()
	val fgVeracityCode: FgVeracityCode = FgVeracityCode()
	private val fgUserName = FgUserName()
	private val fgSex = FgSex()
	private val fgBirthday = FgBirthday()
	private val fgAvatar = FgAvatar()
	private val fgCity = FgCity()

	override fun getLayoutResId(): Int {
		return R.layout.act_login
	}

	override fun initView() {
		setStatusBar()
		loadFragment()
		adapter = LoginViewPagerAdapter(supportFragmentManager, fragmentList)
		mViewPager.adapter = adapter
		// Keeps all seven pages alive instead of only the neighbours, so pages filled in earlier
		// keep their state as the user moves on.
		mViewPager.offscreenPageLimit = adapter!!.count
		mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
			}

			override fun onPageScrollStateChanged(state: Int) {
			}

			override fun onPageSelected(position: Int) {
				// Forces a fresh measure and layout of the pager each time a new page is shown.
				mViewPager.requestLayout()
			}
		})
	}

	override fun initData() {
		isLogin = intent.getBooleanExtra("isLogin", true)
		isAddSex = intent.getBooleanExtra("isAddSex", false)
		isAddAge = intent.getBooleanExtra("isAddAge", false)
		isAddAvatar = intent.getBooleanExtra("isAddAvatar", false)
		isAddCity = intent.getBooleanExtra("isAddCity", false)

		user = UserManager.getInstance().user
		if (isLogin) {
			mViewPager?.currentItem = PHONE
			page_layout.visibility = View.INVISIBLE
		} else {//更改用户信息
			hideKeyboard(this)

			// Only the first true flag counts, in the order age, avatar, city; e.g. isAddAge and
			// isAddCity both true opens the birthday page (4). With none set, both remaining
			// branches open the sex page (3).
			if (isAddAge) {
				mViewPager?.currentItem = BIRTH
			} else if (isAddAvatar) {
				mViewPager?.currentItem = AVATAR
			} else if (isAddCity) {
				mViewPager?.currentItem = CITY
			} else if (user != null && user?.loginStatus == 1) {
				mViewPager?.currentItem = SEX
			} else {
				mViewPager?.currentItem = SEX
			}

			// The step counter stays hidden during phone entry and shows once profile pages are
			// reached.
			page_layout.visibility = View.VISIBLE
			setProgressBarAnimation()
		}
	}

	// The add order defines page indexes 0 to 6 that the constants refer to.
	private fun loadFragment() {
		fragmentList.add(fgInputPhone)
		fragmentList.add(fgVeracityCode)
		fragmentList.add(fgUserName)
		fragmentList.add(fgSex)
		fragmentList.add(fgBirthday)
		fragmentList.add(fgAvatar)
		fragmentList.add(fgCity)

	}

	override fun initListener() {
		fgInputPhone.onNextListener = (
				object : OnNextListener {
					override fun next(phone: String) {
						// Hands the entered phone to the code fragment before switching, so it is
						// set when that page appears.
						fgVeracityCode.mobile = phone
						mViewPager.currentItem = CODE
					}
				}
		)
		fgVeracityCode.onNextListener = (
				object : OnNextListener {
					override fun next(phone: String?) {
						page_layout.visibility = View.VISIBLE
						// Read again here because the stored user may have changed during the code
						// step. loginStatus 1 or a missing name starts at NAME. Otherwise the
						// first missing field among sex, age and avatar decides, and a complete
						// profile also starts at NAME.
						user = UserManager.getInstance().user
						if (user != null && user?.loginStatus == 1) {
							mViewPager.currentItem = NAME
							setProgressBarAnimation()
						} else if (user?.name == null) {
							mViewPager.currentItem = NAME
							setProgressBarAnimation()
						} else if (user?.sex == null) {
							mViewPager.currentItem = SEX
							setProgressBarAnimation()
						} else if (user?.age == null) {
							mViewPager.currentItem = BIRTH
							setProgressBarAnimation()
						} else if (user?.avatar == null) {
							mViewPager.currentItem = AVATAR
							setProgressBarAnimation()
						} else {
							mViewPager.currentItem = NAME
							setProgressBarAnimation()
						}
					}
				}
		)
		fgUserName.onNextListener = (
				object : OnNextListener {
					override fun next(phone: String?) {
						hideKeyboard(this@LoginActivity)
						mViewPager.currentItem = SEX
						setProgressBarAnimation()
					}
				}
		)
		fgSex.onNextListener = (
				object : OnNextListener {
					override fun next(phone: String?) {
						hideKeyboard(this@LoginActivity)
						mViewPager.currentItem = BIRTH
						setProgressBarAnimation()
					}
				}
		)
		fgBirthday.onNextListener = (
				object : OnNextListener {
					override fun next(phone: String?) {
						hideKeyboard(this@LoginActivity)
						mViewPager.currentItem = AVATAR
						setProgressBarAnimation()
					}
				}
		)
		fgAvatar.onNextListener = (
				object : OnNextListener {
					override fun next(phone: String?) {
						hideKeyboard(this@LoginActivity)
						mViewPager.currentItem = CITY
						setProgressBarAnimation()
					}
				}
		)
		fgCity.onNextListener = (
				object : OnNextListener {
					override fun next(phone: String?) {
						// Last step of the chain: opens the card screen and finishes this
						// activity.
						RouteManager.getInstance().toCard(this@LoginActivity)
						finish()
					}
				}
		)
	}

	private fun setStatusBar() {
		mImmersionBar = ImmersionBar.with(this)
		mImmersionBar?.statusBarDarkFont(true)
		mImmersionBar?.navigationBarEnable(false)?.init()
	}

	private fun setProgressBarAnimation() {
		// Shows the page index minus one, so the name page (2) shows 1 and the city page (6) shows
		// 5.
		pageNumTv.text = (mViewPager.currentItem - 1).toString()
	}

}
