package com.privetor.yidian.ui.dynamic.dialog

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog

/**
 * Tells the user what creating a circle takes.
 */
class FgCreateCircleDialog : BaseConfirmDialog(R.layout.fg_create_circle_dialog)
