/*
 * Serializable holder of the four nullable identifiers passed to biometric checks and
 * authentication; all fields are read-only.
 */
package com.didiglobal.pay.rcv.bio

import java.io.Serializable

class RcvBiometric(oneId: String?, bizCode: String?, token: String?, ftoken: String?): Serializable {

    val oneId: String?
    val bizCode: String?
    val token: String?
    val ftoken: String?

    init {
        this.oneId = oneId
        this.bizCode = bizCode
        this.token = token
        this.ftoken = ftoken
    }
}
