/*
 * Calling this object constructs a new UpdateCardNoticeRepository each time.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.UpdateCardNoticeRepository

internal object CardNoticeRepositoryProvider {
    operator fun invoke(): UpdateCardNoticeRepository = UpdateCardNoticeRepository()
}
