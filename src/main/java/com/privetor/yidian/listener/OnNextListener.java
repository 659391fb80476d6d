package com.privetor.yidian.listener;

/**
 * A login step finished; phone is set by the steps that know it, else null.
 */
public interface OnNextListener {
    void next(String phone);
}
