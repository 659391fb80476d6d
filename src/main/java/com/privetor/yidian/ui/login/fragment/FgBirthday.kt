/*
 * Login-flow step that lets the user pick an age bracket from a three-column grid and submit it to
 * the server. initView fills the grid and wires the next button straight away, and the controls
 * slide in 300 ms later. onLazyClick checks that a cell is selected and calls updateUser on the
 * view model. startObserve waits for the result, saves the same value in the cached user and hands
 * control to onNextListener. The request and the saved user both use adapter.agePos+2, so the two
 * values always match.
 */
package com.privetor.yidian.ui.login.fragment

import android.os.Handler
import android.view.Gravity
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.AgeListAdapter
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnNextListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.AgeModel
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.privetor.yidian.widget.RecycleGridDivider
import kotlinx.android.synthetic.main.fragment_birth.*

class FgBirthday : BaseLazyFragment<UserViewModel>(), OnLazyClickListener {

    // Seven labels, and loadAges drops the first one, so the grid shows six entries starting from
    // the second "85前".
    private val ages=arrayOf("85前","85前","85后","90后","95后","00后","05后")
    private val ageList= arrayListOf<AgeModel>()
    // Called with null after the server accepts the age, to move the flow to the next step.
    var onNextListener:OnNextListener?=null
    internal val adapter= AgeListAdapter(activity,true)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_birth
    }

    override fun onLazyLoad() {
    }

    override fun initView() {
        Handler().postDelayed({
            translate()
        },300)
        initRecyclerView()
        initListener()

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
                            // Uses the same offset as the request built in onLazyClick: the first
                            // grid cell (agePos 0) stores 2, and the sixth cell stores 7.
                            user.age=adapter.agePos+2
                        }
                        if (user != null) {
                            UserManager.getInstance().saveUser(user)
                        }
                        onNextListener?.next(null)
                    }
                }
            }
            // On failure, the button leaves its loading state so the user can tap again.
            model.showError?.let {
                next_btn.resetView()
                activity?.longToast(it)
            }
        })
    }




    override fun initData() {

    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.next_btn -> {
                next_btn.beginScale(R.anim.anim_btn_scale)
                // An agePos of -1 means no cell is selected, so no request is sent.
                if(adapter.agePos==-1){
                    showToast("请选择年龄")
                    return
                }
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                    // Only the age value agePos+2 and the trailing 2 are set here; every other
                    // field is an empty string or zero.
                    val user=UserPostBean(adapter.agePos+2,"","",0.00,"",0.00,"",0,"",0,2)
                    next_btn.loadingView()
                    mViewModel?.updateUser(user)
                } else {
                    activity?.longToast(resources.getString(R.string.net_error_txt))
                }
            }
        }
    }

    private fun initListener(){
        next_btn.setOnClickListener(this)
    }

    private fun initRecyclerView(){
        ageRecyclerView.layoutManager=GridLayoutManager(context,3)
        ageRecyclerView.addItemDecoration(RecycleGridDivider(30))
        ageRecyclerView.adapter=adapter
        loadAges()
    }

    private fun loadAges(){
        for(age in ages){
            ageList.add(AgeModel(false,age))
        }
        // Removing index 0 leaves six models, so grid position p shows ages[p+1].
        ageList.removeAt(0)
        adapter.replaceAll(ageList)
    }

    private fun translate(){
        TransitionManager.beginDelayedTransition(parent_layout, Slide(Gravity.RIGHT))
        birth_tv.visibility=View.VISIBLE
        ageRecyclerView.visibility=View.VISIBLE
        next_btn.visibility=View.VISIBLE
    }
}
