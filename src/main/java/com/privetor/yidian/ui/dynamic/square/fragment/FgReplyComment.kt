/*
 * Shows one comment and its replies in a full-height bottom sheet, and lets the user reply, like
 * the comment, like replies and delete their own replies. initData reads the comment id from the
 * arguments and asks SquareViewModel for the comment and its first page of replies. dynObserver
 * then fills the header, the reply list and the reply count from the view model's LiveData.
 * Actions go through the view model, and their results come back through the same observers.
 * Reply-count changes and main-comment likes are also posted to the companion LiveData objects.
 */
package com.privetor.yidian.ui.dynamic.square.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.ReplyCommentAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.OnDelCommentListener
import com.privetor.yidian.listener.OnEditCompleteListener
import com.privetor.yidian.listener.OnFabulousListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.CommentModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.CommentFabulousData
import com.privetor.yidian.model.livedata.CommentTotalData
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.dynamic.dialog.FgDelCommentSheet
import com.privetor.yidian.ui.dynamic.square.fragment.dialog.FgEditCommentSheet
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.util.longToast
import com.privetor.yidian.ext.loge
import com.bumptech.glide.Glide
import com.github.jdsjlzx.recyclerview.LuRecyclerView
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wx.goodview.GoodView

/**
 * Acts as the click listener for the reply bar and the header avatar; onLazyClick sorts the clicks
 * by view id.
 */
class FgReplyComment : BottomSheetDialogFragment(), OnLazyClickListener {
    /**
     * Id of the main comment, read from the arguments in initData. In replay mode it is replaced
     * by the id in the loaded CommentModel before replies are fetched.
     */
    private var commentId: Long? = null
    private var rootView: View? = null
    private var adapterReplyComment: ReplyCommentAdapter? = null
    private lateinit var mLRecyclerViewAdapter: LuRecyclerViewAdapter
    private lateinit var recyclerView: LuRecyclerView
    /**
     * One-based page of replies last requested; the reply-list observer replaces the list when it
     * is 1 and appends to it otherwise.
     */
    private var pageNo = 1
    private val limit = 20

    /**
     * When true, replies are fetched only after the comment info arrives, not straight away in
     * initData.
     */
    private var replay = false
    /**
     * Target of the next reply. It is null when replying to the main comment and set to a reply's
     * id when a list item is clicked.
     */
    private var commentSecondId: Long? = null
    private var replyUserId: String? = null
    private var replyUserName: String? = null
    /**
     * Draft text shared by the editor sheet, sendReplyComment and the add-success observer, which
     * builds the local reply from it.
     */
    private var commentContent: String? = null
    private var clickPosition = 0
    /**
     * Header comment model; like toggles change its goodStatus and goodNumber in place.
     */
    private var commentListBean: CommentModel? = null
    private var commentAvatar: ImageView? = null
    private var defaultLayout: ConstraintLayout? = null
    private var nestedScrollView: NestedScrollView? = null
    private var ivPromptIcon: ImageView? = null
    private var layPrompt: RelativeLayout? = null
    private var tvPromptText: TextView? = null
    private var noComment: RelativeLayout? = null
    private var userAvatar: ImageView? = null
    private var vip_logo_iv: ImageView? = null
    private var commentTv: TextView? = null
    private var userNameTv: TextView? = null
    private var publishTimeTv: TextView? = null
    private var zanLayout: ConstraintLayout? = null
    private var ivCommentZan: ImageView? = null
    private var tvZanNumber: TextView? = null
    private var mBehavior: BottomSheetBehavior<*>? = null
    private var replyCount = 0
    /**
     * Index of the reply being deleted, -1 until a delete is confirmed; read by the delete-success
     * branch of the observer.
     */
    private var delPosition = -1

    companion object {
        // 评论点赞数据源
        val fabulousLiveData = CleanLiveData<CommentFabulousData>()

        // 通知列表前面的评论总数量
        val commentTotalLiveData = CleanLiveData<CommentTotalData>()
        /**
         * Packs commentId, userId and the replay flag into the arguments bundle; initData reads
         * commentId and replay back.
         */
        fun newInstance(commentId: Long, replay: Boolean, userId: Long): FgReplyComment {
            val fgReplyComment = FgReplyComment()
            val arg = Bundle()
            arg.putLong("commentId", commentId)
            arg.putLong("userId", userId)
            arg.putBoolean("replay", replay)
            fgReplyComment.arguments = arg
            return fgReplyComment
        }
    }

    /**
     * A plain instance created with this fragment object, so its LiveData and requests belong to
     * this sheet only.
     */
    private var squareViewModel = SquareViewModel()

