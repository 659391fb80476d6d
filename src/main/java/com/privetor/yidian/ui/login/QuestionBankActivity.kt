/*
 * Shows a horizontally swipeable stack of question cards loaded through SquareViewModel. initData
 * requests the first batch, or shows the no-network state, and then sets up the stack. The first
 * observer either fills the adapter or appends to it, depending on pageNo. onCardSwiped fetches
 * more cards when the stack runs low, and onCardAppeared sends a like for a card swiped right. The
 * second observer counts showType 5 updates and, on the fifth, opens the next screen with the
 * totals.
 */
package com.privetor.yidian.ui.login

import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.QuestionCardStackAdapter
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.OnCommentListener
import com.privetor.yidian.listener.OnItemLoadClickListener
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.login.fragment.dialog.FgQuestionContentDialog
import com.privetor.yidian.util.AnimationsUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.SystemUtil
import com.gyf.immersionbar.ImmersionBar
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeableMethod
import kotlinx.android.synthetic.main.act_over.*

class QuestionBankActivity : BaseVMActivity<SquareViewModel>(), CardStackListener, OnLazyClickListener {

    // Passing this as the listener routes every swipe and appearance callback into this activity.
    private val manager: CardStackLayoutManager by lazy{ CardStackLayoutManager(this, this) }
    internal val  adapter: QuestionCardStackAdapter by lazy { QuestionCardStackAdapter(this) }

    // Zero means nothing has loaded yet. It decides whether a response replaces or extends the
    // list, and whether errors show the refresh button.
    internal var pageNo = 0
    // Counts showType 5 updates. It drives the banners and the final navigation, and stops like
    // requests once it reaches 5.
    internal var selectPage = 0
    // Counts swipes in both directions and is passed on at the end.
    internal var swipePageNum = 0
    // Running sum of the good field of every card swiped right.
    internal var priseNum = 0
    // Last swipe direction, stored because onCardAppeared runs after the swipe and has no
    // direction of its own.
    private var direction: Direction? = null
    private var dynId:Long = 0

    override fun initView() {
        setStatusBar()
        val layoutParams = card_stack_view.layoutParams
        // The stack is three quarters taller than the screen is wide; for example, a 1080-wide
        // screen gives 1440.
        layoutParams.height = SystemUtil.getRealScreenWidth() * 4 / 3
        card_stack_view.layoutParams = layoutParams
    }

    override fun initData() {
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getQuestions()
        }else{
            stopAnimation()
            showNoNetWork()
        }

