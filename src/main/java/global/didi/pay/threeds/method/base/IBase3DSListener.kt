/*
 * Contract for reporting a 3DS failure or cancellation, each with its error and the ThreeDSModel
 * involved.
 */
package global.didi.pay.threeds.method.base

import global.didi.pay.threeds.ThreeDSFactory.ThreeDSModel
import global.didi.pay.threeds.network.model.ThreedsError

interface IBase3DSListener {
    fun onFailure(error: ThreedsError, model: ThreeDSModel)
    fun onCancel(error: ThreedsError, model: ThreeDSModel)
}
