package com.didi.payment.base.ui

import androidx.appcompat.app.AppCompatActivity
import com.didi.payment.ut.IFinPageUtHost
import com.didi.payment.ut.PageNameMgr

/**
 * Base of the fintech pages: each one reports its page name to [PageNameMgr] when it comes to the
 * front, unless it reports the name itself ([ignorePageUt]).
 */
abstract class FinBaseActivity : AppCompatActivity(), IFinPageUtHost {

    override fun onResume() {
        super.onResume()
        if (!ignorePageUt()) {
            PageNameMgr.updateCurPageName(getPageName())
        }
    }
}
