package com.didi.onehybrid

/**
 * What the host app tells the hybrid engine: the native values H5 pre-requests may use, the
 * Apollo toggles that hold the pre-request configuration, and whether pre-requests run at all.
 * The default agent offers nothing and turns pre-requests off.
 */
open class BusinessAgent {
    open val preRequestCommonParams: Map<String, Any?>? = null
    open val extraParamToData: Map<String, Any?>? = null
    open val debugApiPreRequestApolloName: String? = null
    open val onlineApiPreRequestApolloName: String? = null
    open fun useH5ApiPreRequest(): Boolean = false
}
