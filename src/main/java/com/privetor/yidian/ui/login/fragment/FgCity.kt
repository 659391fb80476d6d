/*
 * Login-flow step where the user picks a province and a city from a wheel picker and submits them.
 * onLazyLoad sets up the picker and opens it at once. Each selection is stored in province and
 * city and shown in user_city_tv, and tapping user_city_tv opens the wheel again. onLazyClick
 * needs text in city_tv and both selections before it sends the update request. startObserve
 * writes the city name into the cached user and calls onNextListener when the server answers with
 * showType 0; an error restores the next button and shows a toast.
 */
package com.privetor.yidian.ui.login.fragment

import android.os.Handler
import android.view.Gravity
import android.view.View

import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnNextListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import kotlinx.android.synthetic.main.fragment_city.*

class FgCity : BaseLazyFragment<UserViewModel>(), OnLazyClickListener {
    // Set only by the picker callback in cityWheel. Both province and city must be non-null before
    // a request is sent.
    private var province:ProvinceBean?=null
    internal var city:CityBean?=null
    // init(activity) must be called in onLazyLoad before showCityPicker can be used.
    var mCityPickerView: CityPickerView=CityPickerView()
    var onNextListener:OnNextListener?=null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_city
    }

    override fun initView() {
        Handler().postDelayed({
            translate()
        },300)
    }

    // Listeners are attached here rather than in initView, and both clicks go to onLazyClick.
    override fun initData() {
        next_btn.setOnClickListener(this)
        user_city_tv.setOnClickListener(this)
    }

    override fun onLazyLoad() {
        // init has to run before cityWheel, because cityWheel shows the picker immediately; this
        // makes the wheel open as soon as the page lazily loads.
        mCityPickerView.init(activity)
        cityWheel()
    }

    override fun providerVMClass(): Class<UserViewModel> {
        return UserViewModel::class.java
    }

    override fun startObserve() {
        mViewModel?.uiModelLiveData?.observe(this, Observer<BaseViewModel.UIModel> { model ->
            if (model.showSuccess != null) {
                when (model.showType) {
                    0 -> {
                        val user = UserManager.getInstance().user
                        if (user != null) {
                            // This reads the current city field, which holds the latest picker
                            // selection, not a copy taken when the request was built.
                            user.city=city?.name
                        }
                        if (user != null) {
                            UserManager.getInstance().saveUser(user)
                        }
                        onNextListener?.next(null)
                    }
                }
            }
            model.showError?.let {
                next_btn.resetView()
                activity?.longToast(it)
            }
        })
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.next_btn -> {
                next_btn.beginScale(R.anim.anim_btn_scale)
                val input=city_tv.text.toString()
                // Blank or whitespace-only text stops the submit here and calls resetView on the
                // button.
                if(input.trim().isEmpty()){
                    next_btn.resetView()
                    activity?.longToast(resources.getString(R.string.txt_no_city))
                    return
                }
                // Both values come only from the picker callback, so without a selection no
                // request is made.
                if(province==null||city==null){
                    activity?.longToast(resources.getString(R.string.txt_no_city))
                    return
                }
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                    // The city name is sent twice: on its own, and joined to the province with a
                    // space. For example, province 广东省 and city 广州市 give "广东省 广州市". The first
                    // argument is 0 and the last is 4.
                    val user=UserPostBean(0,"",city?.name,0.00,"${province?.name} ${city?.name}",0.00,"",0,"",0,4)
                    next_btn.loadingView()
                    mViewModel?.updateUser(user)
                } else {
                    activity?.longToast(resources.getString(R.string.net_error_txt))
                }
            }
            R.id.user_city_tv->{
                cityWheel()
            }

        }
    }

    private fun cityWheel(){
        // A new config and listener are built on every call, so each opening shows five rows of
        // province and city wheels (PRO_CITY), preset to 北京市 / 北京市.
        val cityConfig= CityConfig.Builder()
            .title("")
            .visibleItemsCount(5).province("北京市").city("北京市").provinceCyclic(false).cityCyclic(false)
            .setCityWheelType(CityConfig.WheelType.PRO_CITY).setLineHeigh(0).setLineColor("FFFFFFFF").cancelTextColor("#1E1F2E")
            .cancelTextSize(18).confirTextColor("#FDDB50").confirmTextSize(18).drawShadows(true).titleBackgroundColor("FFFFFF")
            .setCustomItemLayout(R.layout.item_city).setCustomItemTextViewId(R.id.item_city_name_tv).setShowGAT(true).build()
        mCityPickerView.setConfig(cityConfig)
        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                super.onSelected(province, city, district)
                this@FgCity.province=province
                this@FgCity.city=city
                // Shows the chosen city name here; the submit check in onLazyClick reads city_tv,
                // not this view.
                user_city_tv.text=city.name
            }
        })
        mCityPickerView.showCityPicker()
    }

    private fun translate(){
        // Slides the label, the city field and the button in from the right, 300 ms after initView
        // runs.
        TransitionManager.beginDelayedTransition(parent_layout, Slide(Gravity.RIGHT))
        city_tv.visibility=View.VISIBLE
        user_city_tv.visibility=View.VISIBLE
        next_btn.visibility=View.VISIBLE
    }
}
