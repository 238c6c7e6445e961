package com.didi.go_design.widget.floating

import android.os.Bundle
import com.didi.app.nova.skeleton.dialog.Dialog
import java.io.Serializable

/**
 * What a page inside a [GOFloating] may do with its floating; the floating puts it in each inner
 * page's args under "GOFloating:Proxy". It only lives in memory: the floating itself is not
 * serialized.
 */
class GOFloatingProxy(@Transient private val floating: GOFloating?) : Serializable {

    fun getFloatingFooter(): GOFloatingFooter? = floating?.footer

    fun getFloatingHeader(): GOFloatingHeader? = floating?.header

    fun getForceShowFloating(): Boolean? = floating?.getIsForceShowFloating()

    fun setForceShowFloating(force: Boolean) {
        floating?.setIsForceShowFloating(force)
    }

    fun hide() {
        floating?.hide()
    }

    fun hide(result: Bundle?) {
        floating?.hide(result)
    }

    fun popPage() {
        floating?.popPage()
    }

    fun pushPage(page: GOFloatingPage?) {
        floating?.pushPage(page)
    }

    fun pushPage(page: GOFloatingPage?, mode: Int) {
        floating?.pushPage(page, mode)
    }

    /** Opens the page on the navigator the floating itself sits on, above the floating. */
    fun pushOuter(page: GOFloatingPage?) {
        page ?: return
        floating?.scopeContext?.navigator?.push(page)
    }

    /** Shows the dialog in the floating's own scope. */
    fun pushOuter(dialog: Dialog, tag: String) {
        floating?.scopeContext?.let { dialog.show(it, tag) }
    }

    fun setBackgroundColor(color: Int) {
        floating?.setBackgroundColor(color)
    }

    fun setMaskCloseable(closeable: Boolean) {
        floating?.setMaskCloseable(closeable)
    }

    fun setShowMask(show: Boolean) {
        floating?.setShowMask(show)
    }

    fun setType(type: Int) {
        floating?.setType(type)
    }

    fun setOnHideListener(listener: GOFloating.OnHideListener) {
        floating?.setOnHideListener(listener)
    }
}
