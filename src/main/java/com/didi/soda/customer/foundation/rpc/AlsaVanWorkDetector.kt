package com.didi.soda.customer.foundation.rpc

import android.app.Application
import com.didi.foundation.sdk.net.alsavan.AlsaVanDetectManger
import com.didi.soda.customer.foundation.util.CustomerApolloUtil

/**
 * Disc: Weak Network Detector manger
 */
class AlsaVanWorkDetector private constructor() {
    companion object {
        const val TAG = "AlsaVanWorkDetector"
        private var instance: AlsaVanWorkDetector? = null

        /**
         * 获取实例对象
         */
        fun getInstance(): AlsaVanWorkDetector {
            // Created lazily on the first call; every later call returns that same instance.
            if (instance == null) {
                instance = AlsaVanWorkDetector()
            }
            return instance!!
        }
    }


    /**
     * Reads the weak-network parameters through CustomerApolloUtil and passes them to
     * AlsaVanDetectManger; call with the application.
     */
    fun initAlsaVanManager(app: Application) {
        val alsaVanWorkDetectorConfigEntity =
            CustomerApolloUtil.getAlsaVanParam(app)

        AlsaVanDetectManger.getInstance().init(alsaVanWorkDetectorConfigEntity)
    }
}
