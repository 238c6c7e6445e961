/*
 * A 3DS method started from a Common3DSModel and torn down by onDestroy.
 */
package global.didi.pay.threeds.method.common

import global.didi.pay.threeds.model.Common3DSModel

interface ICommon3DS {

    fun startup(data: Common3DSModel)

    fun onDestroy()

}
