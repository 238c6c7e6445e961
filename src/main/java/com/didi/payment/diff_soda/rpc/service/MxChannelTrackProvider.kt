/*
 * Supplies the tracking service with one fixed channel attribute, using a new map built on each
 * getChannelAttrs call.
 */
package com.didi.payment.diff_soda.rpc.service

import com.didi.drouter.annotation.Service
import com.didi.global.fintech.service.OmegaChannelService

@Service(function = [OmegaChannelService::class], cache = 2)

class MxChannelTrackProvider : OmegaChannelService {
    override fun getChannelAttrs(): Map<String, Any> {
        return hashMapOf(
            "omg_upload_channelId" to "mx_channel"
        )
    }
}
