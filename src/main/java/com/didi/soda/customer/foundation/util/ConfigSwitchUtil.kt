/*
 * Remote switches of the shop cards' layout (Apollo toggles "soda_c_" and the feature): a switch is
 * on when its toggle allows.
 */
package com.didi.soda.customer.foundation.util

import com.didichuxing.apollo.sdk.Apollo

object ConfigSwitchUtil {

    /** The shop cards' tag row measures its tags by their text (CollapsibleFlowOptLayout). */
    @JvmStatic
    fun isOptTagLayoutEnabled(): Boolean = Apollo.getToggle("soda_c_opt_tag_layout").allow()
}
