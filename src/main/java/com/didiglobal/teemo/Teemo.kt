package com.didiglobal.teemo

import com.didiglobal.teemo.intercepter.NetWorkChecker

/**
 * These are static entry points, and each one only forwards to NetWorkChecker.
 */
class Teemo {
    companion object {

        /**
         * init the net work config from apollo
         */
        @JvmStatic
        fun init() {
            NetWorkChecker.initFromApollo()
        }
        /**
         * init the net work config, following the apollo name
         */
        @JvmStatic
        fun initFromApollo(apolloName:String) {
            NetWorkChecker.initFromApollo(apolloName)
        }

        /**
         * init the net work config, if you have the configuration data , use this to init.
         */
        @JvmStatic
        fun init(config: String?) {
            // This takes the configuration text directly instead of loading it by an Apollo name.
            NetWorkChecker.initFromString(config)
        }
    }
}
