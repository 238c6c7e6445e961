/*
 * Session settings for a common 3DS run; the launcher overwrites appVersion and reads
 * channelNameOf3ds.
 */
package global.didi.pay.threeds.config

class Common3DSConfig : Base3DSConfig() {

    var token: String? = null

    var appVersion: String? = null

    var terminalId: String? = null

    var sdkVersion: String? = null

    // true 表示来自soda
    var fromSoda = false

    //channel name of 3ds
    var channelNameOf3ds: String? = null
}
