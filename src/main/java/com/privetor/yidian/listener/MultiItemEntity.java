/*
 * Implemented by items that expose an integer type, letting one list hold several kinds.
 */
package com.privetor.yidian.listener;

public interface MultiItemEntity {
    int getItemType();
}
