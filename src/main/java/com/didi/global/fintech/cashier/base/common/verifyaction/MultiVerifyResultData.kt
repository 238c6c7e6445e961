/*
 * Holds the results of a payment verification step. The session id and 3DS result are fixed when
 * the object is created. The token, CVV and card-issuer response fields start as null and are
 * filled in later.
 */
package com.didi.global.fintech.cashier.base.common.verifyaction

import com.didi.global.fintech.cashier.base.common.model.Result3DSModel
import global.didi.pay.threeds.network.model.ThreedsCybsDataResponse

class MultiVerifyResultData(val sessionId: String?, val result3DS: Result3DSModel?) {

    var verifyToken: String? = null

    //google pay
    var googlePayToken: String? = null

    var cvv: String? = null

    var cybsRespData: ThreedsCybsDataResponse? = null

}
