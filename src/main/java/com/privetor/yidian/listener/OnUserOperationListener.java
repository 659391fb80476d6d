package com.privetor.yidian.listener;

import com.privetor.yidian.model.bean.UserOperationModel;

/**
 * Actions of a user page's "more" sheet.
 */
public interface OnUserOperationListener {
    void follow(UserOperationModel operationModel);

    void report(UserOperationModel operationModel);
}
