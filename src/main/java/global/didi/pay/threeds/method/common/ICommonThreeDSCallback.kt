/*
 * Receives the CThreeDSResult that ends a common 3DS run.
 */
package global.didi.pay.threeds.method.common

interface ICommonThreeDSCallback {

    fun onResult(result: CThreeDSResult)
}