        // Runs even offline, so the adapter and layout manager are always attached before any data
        // arrives.
        initialize()
    }

    override fun initListener() {
        refresh_tv.setOnClickListener(this)
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(parent_layout)?.init()
    }

    private fun initialize() {
        manager.setStackFrom(StackFrom.None)
        manager.setVisibleCount(3)
        manager.setTranslationInterval(15.0f)
        manager.setScaleInterval(0.9f)
        manager.setSwipeThreshold(0.2f)
        manager.setMaxDegree(10.0f)
        manager.setDirections(Direction.HORIZONTAL)
        manager.setCanScrollHorizontal(true)
        manager.setCanScrollVertical(false)
        manager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
        manager.setOverlayInterpolator(LinearInterpolator())
        card_stack_view.setLayoutManager(manager)
        card_stack_view.setAdapter(adapter)
        val itemAnimator = card_stack_view.getItemAnimator()
        if (itemAnimator is DefaultItemAnimator) {
            // Turns off change animations so that updated cards are redrawn in place without a
            // crossfade.
            itemAnimator.supportsChangeAnimations = false
        }

        adapter.setOnItemLoadClickListener(object : OnItemLoadClickListener{
            override fun OnItemLoadClick(view: View, position: Int) {
               // Throws if the adapter's list was never set.
               if ( adapter.dataList!![position] != null){
                   RouteManager.instance.toQuestionBigImage(this@QuestionBankActivity, adapter.dataList!![position])
               }
            }
        })

        adapter.setOnCommentListener(object : OnCommentListener{
            override fun clickComment(position: Int) {
                showCommentDialog(adapter.dataList?.get(position)?.content!!)
            }
        })
    }

    private fun showCommentDialog(content: String) {
        val commentDialog = FgQuestionContentDialog.newInstance(content)
        commentDialog.show(supportFragmentManager, "")
    }

    private fun startAnimation() {
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    internal fun stopAnimation() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    override fun onCardDragging(direction: Direction?, ratio: Float) {
    }

    override fun onCardSwiped(direction: Direction) {
        swipePageNum++
        this.direction = direction
        // Fetches the next batch when only the last two cards remain; for example, with 10 cards,
        // this happens when the top reaches 8. The test is an exact match, so if the device is
        // offline at that swipe, later swipes do not request again.
        if (manager.getTopPosition() == adapter.getItemCount() - 2) {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                mViewModel?.getQuestions()
            }
        }
    }

    override fun onCardRewound() {
    }

    override fun onCardCanceled() {
    }

    override fun onCardAppeared(view: View?, position: Int) {
        // A right swipe likes the card that was just swiped away
        if (direction != null && direction == Direction.Right && position > 0){
            // position-1 is the card just swiped away. For example, when card 3 appears after card
            // 2 went right, card 2's dynamicId and good are used. position > 0 prevents index -1.
            dynId = adapter.dataList!![position-1].dynamicId!!.toLong()
            priseNum += adapter.dataList!![position-1].good!!
            prise_tv.text = "${priseNum}人"
            // No further like requests are sent once five have been counted, because the activity
            // is about to close.
            if (selectPage < 5){
                if (NetWorkUtils.isNetworkAvailable(mContext)) {
                    mViewModel?.fabulousDyn(dynId, 1)
                }
            }
        }
    }

    override fun onCardDisappeared(view: View?, position: Int) {
    }

    override fun providerVMClass(): Class<SquareViewModel>? {
        return SquareViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiSquareModelLiveData?.observe(this, Observer {
            it.showSuccess?.let { response ->
                if (pageNo == 0) {
                    stopAnimation()

                    if (!response.isEmpty()){
                        refresh_tv.visibility = View.GONE
                        pageNo++
                        adapter.setDataList(response)
                    }else{
                        refresh_tv.visibility = View.VISIBLE
                    }
                } else {
                    // Later batches are appended, and empty ones are ignored.
                    if (!response.isEmpty()){
                        adapter.addAll(response)
                    }
                }
            }

            it.showError?.let {
                stopAnimation()
                // Errors after data exists leave the current cards on screen without offering a
                // refresh.
                if (pageNo == 0){
                    refresh_tv.visibility = View.VISIBLE
                }
            }
        })

        mViewModel?.uiModelLiveData?.observe(this, Observer {
            it.showSuccess
            // Counts 1 to 3 flash like_layout, count 4 flashes prise_layout, and count 5 passes
            // priseNum and swipePageNum onward and closes this screen.
            if (it.showType == 5){
                selectPage++
                select_page_tv.text = "${selectPage}"
                if (selectPage < 4){
                    like_layout.visibility = View.VISIBLE
                    AnimationsUtil().animationTranslateAlpha(like_layout, 450.0f)
                    // Hides the banner one second after it appears.
                    Handler().postDelayed({ like_layout.visibility = View.GONE }, 1000)
                }else if (selectPage == 4){
                    prise_layout.visibility = View.VISIBLE
                    AnimationsUtil().animationTranslateAlpha(prise_layout, 450.0f)
                    Handler().postDelayed({ prise_layout.visibility = View.GONE }, 1000)
                }else if (selectPage == 5){
                    RouteManager.instance.toRegisterOver(this@QuestionBankActivity, priseNum, swipePageNum)
                    finish()
                }
            }
            it.showError
        })
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            // A tap while offline does nothing, and the button stays visible.
            R.id.refresh_tv -> if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                refresh_tv.visibility = View.GONE
                // Resetting pageNo makes the next response replace the list rather than append to
                // it.
                pageNo = 0
                startAnimation()
                mViewModel?.getQuestions()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_over
    }
}
