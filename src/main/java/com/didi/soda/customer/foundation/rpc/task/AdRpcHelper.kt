/*
 * Reports a click on an ad shop card with its ad ids (adExt). The ad server is not part of this
 * build (ad services are not rebuilt), so the report goes out as a tracking event.
 */
package com.didi.soda.customer.foundation.rpc.task

import com.didi.soda.customer.foundation.tracker.OmegaTracker
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel

class AdRpcHelper {

    companion object {
        @JvmStatic
        fun reportAdClick(model: HomeBusinessInfoRvModel) {
            val adExt = model.adExt ?: return
            OmegaTracker.Builder.create("sailing_c_x_ad_click")
                    .addEventParam("shop_id", model.mShopId)
                    .addEventParam("ad_type", adExt.adType)
                    .addEventParam("relation_id", adExt.relationId)
                    .addEventParam("info", adExt.info)
                    .build().track()
        }
    }
}
