/*
 * Base fragment that calls onPageShow on each resume and, on each pause, reports how many
 * milliseconds passed since the last resume.
 */
package com.didichuxing.comp.telecom.biz.ui.base

import androidx.fragment.app.Fragment

abstract class ATelecomFragment : Fragment() {

    open fun onPageShow() {}

    open fun onPageStay(stayTimeMillis: Long) {}

    @JvmField
    var resumeTimeMillis: Long = 0L

    override fun onResume() {
        super.onResume()
        onPageShow()
        resumeTimeMillis = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // For example, a resume at 1000 and a pause at 4000 give 3000.
        val stayTimeMillis = System.currentTimeMillis() - resumeTimeMillis
        onPageStay(stayTimeMillis)
    }

}
