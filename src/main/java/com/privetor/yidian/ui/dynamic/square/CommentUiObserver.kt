/*
 * Observes comment UI models from SquareViewModel, passes a loaded comment list to ActDynDetails
 * and shows any error as a long toast. The two fields are checked separately, so one update can do
 * both.
 */
package com.privetor.yidian.ui.dynamic.square

import androidx.lifecycle.Observer
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.util.longToast

internal class CommentUiObserver<T> constructor(
    viewModel: SquareViewModel,
    details: ActDynDetails
) : Observer<SquareViewModel.CommentUIModel> {
    private val viewModel = viewModel
    val details: ActDynDetails = details
    override fun onChanged(t: SquareViewModel.CommentUIModel) {
        t.run {
            if (t.showSuccess != null) {
                details.setCommentData(t.showSuccess!!.toMutableList())
            }
            if (t.showError != null) {
                details.longToast(t.showError!!)
            }
        }
    }
}
