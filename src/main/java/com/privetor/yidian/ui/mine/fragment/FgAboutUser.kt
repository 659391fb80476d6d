/*
 * Shows a user's interests as coloured tag views in two flexbox sections: one for the viewed
 * user's own interests and one for the other list in the model. newInstance puts the user id into
 * the arguments, and initData reads it back and asks PanelViewModel for the friend info, or shows
 * the empty state when offline. startObserve sends a FriendInfoModel result to setInterestData and
 * shows errors as a toast. setInterestData picks which sections to show by checking whether the
 * viewed id belongs to the logged-in user, and addLikeLabelView builds each tag, coloured by the
 * first two characters of its dictionaryCode.
 */
package com.privetor.yidian.ui.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.FriendInfoModel
import com.privetor.yidian.model.bean.InterestModel
import com.privetor.yidian.model.viewmodel.PanelViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.widget.RoundTextView
import com.google.android.flexbox.FlexboxLayout

class FgAboutUser : BaseLazyFragment<PanelViewModel>() {

    /**
     * Stays 0 until initData reads it. setInterestData compares it with the logged-in user's id to
     * choose the layout.
     */
    private var userId : Long = 0L

    /**
     * Called on an existing instance, yet it returns a new fragment. The "userId" key must match
     * the key that initData reads.
     */
    fun newInstance(userId: Long):FgAboutUser{
        val fragment = FgAboutUser()
        val bundle = Bundle()
        bundle.putLong("userId",userId)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Nothing is loaded here; the request is started from initData instead.
     */
    override fun onLazyLoad() {
    }

    override fun initData() {
        // If arguments is null, the `!!` throws. If the bundle lacks the key, Bundle.getLong
        // returns 0.
        userId = arguments?.getLong("userId")!!
        // activity!! throws if the fragment is detached. When offline, no request is made and only
        // the empty prompt is shown.
        if (NetWorkUtils.isNetworkAvailable(activity!!)){
            // The reply is not returned here. It arrives through uiModel, which startObserve
            // watches.
            mViewModel?.getPanelFriendInfo(userId)
        }else{
            showNoData("走着走着就丢了", View.GONE,R.mipmap.ic_empty)
        }
    }

    /**
     * Gives PanelViewModel as the view-model type this fragment works with through mViewModel.
     */
    override fun providerVMClass(): Class<PanelViewModel>?{
        return PanelViewModel::class.java
    }

    override fun startObserve() {
        // Bound to this fragment as LifecycleOwner. Each emission's success and error fields are
        // checked separately, so one emission can both render data and show a toast.
        mViewModel?.uiModel?.observe(this, Observer {
            // Only FriendInfoModel successes are rendered; success values of any other type are
            // ignored.
            it.showSuccess?.let { success ->
                when(success){//做判断主要是应对不同返回信息的
                    is FriendInfoModel ->{
                        setInterestData(success)
                    }
                }
            }
            it.showError?.let { error ->
                showToast(error)
            }
        })
    }

    /**
     * 呈现兴趣
     */
    private fun setInterestData(userModel: FriendInfoModel?) {
        // A null model shows the same empty prompt as the offline case and draws no sections.
        if (userModel == null){
            showNoData("走着走着就丢了", View.GONE,R.mipmap.ic_empty)
            return
        }
        layPrompt?.visibility = View.GONE
        var interestList = userModel.interestList
        var otherInterestList = userModel.otherInterestList
        // There is no return after this branch. The checks below still run and set the visibility
        // of each section, and both lists are empty here, so no tags are added.
        if (interestList.isEmpty() && otherInterestList.isEmpty()){
            view!!.findViewById<LinearLayout>(R.id.interestLayout).visibility = View.GONE
            showNoData("走着走着就丢了", View.GONE,R.mipmap.ic_empty)
        }
        // Each interest becomes a new tag view added to like_flexbox; existing children are not
        // cleared first.
        if (interestList.isNotEmpty()){
            view!!.findViewById<LinearLayout>(R.id.like_layout).visibility = View.VISIBLE
            view!!.findViewById<FlexboxLayout>(R.id.like_flexbox).visibility = View.VISIBLE
            for (label in interestList){
                view!!.findViewById<FlexboxLayout>(R.id.like_flexbox).addView(addLikeLabelView(label))
            }
        }else{
            view!!.findViewById<LinearLayout>(R.id.like_layout).visibility = View.GONE
            view!!.findViewById<FlexboxLayout>(R.id.like_flexbox).visibility = View.GONE
        }
        // `!!` throws when no user is logged in. For example, with logged-in id 5 and userId 7,
        // the other-user branch shows both sections, each hidden when its list is empty.
        if (UserManager.getInstance().getUser()?.userId!! != userId){
            if (otherInterestList.isNotEmpty()){
                view!!.findViewById<AppCompatTextView>(R.id.other_like_layout).visibility = View.VISIBLE
                view!!.findViewById<FlexboxLayout>(R.id.other_like_flexbox).visibility = View.VISIBLE
                for (label in otherInterestList){
                    view!!.findViewById<FlexboxLayout>(R.id.other_like_flexbox).addView(addLikeLabelView(label))
                }
            }else{
                view!!.findViewById<AppCompatTextView>(R.id.other_like_layout).visibility = View.GONE
                view!!.findViewById<FlexboxLayout>(R.id.other_like_flexbox).visibility = View.GONE
            }
        }else{
            // 查看自己的资料时，只在“我喜欢”下展示兴趣
            view!!.findViewById<LinearLayout>(R.id.like_layout).visibility = View.GONE
            // On your own profile, the "like" section set above is hidden again. The second header
            // is renamed "我喜欢" and shown with otherInterestList, with no emptiness check.
            view!!.findViewById<FlexboxLayout>(R.id.like_flexbox).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.other_like_layout).text = "我喜欢"
            view!!.findViewById<AppCompatTextView>(R.id.other_like_layout).visibility = View.VISIBLE
            view!!.findViewById<FlexboxLayout>(R.id.other_like_flexbox).visibility = View.VISIBLE
            for (label in otherInterestList){
                view!!.findViewById<FlexboxLayout>(R.id.other_like_flexbox).addView(addLikeLabelView(label))
            }
        }


    }

