/*
 * Recycler row model holding the bottom text; newInstance lets Java callers build it with or
 * without text, defaulting to null.
 */
package com.didi.soda.business.model

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel

/**
 * @description : 底部文案控件
 */
data class BusinessBottomRvModel (
    var content: String?
): RecyclerModel {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(bottomContent: String? = null): BusinessBottomRvModel {
            return BusinessBottomRvModel(bottomContent)
        }
    }
}
