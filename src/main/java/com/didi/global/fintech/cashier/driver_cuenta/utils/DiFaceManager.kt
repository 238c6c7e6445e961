/*
 * Wraps the DiFace SDK. initialize configures it with an app context and a debug flag.
 * startFaceVerify builds a DiFaceParam and starts recognition, and faceVerifySuccess turns a
 * result code into pass or fail.
 */
package com.didi.global.fintech.cashier.driver_cuenta.utils

import android.content.Context

import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didichuxing.diface.DiFace
import com.didichuxing.diface.DiFaceConfig
import com.didichuxing.diface.DiFaceParam

object DiFaceManager {

    private const val TAG = "DiFaceManager"
    private const val FACE_SUCCESS_CODE: Int = 100

    fun initialize(context: Context, debug: Boolean = false) {
        DiFace.initialize(DiFaceConfig.Builder().setAppContext(context).setDebug(debug).create())
    }

    fun startFaceVerify(sessionId: String, bizCode: Int, callback: DiFace.IDiFaceCallback) {
        val faceVerifyParam = DiFaceParam()
        faceVerifyParam.bizCode = bizCode
        faceVerifyParam.sessionId = sessionId
        // The token is read from the cashier facade's init config at call time.
        faceVerifyParam.token = CashierFacade.getInstance().initConfig.token
        DiFace.startFaceRecognition(faceVerifyParam, callback)
    }

    /**
     * Codes below FACE_SUCCESS_CODE count as success, so 99 gives true and 100 or more gives
     * false.
     */
    fun faceVerifySuccess(code: Int): Boolean {
        return code < FACE_SUCCESS_CODE
    }

}
