package com.privetor.yidian.ui.mine.fragment.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.privetor.yidian.R
import com.privetor.yidian.listener.OnShareSelectListener

/**
 * Bottom dialog of share targets. A tap reports the target to the listener with the codes of
 * ShareManager: 0 WeChat, 1 WeChat moments, 2 QQ, 3 QQ zone, 4 save the picture.
 */
class FgShareDialog : DialogFragment(), View.OnClickListener {
    private var listener: OnShareSelectListener? = null

    companion object {
        /**
         * isOwn tells whether the shared content is the user's own; it is kept in the arguments.
         */
        @JvmStatic
        fun newInstance(isOwn: Boolean): FgShareDialog {
            val fragment = FgShareDialog()
            val bundle = Bundle()
            bundle.putBoolean("isOwn", isOwn)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setListener(listener: OnShareSelectListener) {
        this.listener = listener
    }

    fun show(manager: FragmentManager) {
        show(manager, "FgShareDialog")
    }

    override fun onStart() {
        super.onStart()
        // Full width at the bottom on a transparent window, so only the layout shows.
        dialog?.window?.let {
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.BOTTOM)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.fg_share_dialog, container, false)
        view.findViewById<View>(R.id.share_wx_tv).setOnClickListener(this)
        view.findViewById<View>(R.id.share_wx_circle_tv).setOnClickListener(this)
        view.findViewById<View>(R.id.share_qq_tv).setOnClickListener(this)
        view.findViewById<View>(R.id.share_qq_zone_tv).setOnClickListener(this)
        view.findViewById<View>(R.id.share_save_tv).setOnClickListener(this)
        view.findViewById<View>(R.id.share_cancel_tv).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View) {
        val type = when (v.id) {
            R.id.share_wx_tv -> 0
            R.id.share_wx_circle_tv -> 1
            R.id.share_qq_tv -> 2
            R.id.share_qq_zone_tv -> 3
            R.id.share_save_tv -> 4
            else -> -1
        }
        // Closed first: the share methods of ShareManager dismiss it again, which is then a no-op.
        dismissAllowingStateLoss()
        if (type >= 0) {
            listener?.selectType(type)
        }
    }
}
