/*
 * Activity whose getPageName result comes from pageName_. onResume copies the static curPubPage
 * into pageName_ and sends it to PageNameMgr, and setPubPage overwrites it directly; a null input
 * leaves it unchanged.
 */
package com.didi.flutter.nacho

import android.os.Bundle
import com.didi.payment.ut.IFinPageUtHost
import com.didi.payment.ut.PageNameMgr

class WalletFlutterActivity : NachoFlutterActivity(), IFinPageUtHost, IFlutterPubPageSetter {
    var pageName_: String = ""
    override fun getPageName(): String {
        return pageName_
    }

    override fun ignorePageUt(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.statusBarColor = 0
    }

    override fun onResume() {
        super.onResume()
        // curPubPage lives in the companion object, so a value set before any resume applies to
        // whichever instance resumes next.
        curPubPage?.let {
            PageNameMgr.updateCurPageName(it)
            pageName_=it
        }
    }

    override fun setPubPage(pubPage: String?) {
        pubPage?.let {
            pageName_ = it
        }
    }

    companion object {
        @JvmStatic
        var curPubPage:String? = null
    }
}
