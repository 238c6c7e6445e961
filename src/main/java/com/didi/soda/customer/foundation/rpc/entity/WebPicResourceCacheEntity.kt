/*
 * A cached setting made of a tracking switch, false by default, and an optional page config.
 */
package com.didi.soda.customer.foundation.rpc.entity

class WebPicResourceCacheEntity : IEntity {

    var enableTrack: Boolean? = false;

    var config: WebPicResourceConfig? = null;

    companion object {
        private const val serialVersionUID = -8946052919740381905L;
    }
}
