/*
 * Shows a panel comparing the signed-in user with another user, whose id comes from the otherId
 * intent extra. It hosts FgRelationDetail in containerID and offers chat, follow and a help
 * dialog. initView reads the id, the current user and a one-time hint flag, then adds the
 * fragment; initData styles the status bar; initListener wires the clicks and subscribes to
 * FgUser.followLiveData. setPanelDetail takes the other user's data from its caller and fills the
 * avatars, badges, button text and up to five interest rows. The follow button's visibility is set
 * in three places: setPanelDetail, every emission of the view model's uiModelLiveData, and follow
 * updates handled in onChanged.
 */
package com.privetor.yidian.ui.synastry

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.Category
import com.privetor.yidian.model.bean.FriendInfoModel
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.livedata.FollowUserModel
import com.privetor.yidian.model.viewmodel.PanelViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.mine.fragment.FgUser
import com.privetor.yidian.ui.synastry.dialog.FgPanelIntroDialog
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.PreferencesUtil
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_synastry_detail.*

class SynastryDetailActivity:BaseVMActivity<PanelViewModel>(),OnLazyClickListener,
    Observer<Any> {

    // Id of the other user. It is 0 when the intent has no otherId extra, because getLongExtra
    // falls back to its default, and every later otherId!! relies on initView having set it.
    private var otherId:Long?=null
    // Signed-in user, read once in initView; setPanelDetail dereferences it with !!, so it must be
    // non-null by the time panel data arrives.
    private var user:UserModel?=null
    private var friendInfoModel:FriendInfoModel?=null
    // Read once in initView; later writes to the PanelTip preference don't change this field.
    private var isTip = false


    override fun getLayoutResId(): Int {
        return R.layout.act_synastry_detail
    }

    override fun initView() {
        otherId = intent.getLongExtra("otherId",0)
        user = UserManager.getInstance().getUser()
        // With the default false, a first launch with nothing stored shows the hint.
        isTip = PreferencesUtil("PanelTip",false).findPreferences() as Boolean
        if(!isTip){
            // Show the hint once, hide it after five seconds and remember it was shown
            tip_layout.visibility = View.VISIBLE
            // Handler() binds to the calling thread's looper, and the preference is written only
            // when this delayed task runs.
            Handler().postDelayed({
                tip_layout.visibility = View.GONE
                PreferencesUtil("PanelTip",false).setPreferences(true)
            },5000)
        }

        showBottomSheet()
    }

    override fun initData(){
        setStatusBar()
        loadCategoryData()
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        tip_iv.setOnClickListener(this)
        tvStar.setOnClickListener(this)
        follow_tv.setOnClickListener(this)
        // followLiveData belongs to FgUser, not to this activity; the activity registers itself as
        // the Observer, handles values in onChanged and removes itself in onDestroy.
        FgUser.followLiveData.clearLiveData()
        FgUser.followLiveData.observe(this@SynastryDetailActivity,this)
    }

    override fun onLazyClick(v: View) {
        when(v.id){
            R.id.back_iv -> finish()
            R.id.tvStar -> {
                // friendInfoModel is only set in setPanelDetail. Until that has run, this click
                // does nothing.
                val info = friendInfoModel ?: return
                RouteManager.getInstance().toChatActivity(
                    this@SynastryDetailActivity,
                    otherId!!,
                    info.nickName
                )
            }
            R.id.follow_tv ->{
                // With no network the click does nothing at all.
                if(NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)){
                    mViewModel?.followUser(otherId!!,1)
                }

            }
            R.id.tip_iv ->{
                // Tapping the help icon hides the hint at once and marks it as seen, as the
                // five-second timer does, then opens the intro dialog.
                if(tip_layout.visibility == View.VISIBLE){
                    tip_layout.visibility = View.GONE
                }
                if(!isTip){
                    PreferencesUtil("PanelTip",false).setPreferences(true)

                }
                FgPanelIntroDialog().show(supportFragmentManager,"FgPanelIntroDialog")
            }
        }
    }

    private fun setStatusBar() {
        // Keeps light status-bar icons, and titleBar keeps title_layout from being drawn beneath
        // the status bar.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar?.statusBarDarkFont(false);
        mImmersionBar?.titleBar(R.id.title_layout)?.init()
    }

     // Fills the panel from the other user's data supplied by the caller and from the signed-in
     // user in user. Storing friendInfoModel is what enables the tvStar click.
     fun setPanelDetail(friendInfoModel: FriendInfoModel) {
        this.friendInfoModel = friendInfoModel
        // fansStatus 0 selects the first label; any other value selects the second.
        if(friendInfoModel.fansStatus == 0){
            tvStar.text = "打招呼"
        }else{
            tvStar.text = "发消息"
        }

        // The follow button shows only while followStatus is 0.
        if(friendInfoModel.followStatus == 0){
            follow_tv.visibility = View.VISIBLE
        }else{
            follow_tv.visibility = View.GONE
        }



        // TextUtils.isEmpty treats null and "" alike, so both users fall back to the default
        // avatar when theirs is missing.
        if (!TextUtils.isEmpty(user?.avatar)) {
            Glide.with(this)
                .load(OSSUtil.getFullUrl(user!!.avatar))
                .apply(GlideUtils.getPanelImageRequestOptions(10))
                .into(mine_avatar_iv)
        } else {
            mine_avatar_iv.setImageResource(R.mipmap.ic_default_avatar)
        }

        if(!TextUtils.isEmpty(friendInfoModel.userAvatar) ){
            Glide.with(this)
                .load(OSSUtil.getFullUrl(friendInfoModel.userAvatar))
                .apply(GlideUtils.getPanelImageRequestOptions(10))
                .into(other_avatar_iv)
        }else{
            other_avatar_iv.setImageResource(R.mipmap.ic_default_avatar)
        }

        if(!TextUtils.isEmpty(friendInfoModel.userExpert)){
            vip_logo_iv.visibility = View.VISIBLE
        }else{
            vip_logo_iv.visibility = View.GONE
        }

        // Null and empty both mean no badge, as for the other user; user!! throws if initView
        // found no signed-in user.
        if(user!!.userExpert != null && !user!!.userExpert!!.isEmpty()){
            mine_vip_logo_iv.visibility = View.VISIBLE
        }else{
            mine_vip_logo_iv.visibility = View.GONE
        }

        // Rows fill in the order middle, second, thrid, fourth, five. For example, a list of three
        // shows middle_layout, second_layout and thrid_layout with entries 0, 1 and 2. A list of
        // six or more matches no branch, so no row is shown, and rows not set here keep their
        // layout visibility.
        if(!friendInfoModel.interestList.isEmpty()){
            val interestSize = friendInfoModel.interestList.size
            when(interestSize){
                1 ->{
                    middle_layout.visibility = View.VISIBLE
                    val interestBean1 = friendInfoModel.interestList[0]
                    setInterestData(interestBean1.dictionaryCode,middle_category_iv,middle_category_name)
                }
                2 ->{
                    middle_layout.visibility = View.VISIBLE
                    second_layout.visibility = View.VISIBLE
                    val interestBean1 = friendInfoModel.interestList[0]
                    setInterestData(interestBean1.dictionaryCode,middle_category_iv,middle_category_name)
                    val interestBean2 = friendInfoModel.interestList[1]
                    setInterestData(interestBean2.dictionaryCode,second_category_iv,second_category_name)
                }
                3 ->{
                    middle_layout.visibility = View.VISIBLE
                    second_layout.visibility = View.VISIBLE
                    thrid_layout.visibility = View.VISIBLE
                    val interestBean1 = friendInfoModel.interestList[0]
                    setInterestData(interestBean1.dictionaryCode,middle_category_iv,middle_category_name)
                    val interestBean2 = friendInfoModel.interestList[1]
                    setInterestData(interestBean2.dictionaryCode,second_category_iv,second_category_name)
                    val interestBean3 = friendInfoModel.interestList[2]
                    setInterestData(interestBean3.dictionaryCode,thrid_category_iv,thrid_category_name)
                }
                4 ->{
                    middle_layout.visibility = View.VISIBLE
                    second_layout.visibility = View.VISIBLE
                    thrid_layout.visibility = View.VISIBLE
                    fourth_layout.visibility = View.VISIBLE
                    val interestBean1 = friendInfoModel.interestList[0]
                    setInterestData(interestBean1.dictionaryCode,middle_category_iv,middle_category_name)
                    val interestBean2 = friendInfoModel.interestList[1]
                    setInterestData(interestBean2.dictionaryCode,second_category_iv,second_category_name)
                    val interestBean3 = friendInfoModel.interestList[2]
                    setInterestData(interestBean3.dictionaryCode,thrid_category_iv,thrid_category_name)
                    val interestBean4 = friendInfoModel.interestList[3]
                    setInterestData(interestBean4.dictionaryCode,fourth_category_iv,fourth_category_name)
                }
                5 ->{
                    middle_layout.visibility = View.VISIBLE
                    second_layout.visibility = View.VISIBLE
                    thrid_layout.visibility = View.VISIBLE
                    fourth_layout.visibility = View.VISIBLE
                    five_layout.visibility = View.VISIBLE
                    val interestBean1 = friendInfoModel.interestList[0]
                    setInterestData(interestBean1.dictionaryCode,middle_category_iv,middle_category_name)
                    val interestBean2= friendInfoModel.interestList[1]
                    setInterestData(interestBean2.dictionaryCode,second_category_iv,second_category_name)
                    val interestBean3= friendInfoModel.interestList[2]
                    setInterestData(interestBean3.dictionaryCode,thrid_category_iv,thrid_category_name)
                    val interestBean4 = friendInfoModel.interestList[3]
                    setInterestData(interestBean4.dictionaryCode,fourth_category_iv,fourth_category_name)
                    val interestBean5 = friendInfoModel.interestList[4]
                    setInterestData(interestBean5.dictionaryCode,five_category_iv,five_category_name)
                }
            }

        }





    }

    // Maps an interest code from "01" to "13" to an icon and a label; any other code leaves both
    // views as they were.
    private fun setInterestData(code:String,categoryIv:ImageView,categoryTv:TextView){
        when(code){
            "01" ->{
                categoryIv.setImageResource(R.mipmap.ic_check_second)
                categoryTv.text = "二次元"
            }
            "02" ->{
                categoryIv.setImageResource(R.mipmap.ic_check_game)
                categoryTv.text = "游戏"
            }
            "03" ->{
                categoryIv.setImageResource(R.mipmap.ic_check_art)
                categoryTv.text = "艺术"
            }
            "04" ->{
                categoryIv.setImageResource(R.mipmap.ic_check_daily)
                categoryTv.text = "生活"
            }
            "05" ->{
                categoryIv.setImageResource(R.mipmap.ic_check_movement)
                categoryTv.text = "运动"
            }
            "06" ->{
                categoryIv.setImageResource(R.mipmap.ic_check_technology)
                categoryTv.text = "科技"
            }
            "07" ->{
                categoryIv.setImageResource(R.mipmap.ic_check_travel)
                categoryTv.text = "旅行"
            }
            "08" ->{
                categoryIv.setImageResource(R.mipmap.ic_check_entertainment)
                categoryTv.text = "音乐"
            }
            "09" ->{
                categoryIv.setImageResource(R.mipmap.ic_check_pet)
                categoryTv.text = "宠物"
            }
            "10" ->{
                categoryIv.setImageResource(R.mipmap.ic_check_photography)
                categoryTv.text = "摄影"
            }
            "11" ->{
                categoryIv.setImageResource(R.mipmap.ic_check_fashion)
                categoryTv.text = "时尚"
            }
            "12" ->{
                categoryIv.setImageResource(R.mipmap.ic_check_food)
                categoryTv.text = "美食"
            }
            "13" ->{
                categoryIv.setImageResource(R.mipmap.ic_check_video)
                categoryTv.text = "影视"
            }

        }
    }

    // Filled in initData through StringUtil.getCategoryList.
    private var category:List<Category>?=null

    private fun loadCategoryData() {
        category = StringUtil.getCategoryList(this) as List<Category>
    }

    private fun showBottomSheet(){
        // After the activity is recreated, the FragmentManager restores the earlier fragment into
        // containerID, and returning here keeps a second copy from being added.
        if (supportFragmentManager.findFragmentById(R.id.containerID) != null) return
        // A new FgRelationDetail is built on each call that gets here, so isAdded is false and the
        // add always runs. showBottomSheet needs otherId, so it must run after otherId is set.
        val newFg = FgRelationDetail().newInstance(otherId!!)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (!newFg!!.isAdded) {
            fragmentTransaction.add(R.id.containerID,newFg)
        }
        fragmentTransaction.show(newFg)
        // commitAllowingStateLoss commits even when the activity state has already been saved,
        // where commit would throw; the change can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss()

    }


    // Gives BaseVMActivity the class to use for mViewModel.
    override fun providerVMClass(): Class<PanelViewModel> {
        return PanelViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()

        // Every UIModel emission hides the follow button, whatever it contains.
        mViewModel?.uiModelLiveData?.observe(this,Observer<BaseViewModel.UIModel>{
            it.showSuccess
            follow_tv.visibility = View.GONE
        })
    }

    override fun onChanged(t: Any?) {
        // Only FollowUserModel values are handled, and anything else posted to the shared LiveData
        // is ignored; followStatus 0 shows the button, matching setPanelDetail.
        if(t is FollowUserModel){
            if(t.followStatus == 0){
                follow_tv.visibility = View.VISIBLE
            }else{
                follow_tv.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        // Observing with this lifecycle already drops the observer on destroy; this call removes
        // it explicitly before super.onDestroy.
        FgUser.followLiveData.removeObserver(this)
        super.onDestroy()
    }


}
