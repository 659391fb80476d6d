/*
 * Optional callbacks for a file download's start, success and failure.
 */
package com.hyphenate.easeui.interfaces

interface FileDownManagerListener {
    fun onPrepare() {}
    fun onSuccess(path: String) {}
    fun onFailed(throwable: Throwable) {}
}
