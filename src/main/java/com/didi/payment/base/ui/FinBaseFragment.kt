package com.didi.payment.base.ui

import androidx.fragment.app.Fragment
import com.didi.payment.ut.IFinPageUtHost
import com.didi.payment.ut.PageNameMgr

/**
 * Base of the fintech fragments that stand as pages: like [FinBaseActivity], each one reports its
 * page name to [PageNameMgr] when it comes to the front, unless it reports the name itself.
 */
abstract class FinBaseFragment : Fragment(), IFinPageUtHost {

    override fun onResume() {
        super.onResume()
        if (!ignorePageUt()) {
            PageNameMgr.updateCurPageName(getPageName())
        }
    }
}
