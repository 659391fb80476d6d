/*
 * Age picker that lists Constants.ages without its first entry in a three-column grid, marks the
 * user's stored age as selected and submits the choice through UserViewModel. List positions are
 * shifted from Constants.ages by one and from the stored 1-based age by two, so position p means
 * Constants.ages[p + 1] and the stored value p + 2. initData must work out age before loadAges
 * builds the list. When an update succeeds, the new value is published through the shared
 * updateModel and the screen closes.
 */
package com.privetor.yidian.ui.mine

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.Constants
import com.privetor.yidian.R
import com.privetor.yidian.adapter.AgeListAdapter
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.AgeModel
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.UpdateUserModel
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.privetor.yidian.widget.RecycleGridDivider
import com.gyf.immersionbar.ImmersionBar

class UpdateUserAgeActivity:BaseVMActivity<UserViewModel>(),OnLazyClickListener {

    private var ageList=ArrayList<AgeModel>()
    /**
     * Label that is currently chosen; set from the stored user in initData and overwritten on
     * submit.
     */
    private var age:String?=null
    /**
     * Label the user had when the screen opened. It is null when no age was stored, and then
     * submit never rejects the choice as unchanged.
     */
    private var oldAge:String?=null
    private val adapter = AgeListAdapter(this, false)
    override fun initView() {
        setStatusBar()
        initRecyclerView()
    }
    override fun initData() {

        // The stored age is a 1-based index into Constants.ages, and 0 means unset; for example, 3
        // selects Constants.ages[2].
        if ((UserManager.getInstance().user?.age ?: 0) != 0) {
           age = Constants.ages[UserManager.getInstance().user?.age!!-1]
           oldAge = age
        }
        loadAges()
    }

    override fun getLayoutResId(): Int = R.layout.act_update_age

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.submit_btn).setOnClickListener(this)
    }

    private fun setStatusBar(){
        mImmersionBar= ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(findViewById<ConstraintLayout>(R.id.title_layout))?.init()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.ageRecyclerView).layoutManager = GridLayoutManager(this,3)
        findViewById<RecyclerView>(R.id.ageRecyclerView).addItemDecoration(RecycleGridDivider(30))
        findViewById<RecyclerView>(R.id.ageRecyclerView).adapter = adapter
    }
    private fun loadAges(){
        // Entry 0 of Constants.ages is dropped, so each list position sits one below its index in
        // Constants.ages. Only the entry equal to age is marked selected, and none is when age is
        // null.
        deleteItem(0, Constants.ages).forEach {
            ageList.add(if (it==age){
                AgeModel(true,it)
            }else{
                AgeModel(false,it)
            })
        }
        adapter.replaceAll(ageList)
    }

    // Returns a copy of itemArr without the element at index.
    private fun deleteItem(index: Int, itemArr: Array<String>): Array<String> {
        // For example, deleteItem(0, [a, b, c]) gives [b, c]. An empty itemArr makes len -1, and
        // the array creation throws.
        val len: Int = itemArr.size - 1
        val newArr = Array<String>(len) { "" }
        for (i in 0 until len) {
            newArr[i] = if (i < index) {
                itemArr[i]
            } else {
                itemArr[i + 1]
            }
        }
        return newArr
    }

    override fun providerVMClass(): Class<UserViewModel> = UserViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiModel?.observe(this, Observer {
            // Shown on every emission and dismissed only in the success or error branch, so a
            // result that carries neither leaves it showing.
            showLoading()
            it.showSuccess?.let {
                cancelLoading()
                // agePos + 2 is the 1-based index of the chosen label in Constants.ages, the same
                // value that was sent in the update request.
                updateModel.value= UpdateUserModel(2, (adapter.agePos + 2).toString())
                finish()
            }
            it.showError?.let { cancelLoading() }
        })
    }
    companion object {
        /**
         * Kept in the companion object, so it outlives this activity and other screens can observe
         * age changes through it.
         */
        val updateModel = CleanLiveData<UpdateUserModel>()
    }
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
            R.id.submit_btn -> {
                // For example, agePos 0 picks Constants.ages[1], which is stored as 2.
                age=Constants.ages[adapter.agePos + 1]
                if (oldAge!=null && age == oldAge!!){
                    longToast("新年龄和旧年龄一致")
                    return
                }
                // When offline, nothing is sent and only the network error text is shown.
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)){
                    var postBean=UserPostBean(adapter.agePos + 2, "", "", 0.0, "", 0.0, "", 0, "", 0, 2)
                    mViewModel?.updateUser(postBean)
                }else{
                    longToast(resources.getString(R.string.net_error_txt))
                }
            }
            else -> {}
        }
    }
}
