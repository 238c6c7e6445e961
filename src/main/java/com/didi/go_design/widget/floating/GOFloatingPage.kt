/*
 * Provides a Page shown inside a floating layer, reaching the shared header and footer through
 * scopeContext. On each start it resets the header to a back icon and clears the footer, then
 * calls initHeader and initFooter, so subclass settings win. The root page gets a close icon that
 * hides the layer, and deeper pages get a left arrow that pops one page.
 */
package com.didi.go_design.widget.floating

import android.view.View
import com.didi.app.nova.skeleton.Page
import com.didi.go_design.R
import com.didi.go_design.attr.GOIconAttr
import com.didi.go_design.utils.GOResUtils

/**
 * Description: 以Page的方式使用GOFloating
 */
abstract class GOFloatingPage : Page(), IFloatingExpand {
    private fun onBackClick(it: View) {
        if (this == this.instrument.getRootPage()) {
            scopeContext.hide()
        } else {
            scopeContext.popPage()
        }
    }

    private fun setupHeaderBackIcon() {
        val iconRes = if (this == this.instrument.getRootPage()) R.string.go_icon_close2_outlined else R.string.go_icon_left1_outlined
        val iconDescription = GOResUtils.getString(baseContext, iconRes)
        val leftIconArrt = GOIconAttr(iconDescription, onClick = { onBackClick(it) })
        scopeContext.getHeader()?.setFloatingHeader(null, leftIconArrt, null)
    }

    abstract fun initHeader(header: GOFloatingHeader?)

    abstract fun initFooter(footer: GOFloatingFooter?)

    /**
     * Returning true consumes back, and the == true check treats a null force flag as not forced.
     */
    override fun onHandleBack(): Boolean {
        // 根页面且强制显示浮层时，拦截返回
        if (this == instrument.getRootPage() && scopeContext.getForceShowFloating() == true) {
            return true
        }
        return super.onHandleBack()
    }

    override fun onStart() {
        setupHeaderBackIcon()
        scopeContext.getFooter()?.clearFooter()
        initHeader(scopeContext.getHeader())
        initFooter(scopeContext.getFooter())
        super.onStart()
    }


}
