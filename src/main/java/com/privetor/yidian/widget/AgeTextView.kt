/*
 * A centred label on one rounded GradientDrawable, which updateColors recolours in place whenever
 * setRegister or setCheck changes a flag. Checked wins over the register look.
 */
package com.privetor.yidian.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * One age in the age picker grid. A checked age is drawn on the app's yellow; unchecked ages are
 * light grey while registering (light screens) and dark otherwise.
 */
class AgeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var isRegister = false
    private var isCheck = false
    private val shape = GradientDrawable()

    init {
        gravity = Gravity.CENTER
        // Corner radius of 8 dp in px, e.g. 24 px at density 3.
        shape.cornerRadius = 8 * resources.displayMetrics.density
        background = shape
        // Both flags start false, so a new view shows the dark unchecked look.
        updateColors()
    }

    fun setRegister(isRegister: Boolean) {
        this.isRegister = isRegister
        updateColors()
    }

    fun setCheck(isCheck: Boolean) {
        this.isCheck = isCheck
        updateColors()
    }

    private fun updateColors() {
        // isCheck is tested first, so a checked age looks the same on light and dark screens.
        when {
            isCheck -> {
                shape.setColor(Color.parseColor("#FDDB50"))
                setTextColor(Color.parseColor("#1E1F2E"))
            }
            isRegister -> {
                shape.setColor(Color.parseColor("#F4F4F8"))
                setTextColor(Color.parseColor("#65688C"))
            }
            else -> {
                shape.setColor(Color.parseColor("#34364D"))
                setTextColor(Color.parseColor("#BCBED2"))
            }
        }
        background = shape
    }
}
