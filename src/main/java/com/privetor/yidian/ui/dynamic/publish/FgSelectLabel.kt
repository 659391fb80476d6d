/*
 * Shows a full-height bottom sheet where the user picks up to five labels for a post. The labels
 * can come from the labels passed in, saved history, server recommendations or search results.
 * Labels from the newInstance arguments and history read from PrefsUtils are drawn as chips first.
 * LabelViewModel's uiLabelModel LiveData then feeds recommendation (showType 2) and search
 * (showType 1) results into the sheet. Every chip carries its LabelModel in its text view's tag,
 * and the chips in joined_label_layout are the only record of the current choice. Pressing the
 * confirm text collects those tags in order, publishes them through the shared labelListLiveData,
 * saves the history list and dismisses the sheet.
 */
package com.privetor.yidian.ui.dynamic.publish

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.util.longToast
import com.privetor.yidian.ext.loge
import com.privetor.yidian.model.bean.LabelBeans
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.viewmodel.LabelViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.PreferencesUtil
import com.privetor.yidian.util.PrefsUtils
import com.privetor.yidian.util.StringUtil
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.umeng.analytics.MobclickAgent

/**
 * Acts as its own click listener and text watcher. Helpers below reach views through the
 * fragment's view with view!!, so any of them called while the view is null throws.
 */
class FgSelectLabel : BottomSheetDialogFragment(), OnLazyClickListener, TextWatcher {

    /**
     * Builds a new sheet whose arguments hold the already chosen labels under the "labels" key,
     * which initData reads back with arguments!!. A sheet created without these arguments throws
     * there. This is a member function, so the caller needs an existing instance to reach it.
     */
    fun newInstance(addedLabels: ArrayList<LabelModel>): FgSelectLabel {
        val mFgSelectLabel = FgSelectLabel()
        val bundle = Bundle()
        bundle.putParcelableArrayList("labels", addedLabels)
        mFgSelectLabel.arguments = bundle
        return mFgSelectLabel
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initView receives the inflated view directly because the fragment's view property is not
        // set until onCreateView returns.
        val view = inflater.inflate(R.layout.fragment_select_label, container)
        initView(view)

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Returns a plain BottomSheetDialog; context!! throws if the fragment is not attached.
        return BottomSheetDialog(context!!)
    }


    override fun onStart() {
        super.onStart()
        // The sheet is sized and expanded here because the dialog's window and its
        // design_bottom_sheet container exist by onStart. The container background is made
        // transparent so only the inflated layout's own background is drawn.
        val dialog: BottomSheetDialog = dialog as BottomSheetDialog
        val bottomSheetInternal: View = dialog.window!!.findViewById(R.id.design_bottom_sheet)
        bottomSheetInternal.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val bottomSheet: FrameLayout? = dialog.delegate.findViewById(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val coordinatorLayout: CoordinatorLayout.LayoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
            // Height and peek height both take the full screen height, for example 2340 px on a
            // 1080x2340 display. The sheet therefore fills the screen, and its collapsed height
            // matches its expanded one.
            coordinatorLayout.height = getPeekHeight()
            bottomSheet.layoutParams = coordinatorLayout
            val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = getPeekHeight()
            behavior.state = STATE_EXPANDED
        }
    }

    /**
     * Returns the full display height in pixels from the fragment's resources; nothing is
     * subtracted for status or navigation bars.
     */
    private fun getPeekHeight(): Int{
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        return displayMetrics.heightPixels
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is created directly, and it must exist before initData starts requests
        // and registers observers on it.
        labelViewModel = LabelViewModel()
        initData()
    }


