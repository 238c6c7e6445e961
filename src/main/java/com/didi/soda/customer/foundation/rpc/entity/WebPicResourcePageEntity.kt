/*
 * One page entry with a URL, its image paths and a font string, all null unless set.
 */
package com.didi.soda.customer.foundation.rpc.entity

import com.google.gson.annotations.SerializedName

class WebPicResourcePageEntity : IEntity {

    var url: String? = null;

    /**
     * Gson maps the JSON key image_paths onto imagePath.
     */
    @SerializedName("image_paths")
    var imagePath: List<String>? = null;

    var font: String? = null;

    companion object {
        private const val serialVersionUID = -8956052919840381917L;
    }
}
