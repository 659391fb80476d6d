/*
 * Shows a post's images full screen in a vertical list, with its text laid over them, for a
 * SquareModel passed as a serialized extra. initView sets the status bar and builds the list
 * adapter, and initData then reads the extra and hands its fileList to that adapter and its
 * content to the text view. Tapping any image closes the screen with a fade, and tapping the text
 * opens a dialog with the full content. Both lateinit fields must be set before use, so
 * initImageRecycler has to run before initData.
 */
package com.privetor.yidian.ui.login

import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.R
import com.privetor.yidian.adapter.QuestionBigImageAdater
import com.privetor.yidian.base.BaseActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.ui.login.fragment.dialog.FgQuestionContentDialog
import com.privetor.yidian.util.OnLazyClickListener
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_question_big_image.*

class QuestionBigImageActivity : BaseActivity<BaseViewModel>(),OnLazyClickListener {
    private lateinit var mSquare: SquareModel
    private lateinit var adater: QuestionBigImageAdater

    override fun getLayoutResId(): Int {
        return R.layout.act_question_big_image
    }

    override fun initView() {
        setStatusBar()
        initImageRecycler()
    }

    override fun initData() {
        // The cast fails if the extra is absent or is not a SquareModel, since mSquare cannot hold
        // null.
        mSquare = intent.getSerializableExtra("SquareModel") as SquareModel

        adater.setDataList(mSquare.fileList)

        content_tv.text = mSquare.content

        // Null or empty content hides both the dimmed backdrop and the text, so no blank band
        // covers the images.
        if (TextUtils.isEmpty(mSquare.content)) {
            viewBg.visibility = View.GONE
            content_tv.visibility = View.GONE
        } else {
            viewBg.visibility = View.VISIBLE
            content_tv.visibility = View.VISIBLE
            content_tv.text = mSquare.content
        }
    }

    override fun initListener() {
        content_tv.setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.btn_close -> onBackPressed()
            R.id.content_tv -> {
                // This check guards the !! below; content that is set but empty never gets here
                // because the view is hidden.
                if (mSquare.content != null) {
                    showCommentDialog(mSquare.content!!)
                }
            }
        }
}



    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(false)
        mImmersionBar?.fullScreen(true)?.init()
    }



    private fun initImageRecycler() {
        adater = QuestionBigImageAdater(this)

        bigRecyclerView.setHasFixedSize(true)
        // With no item animator, changes to the list show at once without animating.
        bigRecyclerView.itemAnimator = null
        bigRecyclerView.isNestedScrollingEnabled = false

        bigRecyclerView.layoutManager = LinearLayoutManager(this)
        bigRecyclerView.adapter = adater
        bigRecyclerView.setOnClickListener(this)

        // A tap on any image leaves the screen, while long taps do nothing.
        adater.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                onBackPressed()
            }

            override fun onLongItemClick(view: View, position: Int) {

            }
        })
    }



    private fun showCommentDialog(content: String) {
        // The dialog is shown with an empty fragment tag.
        FgQuestionContentDialog.newInstance(content).show(supportFragmentManager, "")
    }

    override fun onBackPressed() {

        // Both branches call finish first and then overridePendingTransition, so the fade replaces
        // the default exit animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finish()
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        } else {
            finish()
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }



}
