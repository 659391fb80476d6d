/*
 * Invoking this object returns a newly constructed CardNotifyRepository each time.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.CardNotifyRepository

internal object CardNotifyRepositoryProvider {
    operator fun invoke(): CardNotifyRepository = CardNotifyRepository()
}
