/*
 * Serializable holder pairing a nullable session id with a 3DS channel name.
 */
package global.didi.pay.threeds.model

import java.io.Serializable

class Common3DSModel: Serializable {

    // session Id
    var sessionId: String? = null
    // 3ds渠道名称
    var channelNameOf3ds: String? = null
}
