package com.privetor.yidian.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.hyphenate.chat.EMClient
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnPanelClickListener
import com.privetor.yidian.model.bean.Panel
import com.privetor.yidian.model.viewmodel.MainViewModel
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.circle.fragment.FgDisCover
import com.privetor.yidian.ui.dynamic.square.fragment.FgSquare
import com.privetor.yidian.ui.mine.fragment.FgMine
import com.privetor.yidian.ui.msg.fragment.FgMessage
import com.privetor.yidian.ui.synastry.FgNewSynastry
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * The tab host: the square (tab 0), messages (1), the friend panel (2), circles (3) and my page (4).
 * `RouteManager.toMain(context, index)` opens it at a tab. The message tab's badge adds the notification
 * counts FgMessage reports and the chat messages not yet read.
 */
class MainActivity : BaseVMActivity<BaseViewModel>(), OnPanelClickListener {

    companion object {
        private var current: WeakReference<MainActivity>? = null
        private var noticeCount = 0
        private var chatUnread = 0

        /** show: the count is the new notification total; otherwise [count] of them were read. */
        @JvmStatic
        fun addBadgeAt(show: Boolean, count: Int) {
            noticeCount = if (show) count else max(0, noticeCount - count)
            current?.get()?.showBadge()
        }

        /** Recounts the unread chat messages; show: a conversation with [count] unread is being opened. */
        @JvmStatic
        fun addIMUnReadLabel(show: Boolean, count: Int) {
            val total = EMClient.getInstance().chatManager().unreadMessageCount
            chatUnread = max(0, total - if (show) count else 0)
            current?.get()?.showBadge()
        }
    }

    private val tabs = intArrayOf(R.id.main_tab_square, R.id.main_tab_msg, R.id.main_tab_panel, R.id.main_tab_circle, R.id.main_tab_mine)
    private val fragments: Array<Fragment> = arrayOf(FgSquare(), FgMessage(), FgNewSynastry(), FgDisCover(), FgMine())
    private lateinit var mainViewModel: MainViewModel
    private var index = -1

    override fun getLayoutResId(): Int = R.layout.act_main

    override fun initView() {
        current = WeakReference(this)
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        (fragments[2] as FgNewSynastry).panelClickListener = this
    }

    override fun initData() {
        setItemView(true, intent.getIntExtra("index", 0))
        addIMUnReadLabel(false, 0)
    }

    override fun initListener() {
        tabs.forEachIndexed { i, id -> findViewById<View>(id).setOnClickListener { setItemView(true, i) } }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { setItemView(true, it.getIntExtra("index", index)) }
    }

    /**
     * flag: switch to tab [index]; otherwise only that tab's item is refreshed (its badge). The switch is
     * committed, not run at once: a tab's observer may ask for it while the fragments are being started.
     */
    fun setItemView(flag: Boolean, index: Int) {
        if (flag && index != this.index && index in fragments.indices) {
            val transaction = supportFragmentManager.beginTransaction()
            if (this.index >= 0) transaction.hide(fragments[this.index])
            val fragment = fragments[index]
            if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.main_container, fragment)
            transaction.commit()
            tabs.forEachIndexed { i, id -> findViewById<View>(id).isSelected = i == index }
            this.index = index
            mainViewModel.mainIndex.value = index
        }
        showBadge()
    }

    private fun showBadge() {
        val count = noticeCount + chatUnread
        findViewById<AppCompatTextView>(R.id.main_msg_badge).apply {
            visibility = if (count > 0) View.VISIBLE else View.GONE
            text = if (count > 99) "99+" else count.toString()
        }
    }

    /** A tapped avatar on the friend panel opens my relationship with that friend. */
    override fun clickPanel(panel: Panel) {
        RouteManager.instance.toSynastryDetailActivity(this, panel.userId)
    }

    override fun onDestroy() {
        if (current?.get() === this) current = null
        super.onDestroy()
    }
}
