/*
 * Chooses which loading processor a synchronous pay step uses, so callers hold only the
 * ICashierOperateProcessor interface.
 */
package com.didi.global.fintech.cashier.core.processor.factory

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.didi.global.fintech.cashier.core.api.ICashierOperateProcessor
import com.didi.global.fintech.cashier.core.processor.PaySyncEmptyLoadingProcessor
import com.didi.global.fintech.cashier.core.processor.PaySyncLoadingProcessor

object ProcessorFactory {

    /**
     * 获取loading的处理器
     */
    fun getLoadingProcessor(context: Context, lifecycleOwner: LifecycleOwner, showLoading: Boolean?): ICashierOperateProcessor {
        // Only an explicit false selects the empty processor, while null and true both show
        // loading, so an absent flag defaults to showing it.
        return if (showLoading == false) {
            PaySyncEmptyLoadingProcessor()
        } else {
            PaySyncLoadingProcessor(context, lifecycleOwner)
        }
    }
}
