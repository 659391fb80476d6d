/*
 * Reports whether fetching the OSS token succeeded or failed, with no payload.
 */
package com.privetor.yidian.listener;

public interface OssTokenCallbackListener {
    void tokenSuccess();

    void tokenFailed();
}
