package com.privetor.yidian.model.viewmodel

/**
 * 得到我的动态
 * */
internal fun ourDynamicLoading(viewModel: UserViewModel) {
    // 请求前更新状态
    viewModel.UIDynState(false)
}