    /**
     * Stretches the sheet to full height with a transparent background so only the layout's own
     * drawing shows.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet: View =
                dialog.findViewById(com.privetor.yidian.R.id.design_bottom_sheet)
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        val view = view
        // Posted so the view is attached by then; its parent's layout params are CoordinatorLayout
        // params that carry the BottomSheetBehavior.
        view?.post {
            val parent = view.parent as View
            val params = parent.layoutParams
            val behavior = params as CoordinatorLayout.LayoutParams
            mBehavior = behavior.behavior as BottomSheetBehavior<*>?
            mBehavior?.peekHeight = ViewGroup.LayoutParams.MATCH_PARENT
            // Forces the sheet open fully instead of resting at peek height.
            mBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Inflates once and keeps the root view; on a later call the cached view is detached from its
     * old parent before being returned, so it can be attached again.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_reply_comment, container, false)
            initView()
        } else {
            val parent = rootView?.parent as ViewGroup
            parent.removeView(rootView)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    /**
     * Must run after inflation: setRecycleView creates the adapter wrapper that setHeaderView adds
     * the header to.
     */
    private fun initView() {
        setRecycleView()
        commentAvatar = rootView?.findViewById(R.id.iv_edit_avatar)
        defaultLayout = rootView?.findViewById(R.id.default_comment_layout)
        ivPromptIcon = rootView?.findViewById(R.id.ivPromptIcon)
        layPrompt = rootView?.findViewById(R.id.layPrompt)
        tvPromptText = rootView?.findViewById(R.id.tvPromptText)
        noComment = rootView?.findViewById(R.id.no_comment)
        ivPromptIcon?.setImageResource(R.mipmap.ic_no_comment)
        tvPromptText?.setText(R.string.txt_no_comment)
        defaultLayout!!.setOnClickListener(this)
        recyclerView.setOnClickListener(this)

        setHeaderView()
        nestedScrollView?.setOnTouchListener { _: View?, _: MotionEvent? ->
            if (!nestedScrollView!!.canScrollVertically(-1)) {
                nestedScrollView?.requestDisallowInterceptTouchEvent(false)
            } else {
                nestedScrollView?.requestDisallowInterceptTouchEvent(true)
            }
            false
        }
    }


    /**
     * Wraps ReplyCommentAdapter in LuRecyclerViewAdapter to get header and load-more support;
     * positions passed to the listeners index dataList.
     */
    private fun setRecycleView() {
        recyclerView = rootView?.findViewById(R.id.recycler_view)!!
        adapterReplyComment = ReplyCommentAdapter(activity)
        mLRecyclerViewAdapter = LuRecyclerViewAdapter(adapterReplyComment)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mLRecyclerViewAdapter
        adapterReplyComment?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                holder: BaseBindingViewHolder?,
                view: View,
                position: Int,
            ) {
                // Clicking a reply makes it the reply target and opens the editor addressed to its
                // author.
                commentSecondId = adapterReplyComment?.dataList!![position].commentSecondId
                replyUserId = adapterReplyComment?.dataList!![position].userId.toString()
                replyUserName = adapterReplyComment?.dataList!![position].userName
                openCommentLayout()
            }