    private var labelViewModel: LabelViewModel? = null
    /**
     * Last confirmed selection wrapped for labelListLiveData; it is written only on confirm.
     */
    private  var labelModels : LabelBeans? = null
    private fun initView(view: View){
        view.findViewById<AppCompatImageView>(R.id.del_history_iv).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.sure_label_tv).setOnClickListener(this)
        view.findViewById<AppCompatImageView>(R.id.search_content_del).setOnClickListener(this)
        view.findViewById<AppCompatEditText>(R.id.search_edit).addTextChangedListener(this)
    }

    /**
     * History labels in insertion order, with index 0 the oldest. addHistoryLabel keeps at most 10
     * and removes the matching first chip of history_flayout. Confirm writes this list back to
     * preferences.
     */
    private var historyLabelList = arrayListOf<LabelModel>()
    /**
     * Starts as the labels from the arguments and is rebuilt from the selected chips on confirm.
     */
    private val labelList = arrayListOf<LabelModel>()
    /**
     * Every recommended label received; search results copy their type from entries here with the
     * same labelId.
     */
    private val recommendLabelList = arrayListOf<LabelModel>()
    private fun initData(){
        // Both reads force non-null values, so missing arguments, a missing "labels" list or a
        // detached activity throw here.
        labelList.addAll(arguments!!.getParcelableArrayList<LabelModel>("labels")!!)
        historyLabelList.addAll(PrefsUtils.readArray(activity!!,"HistoryLabel") as MutableList<LabelModel>)
        // The initial selection is drawn first so the selected section and the confirm state
        // reflect the passed labels. History chips go through addRecommendLabelView with isHistory
        // true.
        addJoinedLabel(labelList)
        addHistoryLabels(historyLabelList)
        // Recommendations are requested only when a network is available; otherwise no request is
        // made and no recommend chips are added.
        if (NetWorkUtils.isNetworkAvailable(activity!!)){
            labelViewModel?.getRecommendLabel()
        }
        // Observers are registered after the request starts, and results reach them through the
        // view model's LiveData.
        labelObserver()
        setEditSearch()
    }

    @SuppressLint("CheckResult")
    private fun labelObserver(){
        // Results with a null showSuccess list are dropped. The observer is tied to
        // viewLifecycleOwner, so it stops once the view is destroyed.
        labelViewModel?.uiLabelModel?.observe(viewLifecycleOwner, Observer {
            val showSuccess = it.showSuccess ?: return@Observer
            // 2 is the recommend response, 1 is a search response.
            when(it.showType){
                // 推荐标签
                2 -> {
                    // Each recommended label is kept in recommendLabelList and drawn as a chip; an
                    // empty list hides the whole recommend section.
                    if (showSuccess.isNotEmpty()){
                        showSuccess.forEach { label ->
                            recommendLabelList.add(label)
                            addRecommendLabelView(false,label)
                        }
                    }else{
                        view!!.findViewById<ConstraintLayout>(R.id.recommend_layout).visibility = View.GONE
                    }
                }
                // 搜索标签
                1 -> {
                    // Search results replace the default sections until the text is cleared or a
                    // result chip is picked.
                    hideDefaultLayout()
                    // An empty result offers the search text as a new label and records it in
                    // history at once.
                    if (showSuccess.isEmpty()){
                        // 隐藏关于
                        view!!.findViewById<ConstraintLayout>(R.id.about_label_layout).visibility = View.GONE
                        // 显示添加
                        view!!.findViewById<ConstraintLayout>(R.id.create_label_layout).visibility = View.VISIBLE
                        view!!.findViewById<FlexboxLayout>(R.id.create_label_flayout).removeAllViews()
                        // The offered label is built from searchContent, with zeros in every other
                        // argument.
                        val mCreateLabel = LabelModel(0,0L,searchContent,0,0,0L)
                        addCreateLabelView(mCreateLabel)
                        addHistoryLabel(mCreateLabel)
                    }else{
                        // 显示关于
                        view!!.findViewById<ConstraintLayout>(R.id.about_label_layout).visibility = View.VISIBLE
                        // Old results are removed before the new ones are drawn, so repeated
                        // searches do not stack.
                        view!!.findViewById<FlexboxLayout>(R.id.about_label_flayout).removeAllViews()
                          var isHasLabel = false
                          var hasLabelModel: LabelModel? = null
                        // Each result takes the type of a recommended label with the same labelId,
                        // so a result matching a recommended type 3 label is drawn with the icon.
                        // The search text counts as found only on an exact, case-sensitive name
                        // match, and the last matching result wins.
                        showSuccess.forEach{ label ->
                            recommendLabelList.forEach{ recommend ->
                                if (recommend.labelId == label.labelId){
                                    label.type = recommend.type
                                }
                            }
                            addAboutLabelView(label)
                            if (label.name.equals(searchContent,ignoreCase = false)) {
                                isHasLabel = true
                                hasLabelModel = label
                            }
                        }

                        // Without an exact match, the search text is still offered as a new label
                        // beside the results, for example searching "cat" when only "cats" comes
                        // back. With a match, that result goes to history instead.
                        if (!isHasLabel){
                            view!!.findViewById<ConstraintLayout>(R.id.create_label_layout).visibility = View.VISIBLE
                            view!!.findViewById<FlexboxLayout>(R.id.create_label_flayout).removeAllViews()
                            val mCreateLabel = LabelModel(0,0L,searchContent,0,0,0L)
                            addCreateLabelView(mCreateLabel)
                            addHistoryLabel(mCreateLabel)
                        }else{
                            view!!.findViewById<ConstraintLayout>(R.id.create_label_layout).visibility = View.GONE
                            addHistoryLabel(hasLabelModel!!)
                        }
                    }
                }
            }
        })
        // Errors from the view model are only logged, and the sheet shows nothing for them.
        labelViewModel?.mException?.observe(viewLifecycleOwner, Observer {
            it.message?.let { message -> loge(message) }
        })
    }

    /**
     * Hides the selected, recommend and history sections while search results are shown;
     * isHideLayout brings them back based on their contents.
     */
    private fun hideDefaultLayout(){
        if (view!!.findViewById<ConstraintLayout>(R.id.hased_layout).visibility == View.VISIBLE){
            view!!.findViewById<ConstraintLayout>(R.id.hased_layout).visibility = View.GONE
        }
        if (view!!.findViewById<ConstraintLayout>(R.id.recommend_layout).visibility == View.VISIBLE){
            view!!.findViewById<ConstraintLayout>(R.id.recommend_layout).visibility = View.GONE
        }
        if (view!!.findViewById<ConstraintLayout>(R.id.history_layout).visibility == View.VISIBLE){
            view!!.findViewById<ConstraintLayout>(R.id.history_layout).visibility = View.GONE
        }
    }

    private fun setEditSearch(){
        // Searches run on the keyboard's search action, not on each keystroke. Returning false
        // leaves the action unconsumed, so the editor's default handling still runs.
        view!!.findViewById<AppCompatEditText>(R.id.search_edit).addTextChangedListener(this)
        view!!.findViewById<AppCompatEditText>(R.id.search_edit).setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // The text is passed through StringUtil.replaceSpace before use; an empty
                    // result only shows a toast.
                    searchContent = StringUtil.replaceSpace(view!!.findViewById<AppCompatEditText>(R.id.search_edit).text.toString())
                    if (searchContent!!.isEmpty()){
                        longToast(activity!!,"请输入搜索内容")
                    }else{
                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)){
                            // A search request is sent only while fewer than five labels are
                            // selected.
                            if (view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).childCount < 5){
                                labelViewModel?.getSearchLabel(searchContent!!,20)
                            }else{
                                activity!!.longToast("最多添加5个标签")
                            }

                        }else{
                            activity!!.longToast(R.string.net_error_txt)
                        }
                    }
                }
        return@setOnEditorActionListener false
        }
    }


    /**
     * Draws the passed labels as selected chips without the duplicate and type 3 checks of
     * addLabelView, and enables the confirm text when at least one exists. An empty list hides the
     * selected section and leaves confirm as the layout sets it.
     */
    private fun addJoinedLabel(labelList: ArrayList<LabelModel>){
        if (labelList.isNotEmpty()){
            view!!.findViewById<ConstraintLayout>(R.id.hased_layout).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.sure_label_tv).setTextColor(this.resources.getColor(R.color.color_FDDB50))
            view!!.findViewById<AppCompatTextView>(R.id.sure_label_tv).isEnabled = true
            for (label in labelList){
                addChildView(label)
            }
        }
        else{
            view!!.findViewById<ConstraintLayout>(R.id.hased_layout).visibility = View.GONE
        }
    }

    /**
     * Both branches hide the history section first. For a non-empty list, each chip added through
     * addRecommendLabelView makes it visible again, so the section ends up visible only when
     * history has entries.
     */
    private fun addHistoryLabels(labelList: ArrayList<LabelModel>){
        if (labelList.isNotEmpty()){
            view!!.findViewById<ConstraintLayout>(R.id.history_layout).visibility = View.GONE
            for (label in labelList){
                addRecommendLabelView(true,label)
            }
        }else{
            view!!.findViewById<ConstraintLayout>(R.id.history_layout).visibility = View.GONE
        }
    }

    // 添加到历史标签
    private fun addHistoryLabel(label: LabelModel){
        // Skips labels already in history, using LabelModel equality. At 10 entries, the oldest
        // list entry and the first chip of history_flayout are dropped before the new one is
        // appended, so an 11th label evicts the first and the two stay in step.
        if (!historyLabelList.contains(label)){
            // 历史标签最多显示10个
            if (historyLabelList.size == 10){
                historyLabelList.removeAt(0)
                view!!.findViewById<FlexboxLayout>(R.id.history_flayout).removeViewAt(0)
            }
            historyLabelList.add(label)
            addHistoryLabelView(label)
        }
    }

    // 添加到已添加标签
    private fun addLabelView(label: LabelModel){
        // Shows the selected section and enables confirm when this is the first chip.
        if (view!!.findViewById<ConstraintLayout>(R.id.hased_layout).visibility == View.GONE){
            view!!.findViewById<ConstraintLayout>(R.id.hased_layout).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.sure_label_tv).setTextColor(this.resources.getColor(R.color.color_FDDB50))
            view!!.findViewById<AppCompatTextView>(R.id.sure_label_tv).isEnabled = true
        }
        var isHasChild = false
        // Walks the selected chips and reads each LabelModel from its tag. The type 3 check comes
        // first, so a second type 3 label always gives the one-activity-label toast, even when its
        // name is already selected. Otherwise a chip with the same name stops the add silently.
        for (index in 0 until view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).childCount){
            val mChildView = view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).getChildAt(index) as ConstraintLayout
            val mJoinedLabel = mChildView.findViewById<AppCompatTextView>(R.id.sub_label_tv).tag as LabelModel
            // 添加活动标签时，如果标签中己存在活动标签，则不允许添加
            if (mJoinedLabel.type==3 && label.type==3){
                AlertUtil.showToast("只能添加一个活动标签")
                isHasChild = true
                break
            }
            if (label.name == mJoinedLabel.name){
                isHasChild = true
                break
            }
        }
        if (!isHasChild){
            addChildView(label)
        }


    }

    /**
     * Inflates a selected chip, stores the model in the text tag for addLabelView and confirm to
     * read back, and appends it to joined_label_layout. Both branches set the same text color;
     * only type 3 shows the label_act_iv icon.
     */
    private fun addChildView(label: LabelModel) {
        val mLabelView = LayoutInflater.from(activity!!).inflate(R.layout.layout_joined_label,null) as ConstraintLayout
        if (label.type == 3){
            mLabelView.findViewById<AppCompatTextView>(R.id.sub_label_tv).setTextColor(mLabelView.resources.getColor(R.color.color_1E1F2E))
            mLabelView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility = View.VISIBLE
        }else{
            mLabelView.findViewById<AppCompatTextView>(R.id.sub_label_tv).setTextColor(mLabelView.resources.getColor(R.color.color_1E1F2E))
            mLabelView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility = View.GONE
        }
        mLabelView.findViewById<AppCompatTextView>(R.id.sub_label_tv).text = "# "+label.name
        mLabelView.findViewById<AppCompatTextView>(R.id.sub_label_tv).tag = label
        view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).addView(mLabelView)
        // Removing a chip only touches the view. When the last one goes, the section hides and
        // confirm is disabled again.
        mLabelView.findViewById<AppCompatImageView>(R.id.label_del_iv).setOnClickListener {
            view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).removeView(mLabelView)
            if (view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).childCount == 0){
                view!!.findViewById<ConstraintLayout>(R.id.hased_layout).visibility = View.GONE
                view!!.findViewById<AppCompatTextView>(R.id.sure_label_tv).setTextColor(this.resources.getColor(R.color.color_BCBED2))
                view!!.findViewById<AppCompatTextView>(R.id.sure_label_tv).isEnabled = false
            }
        }
    }

    // 添加到推荐标签或历史标签
    private fun addRecommendLabelView(isHistory: Boolean,label: LabelModel){
        // Builds a tappable chip for the recommend section, or for the history section when
        // isHistory is true, and makes that section visible. Type 3 labels get a different text
        // color and the icon.
        val mLabelView = LayoutInflater.from(activity).inflate(R.layout.layout_label,null) as LinearLayout
        if (label.type == 3){
            mLabelView.findViewById<TextView>(R.id.sub_label_tv).setTextColor(mLabelView.resources.getColor(R.color.color_1E1F2E))
            mLabelView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility = View.VISIBLE
        }else{
            mLabelView.findViewById<TextView>(R.id.sub_label_tv).setTextColor(mLabelView.resources.getColor(R.color.color_BCBED2))
            mLabelView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility = View.GONE
        }
        mLabelView.findViewById<AppCompatTextView>(R.id.sub_label_tv).text = "# "+label.name
        mLabelView.findViewById<AppCompatTextView>(R.id.sub_label_tv).tag = label
        if (isHistory){
            view!!.findViewById<FlexboxLayout>(R.id.history_flayout).addView(mLabelView)
            if (view!!.findViewById<ConstraintLayout>(R.id.history_layout).visibility == View.GONE){
                view!!.findViewById<ConstraintLayout>(R.id.history_layout).visibility = View.VISIBLE
            }
        }else{
            view!!.findViewById<FlexboxLayout>(R.id.recommend_label_layout).addView(mLabelView)
            if (view!!.findViewById<ConstraintLayout>(R.id.recommend_layout).visibility == View.GONE){
                view!!.findViewById<ConstraintLayout>(R.id.recommend_layout).visibility = View.VISIBLE
            }
        }
        // Both branches behave the same: the label is added while fewer than five chips are
        // selected, otherwise the limit toast shows.
        mLabelView.setOnClickListener {
            if (isHistory) {
                if (view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).childCount < 5) {
                    addLabelView(label)
                }else{
                    activity!!.longToast("最多添加5个标签")
                }
            } else {
                if (view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).childCount < 5){
                    addLabelView(label)
                }else{
                    activity!!.longToast("最多添加5个标签")
                }
            }
        }
    }
    // 历史标签
    private fun addHistoryLabelView(label: LabelModel){
        // Appends a history chip without changing history_layout visibility. During a search the
        // section is hidden, and isHideLayout shows it later when history is non-empty.
        val mLabelView = LayoutInflater.from(activity).inflate(R.layout.layout_label,null) as LinearLayout
        if (label.type == 3){
            mLabelView.findViewById<TextView>(R.id.sub_label_tv).setTextColor(mLabelView.resources.getColor(R.color.color_FF2354))
            mLabelView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility = View.VISIBLE
        }else{
            mLabelView.findViewById<TextView>(R.id.sub_label_tv).setTextColor(mLabelView.resources.getColor(R.color.color_BCBED2))
            mLabelView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility = View.GONE
        }
        mLabelView.findViewById<AppCompatTextView>(R.id.sub_label_tv).text = "# "+label.name
        mLabelView.findViewById<AppCompatTextView>(R.id.sub_label_tv).tag = label
        view!!.findViewById<FlexboxLayout>(R.id.history_flayout).addView(mLabelView)
        mLabelView.setOnClickListener {
            if (view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).childCount < 5) {
                addLabelView(label)
            }else{
                activity!!.longToast("最多添加5个标签")
            }
        }
    }

    // 关于
    private fun addAboutLabelView(label: LabelModel){
        // Draws one search result chip in about_label_flayout, with type 3 labels marked by their
        // color and icon.
        val mLabelView = LayoutInflater.from(activity).inflate(R.layout.layout_label, null) as LinearLayout
        if (label.type == 3){
            mLabelView.findViewById<TextView>(R.id.sub_label_tv).setTextColor(mLabelView.resources.getColor(R.color.color_FF2354))
            mLabelView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility = View.VISIBLE
        }else{
            mLabelView.findViewById<TextView>(R.id.sub_label_tv).setTextColor(mLabelView.resources.getColor(R.color.color_BCBED2))
            mLabelView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility = View.GONE
        }
        mLabelView.findViewById<AppCompatTextView>(R.id.sub_label_tv).text = "# "+label.name
        mLabelView.findViewById<AppCompatTextView>(R.id.sub_label_tv).tag = label
        view!!.findViewById<FlexboxLayout>(R.id.about_label_flayout).addView(mLabelView)
        // Tapping a result clears the results and the search text and restores the default
        // sections before adding. The emptied text also runs afterTextChanged, which hides the
        // result sections again.
        mLabelView.setOnClickListener {

            // 清除关于标签数据
            view!!.findViewById<FlexboxLayout>(R.id.about_label_flayout).removeAllViews()
            view!!.findViewById<AppCompatEditText>(R.id.search_edit).setText("")
            isHideLayout()

            // 隐藏关于和添加
            view!!.findViewById<ConstraintLayout>(R.id.create_label_layout).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.about_label_layout).visibility = View.GONE

            // 添加到己选标签

            if (view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).childCount < 5){

                addLabelView(label)
            }else{
                activity!!.longToast("最多添加5个标签")
            }

        }

    }
    private fun addCreateLabelView(label: LabelModel){
        // Draws the offered new label in create_label_flayout with the same chip layout as the
        // results.
        val mLabelView = LayoutInflater.from(activity).inflate(R.layout.layout_label,null) as LinearLayout
        if (label.type == 3){
            mLabelView.findViewById<TextView>(R.id.sub_label_tv).setTextColor(mLabelView.resources.getColor(R.color.color_FF2354))
            mLabelView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility = View.VISIBLE
        }else{
            mLabelView.findViewById<TextView>(R.id.sub_label_tv).setTextColor(mLabelView.resources.getColor(R.color.color_BCBED2))
            mLabelView.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility = View.GONE
        }
        mLabelView.findViewById<AppCompatTextView>(R.id.sub_label_tv).text = "# "+label.name
        mLabelView.findViewById<AppCompatTextView>(R.id.sub_label_tv).tag = label
        view!!.findViewById<FlexboxLayout>(R.id.create_label_flayout).addView(mLabelView)
        // Tapping clears the offered label and the search text before adding it. Unlike the result
        // chips, the default sections are restored only when the add is allowed.
        mLabelView.setOnClickListener {
            // 清除添加标签和清除搜索输入的信息
            view!!.findViewById<FlexboxLayout>(R.id.create_label_flayout).removeAllViews()
            view!!.findViewById<AppCompatEditText>(R.id.search_edit).setText("")

            // 隐藏添加
            view!!.findViewById<ConstraintLayout>(R.id.create_label_layout).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.about_label_layout).visibility = View.GONE
            // 添加到己选
            if (view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).childCount < 5){
                addLabelView(label)
                // Runs after a successful add so the selected section reflects the new chip.
                isHideLayout()
            }else{
                activity!!.longToast("最多添加5个标签")
            }
        }
    }


    /**
     * Dispatches on the clicked view by comparing it with fresh lookups; views that match none of
     * the branches do nothing.
     */
    override fun onLazyClick(v: View) {
        when (v) {
            view!!.findViewById<AppCompatImageView>(R.id.del_history_iv) -> {
                // 清除历史标签记录，并移除view
                if (historyLabelList.size > 0){
                    historyLabelList.clear()
                    view!!.findViewById<FlexboxLayout>(R.id.history_flayout).removeAllViews()
                    PreferencesUtil.clearPreference("HistoryLabel")
                }
                view!!.findViewById<ConstraintLayout>(R.id.history_layout).visibility = View.GONE
            }

            view!!.findViewById<AppCompatImageView>(R.id.search_content_del) -> {
                // 清除关于标签数据
                if (view!!.findViewById<FlexboxLayout>(R.id.about_label_flayout).childCount > 0){
                    view!!.findViewById<FlexboxLayout>(R.id.about_label_flayout).removeAllViews()
                    view!!.findViewById<ConstraintLayout>(R.id.about_label_layout).visibility = View.GONE
                }

                // 清除添加标签和清除搜索输入的信息
                if (view!!.findViewById<FlexboxLayout>(R.id.create_label_flayout).childCount > 0) {
                    view!!.findViewById<FlexboxLayout>(R.id.create_label_flayout).removeAllViews()
                    view!!.findViewById<ConstraintLayout>(R.id.create_label_layout).visibility = View.GONE
                }
                isHideLayout()
                view!!.findViewById<AppCompatEditText>(R.id.search_edit).setText("")
            }
            view!!.findViewById<AppCompatTextView>(R.id.sure_label_tv) -> {
                // Confirm rebuilds the selection from the chips in display order, so chip
                // deletions are reflected: passing [A, B], deleting B and adding C yields [A, C].
                // The result goes to the shared labelListLiveData, history is saved, and the sheet
                // dismisses even after its state has been saved.
                labelList.clear()
                for (index in 0 until view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).childCount){
                    val mChildView = view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).getChildAt(index) as ConstraintLayout
                    val mJoinedLabel = mChildView.findViewById<AppCompatTextView>(R.id.sub_label_tv).tag as LabelModel
                    labelList.add(mJoinedLabel)
                }
                labelModels = LabelBeans(labelList)
                labelListLiveData.value = labelModels
                PrefsUtils.writeArray(activity!!,"HistoryLabel",historyLabelList)
                dismissAllowingStateLoss()
            }
        }
    }
    /**
     * Restores the default sections: each is visible only when its backing list or chip container
     * is non-empty.
     */
    private fun isHideLayout(){
        if (historyLabelList.size > 0){
            view!!.findViewById<ConstraintLayout>(R.id.history_layout).visibility = View.VISIBLE
        }else{
            view!!.findViewById<ConstraintLayout>(R.id.history_layout).visibility = View.GONE
        }
        if (view!!.findViewById<FlexboxLayout>(R.id.joined_label_layout).childCount > 0){
            view!!.findViewById<ConstraintLayout>(R.id.hased_layout).visibility = View.VISIBLE
        }else{
            view!!.findViewById<ConstraintLayout>(R.id.hased_layout).visibility = View.GONE
        }
        if (view!!.findViewById<FlexboxLayout>(R.id.recommend_label_layout).childCount > 0){
            view!!.findViewById<ConstraintLayout>(R.id.recommend_layout).visibility = View.VISIBLE
        }else{
            view!!.findViewById<ConstraintLayout>(R.id.recommend_layout).visibility = View.GONE
        }
    }
    /**
     * Last submitted search text. It is set only on the search action and read by the search
     * observer when building or matching the offered label.
     */
    private var searchContent: String? = null
    /**
     * Empty text hides the clear icon and any search result sections, and restores the default
     * sections.
     */
    override fun afterTextChanged(content: Editable?) {
        if (content!!.isEmpty()){
            view!!.findViewById<AppCompatImageView>(R.id.search_content_del).visibility = View.GONE
        }else{
            view!!.findViewById<AppCompatImageView>(R.id.search_content_del).visibility = View.VISIBLE
        }
        if (content.isEmpty()){
            // 清除添加标签和清除搜索输入的信息
            view!!.findViewById<ConstraintLayout>(R.id.create_label_layout).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.about_label_layout).visibility = View.GONE
            isHideLayout()
        }
    }

    override fun beforeTextChanged(content: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Caps the text at 10 characters by replacing it with its first 10 and putting the cursor
     * back. Typing an 11th character at the end gives a selection end of 11, past the new length
     * of 10, so the cursor is clamped to 10 and the toast shows. Inserting at position 3 leaves
     * the cursor at 4, drops the last character and shows no toast. The setText call re-enters
     * this watcher, where the length is 10 and nothing happens.
     */
    override fun onTextChanged(content: CharSequence?, start: Int, before: Int, count: Int) {
        val editable = view!!.findViewById<AppCompatEditText>(R.id.search_edit)?.text!!
        val len = editable.length

        if (len > 10) {
            var selEndIndex = Selection.getSelectionEnd(editable)
            val str = editable.toString()
            // 截取新字符串
            val newStr = str.substring(0, 10)
            view!!.findViewById<AppCompatEditText>(R.id.search_edit)?.setText(newStr)
            var newEditable = view!!.findViewById<AppCompatEditText>(R.id.search_edit)?.text!!
            val newLen = newEditable.length

            if (selEndIndex > newLen) {
                selEndIndex = newEditable.length
                AlertUtil.showToast("标签最多10个字")
            }
            //设置新光标所在的位置
            Selection.setSelection(newEditable, selEndIndex)
        }
    }

    private fun openSoftInput(edit: EditText) {
        edit.requestFocus()
        val inputManager = context!!
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(edit, 0)
    }

    /**
     * Page start and end are reported under the class's simple name in onResume and onPause, so
     * each start is paired with an end.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(this::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this::class.java.simpleName)
    }

    companion object{
        /**
         * Held in the companion, so it is shared by all instances and outlives any single sheet.
         * The screen that opens the sheet can observe it for confirmed selections.
         */
        val labelListLiveData = CleanLiveData<LabelBeans>()
    }

}
