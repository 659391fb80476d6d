package com.privetor.yidian.ui.dynamic.dialog

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog

/**
 * Tells the user that no more circles can be created.
 */
class FgCircleMoreDialog : BaseConfirmDialog(R.layout.fg_circle_more_dialog)