            override fun onLongItemClick(view: View, position: Int) {
                // 长按删除
                delComment(position)
            }
        })

        // Advances pageNo before requesting, so the observer sees a page above 1 and appends the
        // results.
        recyclerView.setOnLoadMoreListener {
            if (NetWorkUtils.isNetworkAvailable(activity!!)) {
                pageNo += 1
                squareViewModel.getSecondCommentList(commentId!!, pageNo, limit)
            } else {
                AlertUtil.showToast(resources.getString(R.string.net_error_txt))
            }
        }

        adapterReplyComment?.setListener(object : OnFabulousListener {
            // Sends the reply's current goodStatus with its ids; the list row is not changed here.
            override fun fabulous(position: Int) {
                val commentListBean = adapterReplyComment?.dataList!![position]
                squareViewModel.fabulousSecondComment(
                    commentListBean.commentSecondId,
                    commentId!!,
                    commentListBean.goodStatus
                )
            }

            override fun superFabulous(position: Int, addSuperiorFabulous: View) {

            }
        })
    }

    /**
     * Looks the view up through requireView, so it may be called only while the fragment's view
     * exists.
     */
    private fun startAnimation() {
        val loadingView = requireView().findViewById<LottieAnimationView>(R.id.loadingView)
        loadingView.playAnimation()
        loadingView.visibility = VISIBLE
    }

    private fun stopAnimation() {
        val loadingView = requireView().findViewById<LottieAnimationView>(R.id.loadingView)
        loadingView.cancelAnimation()
        loadingView.visibility = GONE
    }

    /**
     * The header is added to the wrapper adapter, so it occupies adapter position 0 and scrolls
     * with the replies.
     */
    private fun setHeaderView() {

        val headerView =
            LayoutInflater.from(activity).inflate(R.layout.layout_reply_header, null, false)
        vip_logo_iv = headerView.findViewById(R.id.vip_logo_iv)
        userAvatar = headerView.findViewById(R.id.user_avatar)
        commentTv = headerView.findViewById(R.id.content_tv)
        userNameTv = headerView.findViewById(R.id.userNameTv)
        publishTimeTv = headerView.findViewById(R.id.publishTimeTv)
        zanLayout = headerView.findViewById(R.id.zanLayout)
        ivCommentZan = headerView.findViewById(R.id.ivCommentZan)
        tvZanNumber = headerView.findViewById(R.id.tvZanNumber)

        mLRecyclerViewAdapter.addHeaderView(headerView)

        userAvatar!!.setOnClickListener(this)
        // Flips the like state and count locally first and redraws with the animation. The request
        // is sent only when the network is available; its success (showType 15) publishes
        // fabulousLiveData.
        zanLayout!!.setOnClickListener {//点击的时候
            if (commentListBean?.goodStatus == 0) {
                commentListBean?.goodNumber = commentListBean?.goodNumber!! + 1
                commentListBean?.goodStatus = 1
            } else {
                commentListBean?.goodNumber = commentListBean?.goodNumber!! - 1
                commentListBean?.goodStatus = 0
            }
            setFabulousState(true)
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application))
                squareViewModel.fabulousComment(
                    commentId!!,
                    commentListBean!!.goodStatus
                )
        }
    }


    /**
     * Runs from onViewCreated because dynObserver needs viewLifecycleOwner. The comment info is
     * always requested when online, and the reply list only when not in replay mode.
     */
    private fun initData() {
        commentId = arguments!!.getLong("commentId")
        replay = arguments!!.getBoolean("replay")

        if (NetWorkUtils.isNetworkAvailable(activity!!)) {
            startAnimation()
            if (!replay) {
                squareViewModel.getSecondCommentList(commentId!!, pageNo, limit)
            }
            squareViewModel.getCommentInfo(commentId!!)
        } else {
            stopAnimation()
            AlertUtil.showToast(resources.getString(R.string.net_error_txt))
        }

        dynObserver()
        if (!TextUtils.isEmpty(UserManager.instance.user?.avatar)) {//头像加载
            // The stored avatar key gets an "_avatar" suffix before OSSUtil turns it into a full
            // URL. Users with no avatar get the default image.
            Glide.with(this)
                .load(OSSUtil.getFullUrl(UserManager.instance.user?.avatar + "_avatar"))
                .apply(GlideUtils.getAvatarImageRequestOptions(10))
                .into(commentAvatar as AppCompatImageView)
        } else {
            Glide.with(this)
                .load(R.mipmap.ic_default_avatar)
                .apply(GlideUtils.getAvatarImageRequestOptions(10))
                .into(commentAvatar as AppCompatImageView)
        }
    }


    /**
     * Fills the header from commentListBean. The VIP badge shows only when userExpert is
     * non-empty, and the like state is drawn without animation.
     */
    private fun setCommentData() {
        userNameTv!!.text = commentListBean!!.userName
        publishTimeTv!!.text = DateUtil.parseSpaceDetailedTime(
            commentListBean!!.createDate.toString()
        )
        commentTv?.text = commentListBean!!.content
        Glide.with(this)
            .load(OSSUtil.getFullUrl(commentListBean!!.userImage))
            .apply(GlideUtils.getAvatarImageRequestOptions(16))
            .into(userAvatar!!)
        if (!TextUtils.isEmpty(commentListBean!!.userExpert)) {
            vip_logo_iv?.visibility = VISIBLE
        } else {
            vip_logo_iv?.visibility = GONE
        }
        setFabulousState(false)
    }

    /**
     * isClick plays the floating GoodView effect on the like icon with the image for the new
     * status, then redraws the icon, colour and count.
     */
    private fun setFabulousState(isClick: Boolean) {
        if (isClick) {//动画
            val mGoodView = GoodView(activity)
            if (commentListBean!!.goodStatus == 1) {
                mGoodView.setImage(R.mipmap.ic_biu)
            } else {
                mGoodView.setImage(R.mipmap.ic_biu_default)
            }
            mGoodView.show(ivCommentZan)
        }
        if (commentListBean!!.goodStatus == 1) {
            ivCommentZan?.setImageResource(R.mipmap.ic_biu)
            //是否点赞
            tvZanNumber?.setTextColor(resources.getColor(R.color.color_BF6FF6))
        } else {
            ivCommentZan?.setImageResource(R.mipmap.ic_biu_default)
            //是否点赞
            tvZanNumber?.setTextColor(resources.getColor(R.color.color_C9CBDA))
        }
        //点赞数
        if (commentListBean!!.goodNumber != 0) {
            tvZanNumber?.visibility = VISIBLE
            tvZanNumber?.text = "+" + commentListBean!!.goodNumber
        } else {
            tvZanNumber?.visibility = GONE
        }
    }

    /**
     * The target user id is parsed from its string form, so replying to the main comment sends
     * null for both target fields. Empty or null content only shows a toast.
     */
    private fun sendReplyComment() {

        if (NetWorkUtils.isNetworkAvailable(activity!!)) {
            val tempComment = commentContent
            val commentToUserId = replyUserId?.toLong()
            val commentToSecondId = commentSecondId
            if (tempComment?.isNotEmpty() == true) {
                squareViewModel.addSecondComment(
                    commentId!!,
                    commentToUserId,
                    commentToSecondId,
                    tempComment
                )
            } else {
                AlertUtil.showToast("回复评论不能为空")
            }
        } else {
            AlertUtil.showToast(getString(R.string.net_error_txt))
        }
    }

    /**
     * Branches on the kind of value in showSuccess. A CommentModel fills the header, a Long means
     * a new reply was added, showType 10 means a delete succeeded and 15 a main-comment like
     * succeeded.
     */
    private fun dynObserver() {
        // The observers are tied to this fragment's view lifecycle.
        squareViewModel.uiModel.observe(viewLifecycleOwner, { uiModel ->
            val showSuccess = uiModel.showSuccess
            if (showSuccess is CommentModel) {
                val commentModel = showSuccess
                commentListBean = commentModel
                replyUserName = commentListBean!!.userName
                setCommentData()
                // The editor opens each time comment info arrives, addressed to the comment's
                // author.
                openCommentLayout()
                if (replay) {
                    //详情，直接拉评论，不作为一条进行展示
                    if (NetWorkUtils.isNetworkAvailable(activity!!)) {
                        // In replay mode the replies are requested with the id from the loaded
                        // model, using the current pageNo.
                        commentId = commentModel.commentId
                        squareViewModel.getSecondCommentList(
                            commentId!!,
                            pageNo,
                            limit
                        )
                    } else {
                        longToast(activity!!, R.string.net_no_txt)
                    }
                }
                // Stopping the loader here covers both modes, since the header is the one load
                // that always runs.
                stopAnimation()
            } else if (showSuccess is Long) {
                // A reply is about to be shown, so the empty-state view is hidden if the list was
                // empty.
                if (adapterReplyComment?.dataList!!.isEmpty()) {
                    val noDynamic = requireView().findViewById<View>(R.id.no_comment)
                    noDynamic.visibility = GONE
                }
                val user = UserManager.instance.user
                val commentTime = DateUtil.getCurTime()
                val identity =
                    user?.userExpert?.let { if (it.size > 0) it[0] else null }
                // Builds the new row locally from the draft and the current user instead of
                // reloading; the returned Long goes in as the second argument and counts are zero.
                val commentModel = CommentModel(
                    commentId!!,
                    showSuccess,
                    commentContent!!,
                    commentTime,
                    0,
                    0,
                    0,
                    0,
                    0,
                    replyUserId,
                    replyUserName,
                    "",
                    0,
                    user!!.userId!!,
                    user.avatar,
                    "",
                    user.name,
                    identity
                )

                adapterReplyComment?.addComment(commentModel)
                if (recyclerView != null) {
                    // The header takes adapter position 0, so when the new reply is last in
                    // dataList, index size is its row.
                    recyclerView.scrollToPosition(adapterReplyComment?.dataList!!.size)
                }


                // Passes 1 as the change, plus the user's name and the draft text, to
                // commentTotalLiveData.
                setCommentNum()
                //刷新评论列表的回复总数量
                commentTotalLiveData.value = CommentTotalData(
                    commentId!!,
                    1,
                    commentContent,
                    false,
                    0,
                    UserManager.instance.user?.name!!,
                    commentContent!!
                )
            } else if (uiModel.showType == 10) {
                // 删除回复成功
                val mName: String
                val mComment: String
                // The preview fields are empty when only one reply remains. Otherwise they come
                // from the reply at index 1, or index 0 when index 1 is the one deleted.
                if (adapterReplyComment?.dataList!!.size == 1) {
                    mName = ""
                    mComment = ""
                } else {
                    mName = adapterReplyComment?.dataList!![if (delPosition == 1) 0 else 1].userName!!
                    mComment = adapterReplyComment?.dataList!![if (delPosition == 1) 0 else 1].content!!
                }
                //刷新评论列表的回复总数量
                commentTotalLiveData.value = CommentTotalData(
                    commentId!!,
                    -1,
                    adapterReplyComment?.dataList!![delPosition].content,
                    true,
                    adapterReplyComment?.dataList!![delPosition].commentSecondId,
                    mName,
                    mComment
                )

                adapterReplyComment?.remove(delPosition)
                setCommentNum()
            } else if (uiModel.showType == 15) {
                // 主评论点赞成功
                fabulousLiveData.value =
                    CommentFabulousData(
                        commentId!!,
                        commentListBean?.goodStatus!!
                    )
            }

            // An error whose message contains that phrase (deleted or not existing) closes the
            // sheet; any other error only stops the loader.
            if (uiModel.showError?.contains("删除或不存在") == true) {
                stopAnimation()
                dismissAllowingStateLoss()
            } else if (uiModel.showError != null) {
                stopAnimation()
            }

        })


        // On page 1 a non-empty result replaces the list and an empty one shows the empty state.
        // On later pages results are appended, and an empty page sets no-more.
        squareViewModel.uiCommentModel.observe(viewLifecycleOwner, { uiModel ->
            uiModel.showSuccess?.let {
                if (pageNo == 1) {
                    if (it.isNotEmpty()) {
                        val noDynamic = requireView().findViewById<View>(R.id.no_comment)
                        noDynamic.visibility = GONE
                        adapterReplyComment?.replaceAll(it)
                        recyclerView.refreshComplete(it.size)
                    } else {
                        val dvNoDynamic = requireView().findViewById<View>(R.id.no_comment)
                        dvNoDynamic.visibility = VISIBLE
                    }
                } else {
                    if (it.isNotEmpty()) {
                        adapterReplyComment?.addAll(it)
                        recyclerView.refreshComplete(it.size)
                    } else {
                        recyclerView.setNoMore(true)
                    }
                }
                // Runs for every page, so the count follows the number of loaded rows.
                setCommentNum()
            }
        })

        // Exceptions from the view model are only logged.
        squareViewModel.mException.observe(viewLifecycleOwner, { e ->
            if (e.message != null) {
                loge(e.message!!)
            }

        })
    }

    /**
     * Counts loaded rows, not a server total: two pages of 20 show "共40条回复". Zero shows "暂无回复".
     */
    private fun setCommentNum() {
        replyCount = adapterReplyComment?.dataList!!.size
        val replayNumTv = requireView().findViewById<AppCompatTextView>(R.id.replayNumTv)
        replayNumTv.text = if (replyCount != 0) "共" + replyCount + "条回复" else "暂无回复"
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            // Clears the reply target so the next send addresses the main comment.
            R.id.default_comment_layout -> {//回复主评论
                commentSecondId = null
                replyUserId = null
                replyUserName = commentListBean?.userName
                openCommentLayout()
            }
            R.id.user_avatar -> //进入个人主页
                if (commentListBean != null)
                    RouteManager.instance.toUserDetail(
                        activity!!, commentListBean?.userId!!
                    )
        }
    }

    /**
     * 打开评论输入框
     */
    private fun openCommentLayout() {
        val sheetFragment = FgEditCommentSheet()
        sheetFragment.showBottomDialog(activity!!, replyUserName!!, commentContent)
        sheetFragment.setListener(object : OnEditCompleteListener {
            override fun editComplete(content: String) {
                commentContent = content
                sendReplyComment()
            }

            override fun onDismiss(content: String) {
                commentContent = content
            }

        })
    }

    /**
     * Only the current user's own replies open the delete sheet; long presses on other replies do
     * nothing.
     */
    private fun delComment(position: Int) {
        val user = adapterReplyComment?.dataList!![position].userId
        if (user == UserManager.instance.user?.userId) {
            val fgDelCommentSheet = FgDelCommentSheet()
            fgDelCommentSheet.showBottomDialog(activity!!, position)
            fgDelCommentSheet.setDelCommentListener(object : OnDelCommentListener {
                override fun delComment(position: Int) {
                    if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
                        // Stored before the request so the showType 10 branch knows which row to
                        // remove.
                        delPosition = position
                        squareViewModel.delComment(
                            null,
                            adapterReplyComment?.dataList!![position].commentSecondId
                        )
                    } else {
                        AlertUtil.showToast(resources.getString(R.string.net_error_txt))
                    }
                }
            })
        }
    }


}
