package com.privetor.yidian.ui.mine.fragment.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.privetor.yidian.R
import com.privetor.yidian.listener.OnDelFriendListener

/**
 * Asks before deleting a friend; the listener deletes on delFriend. The position is 0: callers keep their own.
 */
class FgDelFriendDialog : DialogFragment(), View.OnClickListener {
    private var listener: OnDelFriendListener? = null

    fun setListener(listener: OnDelFriendListener) {
        this.listener = listener
    }

    override fun onStart() {
        super.onStart()
        // Full width on a transparent window, so only the layout's own card shows.
        dialog?.window?.let {
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.fg_del_friend_dialog, container, false)
        view.findViewById<View?>(R.id.dialog_cancel_tv)?.setOnClickListener(this)
        view.findViewById<View>(R.id.dialog_sure_tv).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dialog_sure_tv -> listener?.delFriend(0)
        }
        dismissAllowingStateLoss()
    }
}
