/*
 * Serializable request holder whose six fields all default to null, so callers can set any subset
 * by name.
 */
package global.didi.pay.threeds.network.req

import java.io.Serializable

class ChannelInfo(
    // Cybersource 3DS风控报文参数
    var threeDSServerTransID: String? = null,
    var sdkTransactionID: String? = null,
    var deviceData: String? = null,
    var sdkEphemeralPublicKey: String? = null,
    var sdkAppID: String? = null,
    var sdkReferenceNumber: String? = null
) : Serializable
