/*
 * Extension helpers on a nullable ScopeContext that find a GOFloatingProxy stored in the context's
 * bundle under the key "GOFloating:Proxy" and forward each call to it. Every helper repeats the
 * same chain of bundle, serializable lookup, cast and delegate, so a missing context, bundle or
 * entry turns a setter into a no-op and a getter into null. Classes implementing this interface
 * get the helpers as member extensions and can call them on any scope context in their own scope.
 * The proxy must already be in the bundle for any of these calls to have an effect, and a value of
 * another type under that key makes the cast throw ClassCastException.
 */
package com.didi.go_design.widget.floating

import android.os.Bundle
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.dialog.Dialog


/**
 * Floating扩展。基于GOFloatingProxy
 */
interface IFloatingExpand {

    /**
     * Returns null, not an empty footer, whenever the proxy cannot be reached.
     */
    fun ScopeContext?.getFooter(): GOFloatingFooter? {
        return this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.getFloatingFooter()
    }

    /**
     * The nullable result lets callers tell "no proxy found" (null) apart from a proxy that
     * reports false.
     */
    fun ScopeContext?.getForceShowFloating(): Boolean? {
        return this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.getForceShowFloating()
    }

    fun ScopeContext?.getHeader(): GOFloatingHeader? {
        return this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.getFloatingHeader()
    }

    /**
     * Hides through the proxy; with no proxy in the bundle nothing happens and no error is raised.
     */
    fun ScopeContext?.hide() {
        this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.hide()
    }

    /**
     * The given bundle, null included, goes to the proxy's hide unchanged.
     */
    fun ScopeContext?.hide(bundle: Bundle?) {
        this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.hide(bundle)
    }

    fun ScopeContext?.popPage() {
        this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.popPage()
    }

    /**
     * The page is nullable here and is passed on as is, so the proxy decides how a null page is
     * handled.
     */
    fun ScopeContext?.pushOuter(page: GOFloatingPage?) {
        this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.pushOuter(page)
    }

    /**
     * Forwards a skeleton Dialog together with its tag to the proxy's pushOuter.
     */
    fun ScopeContext?.pushOuter(dialog: Dialog, tag: String) {
        this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.pushOuter(dialog, tag)
    }

    fun ScopeContext?.pushPage(page: GOFloatingPage) {
        this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.pushPage(page)
    }

    /**
     * The mode value is passed through untouched; this helper applies no checks or defaults to it.
     */
    fun ScopeContext?.pushPage(page: GOFloatingPage?, mode: Int) {
        this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.pushPage(page, mode)
    }

    fun ScopeContext?.setBackgroundColor(color: Int) {
        this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.setBackgroundColor(color)
    }

    /**
     * Only writes the flag on the proxy; getForceShowFloating reads it back through the same
     * bundle lookup.
     */
    fun ScopeContext?.setForceShowFloating(isForceShowFloating: Boolean) {
        this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.setForceShowFloating(isForceShowFloating)
    }

    fun ScopeContext?.setMaskCloseable(isMaskCloseable: Boolean) {
        this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.setMaskCloseable(isMaskCloseable)
    }

    /**
     * The listener is handed to the proxy, so it is registered only when the proxy is present at
     * the time of the call.
     */
    fun ScopeContext?.setOnHideListener(listener: GOFloating.OnHideListener) {
        this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.setOnHideListener(listener)
    }

    fun ScopeContext?.setShowMask(isShowMask: Boolean) {
        this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.setShowMask(isShowMask)
    }

    fun ScopeContext?.setType(type: Int) {
        this?.getBundle()
            ?.getSerializable("GOFloating:Proxy")
            ?.let { it as GOFloatingProxy }
            ?.setType(type)
    }
}
