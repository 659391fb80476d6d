/*
 * Factory function object that returns a new SendRepository on every invocation.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.SendRepository

internal object LoginViewModelSendRepository :
    () -> SendRepository {
    override fun invoke(): SendRepository {
        return SendRepository()
    }
}
