package com.privetor.yidian.listener;

/**
 * The user asked to delete the visitor record at this position.
 */
public interface OnDelVisitorListener {
    void delVisitor(int position);
}
