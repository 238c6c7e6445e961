/*
 * Registers an IFontConfig service provider at priority -1 that supplies the application context
 * and empty CSS and weight rules. It reports font support as on and turns it on for Flutter. It
 * turns it off for H5 pages in both isH5Support overloads.
 */
package com.didi.payment.diff_soda.flutter

import android.content.Context

import com.didi.payment.base.exts.ApplicationContextProvider
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.didiglobal.font.iface.IFontConfig

@ServiceProvider(value = [IFontConfig::class], priority = -1)
class SodaFontConfig: IFontConfig {
    override fun getContext(): Context {
        return ApplicationContextProvider.getContext()
    }

    override fun getCssConfig(): String {
        return ""
    }

    override fun getWeightRule(): String {
        return ""
    }

    override fun isH5Support(): Boolean {
        return false
    }

    override fun isFlutterSupport(): Boolean {
        return true
    }

    override fun isSupport(): Boolean {
        return true
    }

    /**
     * The url is ignored, so any page, including a null url, gets false.
     */
    override fun isH5Support(url: String?): Boolean {
        return false
    }
}
