package com.privetor.yidian.ui.synastry.dialog

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog

/**
 * Explains the panel, opened from its tip icon.
 */
class FgPanelIntroDialog : BaseConfirmDialog(R.layout.fg_panel_intro_dialog)
