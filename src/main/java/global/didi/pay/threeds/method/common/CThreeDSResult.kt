/*
 * Outcome of one 3DS run, built by the companion factories and passed to
 * ICommonThreeDSCallback.onResult. The status string decides which of isSuccess, isFail or
 * isCancel holds; success fills successData, while fail and cancel share failOrCancelData.
 */
package global.didi.pay.threeds.method.common

import global.didi.pay.threeds.ThreeDSFactory.ThreeDSModel
import global.didi.pay.threeds.network.model.ThreedsCybsDataResponse
import global.didi.pay.threeds.network.model.ThreedsError

class CThreeDSResult {

    /**
     * Empty by default, so a result made with the bare constructor answers false to all three
     * status checks.
     */
    var status = "" //成功还是失败
    var successData: ThreedsCybsDataResponse? = null
    var failOrCancelData: ThreedsError? = null

    /**
     * Stays NULL until a factory sets it.
     */
    var threeDsType: ThreeDSModel = ThreeDSModel.NULL

    fun isSuccess(): Boolean {
        return SUCCESS_STATUS == status
    }

    fun isFail(): Boolean {
        return FAIL_STATUS == status
    }

    fun isCancel(): Boolean {
        return CANCEL_STATUS == status
    }

    companion object {

        const val SUCCESS_STATUS = "success"
        const val FAIL_STATUS = "fail"
        const val CANCEL_STATUS = "cancel"

        fun newSuccessResult(
            model: ThreeDSModel,
            data: ThreedsCybsDataResponse
        ): CThreeDSResult {
            return CThreeDSResult().apply {
                status = SUCCESS_STATUS
                this.successData = data
                this.threeDsType = model
            }
        }

        /**
         * Fail and cancel differ only in status; both keep the error in failOrCancelData.
         */
        fun newFailResult(model: ThreeDSModel, error: ThreedsError): CThreeDSResult {
            return CThreeDSResult().apply {
                status = FAIL_STATUS
                this.failOrCancelData = error
                this.threeDsType = model
            }
        }

        fun newCancelResult(model: ThreeDSModel, error: ThreedsError): CThreeDSResult {
            return CThreeDSResult().apply {
                status = CANCEL_STATUS
                this.failOrCancelData = error
                this.threeDsType = model
            }
        }
    }


    override fun toString(): String {

        val sb = StringBuilder()
        // Missing error fields print as empty strings, so a success result shows only its status.
        sb.append("status = $status  failOrCancelData = ${failOrCancelData?.errCode ?: ""} ${failOrCancelData?.errTitle ?: ""}").append('\n')
        return sb.toString()
    }
}