    /**
     * Inflated with a null root, so the layout_* attributes on the item layout's root are not
     * applied. The tag takes the flexbox's default layout params when added.
     */
    private fun addLikeLabelView(interest: InterestModel): RoundTextView {
        val v = LayoutInflater.from(activity).inflate(R.layout.item_like_label,null) as RoundTextView
        v.text = interest.dictionaryName
        // The first two characters pick a text and background colour pair. For example, "0512"
        // gives "05", so the tag gets E4C628 text on an FFF6C7 background. A prefix with no
        // branch, such as "03" or "04", keeps the inflated default colours. The `!!` throws on a
        // null code, and substring throws on a code shorter than two characters.
        when(interest.dictionaryCode!!.substring(0,2)){
            "01" -> {
                v.setTextColor(resources.getColor(R.color.color_69BCDF))
                v.setBackgroungColor(resources.getColor(R.color.color_CEF3FF))
            }
            "02" -> {
                v.setTextColor(resources.getColor(R.color.color_E1A60D))
                v.setBackgroungColor(resources.getColor(R.color.color_FFF0BB))
            }
            "05" -> {
                v.setTextColor(resources.getColor(R.color.color_E4C628))
                v.setBackgroungColor(resources.getColor(R.color.color_FFF6C7))
            }
            "06" -> {
                v.setTextColor(resources.getColor(R.color.color_2D91C9))
                v.setBackgroungColor(resources.getColor(R.color.color_BFE8FF))
            }
            "07" -> {
                v.setTextColor(resources.getColor(R.color.color_69BB27))
                v.setBackgroungColor(resources.getColor(R.color.color_C8FF9C))
            }
            "08" -> {
                v.setTextColor(resources.getColor(R.color.color_34BD9C))
                v.setBackgroungColor(resources.getColor(R.color.color_BCFFEF))
            }
            "09" -> {
                v.setTextColor(resources.getColor(R.color.color_DD558D))
                v.setBackgroungColor(resources.getColor(R.color.color_FFEEF5))
            }
            "10" -> {
                v.setTextColor(resources.getColor(R.color.color_67A2D7))
                v.setBackgroungColor(resources.getColor(R.color.color_CEE8FF))
            }
            "11" -> {
                v.setTextColor(resources.getColor(R.color.color_9656D2))
                v.setBackgroungColor(resources.getColor(R.color.color_F7D8FF))
            }
            "12" -> {
                v.setTextColor(resources.getColor(R.color.color_FF8F51))
                v.setBackgroungColor(resources.getColor(R.color.color_FFE8CE))
            }
            "13" -> {
                v.setTextColor(resources.getColor(R.color.color_5779CF))
                v.setBackgroungColor(resources.getColor(R.color.color_A2BBFD))
            }
            "14" -> {
                v.setTextColor(resources.getColor(R.color.color_CB55A8))
                v.setBackgroungColor(resources.getColor(R.color.color_FFDDF5))
            }
            "15" -> {
                v.setTextColor(resources.getColor(R.color.color_16CB5E))
                v.setBackgroungColor(resources.getColor(R.color.color_BFFFD9))
            }
            "16" -> {
                v.setTextColor(resources.getColor(R.color.color_6758C7))
                v.setBackgroungColor(resources.getColor(R.color.color_C8BFFF))
            }
            "17" -> {
                v.setTextColor(resources.getColor(R.color.color_A952BF))
                v.setBackgroungColor(resources.getColor(R.color.color_F2BFFF))
            }
            "18" -> {
                v.setTextColor(resources.getColor(R.color.color_4372CA))
                v.setBackgroungColor(resources.getColor(R.color.color_BFD5FF))
            }
            "19" -> {
                v.setTextColor(resources.getColor(R.color.color_109ECB))
                v.setBackgroungColor(resources.getColor(R.color.color_BFF0FF))
            }
            "20" -> {
                v.setTextColor(resources.getColor(R.color.color_B1D818))
                v.setBackgroungColor(resources.getColor(R.color.color_F2FFBF))
            }
            "21" -> {
                v.setTextColor(resources.getColor(R.color.color_CA5772))
                v.setBackgroungColor(resources.getColor(R.color.color_FFBFCE))
            }
            "22" -> {
                v.setTextColor(resources.getColor(R.color.color_C0A43F))
                v.setBackgroungColor(resources.getColor(R.color.color_FFF1BF))
            }
        }
        // The caller adds this tag to a flexbox, so it must have no parent yet.
        return v
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_about_user
    }

    /**
     * Nothing is prepared here. setInterestData finds each view on demand through view!!, so it
     * needs the view to exist when data arrives.
     */
    override fun initView() {
    }
}
