/*
 * A Flutter page for grocery screens that can switch into an intercepting mode, where navigation
 * is handed off instead of carried out. While intercepting is true, push and pushForResult go to
 * the PagePushListener, both finish calls do nothing, and back presses are consumed unless visible
 * is set. startIntercepting turns the mode on only outside the standalone app. suspend lets a host
 * run onPause and onStop by hand. On resume and on destroy the page checks its path argument and
 * refreshes GroceryBrandHelper when it is the brand path.
 */
package com.didi.soda.customer.flutter.geocery

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.didi.app.nova.skeleton.Page
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.flutter.CustomerFlutterPage
import grocery.GroceryBrandHelper
import logging.AppLogger
import com.didi.soda.router.Route

/**
 * Both route names open this page, and every request first passes through
 * GroceryFlutterPageInterceptor, which can rewrite the path argument or block the jump.
 */
@Route(value = ["groceryFlutterPage", "groceryBrandPageFromWeb"], interceptors = [GroceryFlutterPageInterceptor::class])
open class GroceryFlutterPage : CustomerFlutterPage() {

    // 是否被拦截
    @JvmField
    var intercepting = false
    // 拦截页面的可见性
    @JvmField
    var visible = false
    @JvmField
    var listener: PagePushListener? = null

    // 手动触发 onPause 和 onStop
    fun suspend() {
        onPause()
        onStop()
    }

    fun getListener() = listener

    fun startIntercepting() {
        // In the standalone app intercepting is never switched on, so push, finish and back behave
        // normally there.
        if (GlobalContext.isStandalone()) {
            return
        }
        intercepting = true
    }

    // 当前路径为 /grocery_brand 时通知 GroceryBrandHelper
    fun onGroceryBrandPath() {
        val path = args?.getString("path")
        if (TextUtils.equals(path, "/grocery_brand")) {
            GroceryBrandHelper.refresh()
        }
    }

    fun setListener(listener: PagePushListener?) {
        this.listener = listener
    }

    override fun finish() {
        // While intercepting, the page stays open until the flag is cleared, and this matches
        // finish(resultData) below.
        if (!intercepting) {
            super.finish()
        }
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    override fun onCreate(view: View) {
        super.onCreate(view)
        AppLogger.e("GroceryFlutterPage", " ---------- onCreate ")
    }

    override fun onDestroy() {
        super.onDestroy()
        onGroceryBrandPath()
        AppLogger.e("GroceryFlutterPage", " ---------- onDestroy ")
    }

    override fun onHandleBack(): Boolean {
        // When intercepting and hidden, returning true consumes the back press so nothing is
        // popped; when visible, the normal handling applies.
        if (intercepting) {
            return if (visible) {
                super.onHandleBack()
            } else {
                true
            }
        }
        return super.onHandleBack()
    }

    override fun onInflateFlutterLayout(inflater: LayoutInflater, container: FrameLayout?): View {
        val root = inflater.inflate(R.layout.customer_grocery_flutter_layout, container, false)
        val groceryRoot = root.findViewById<FrameLayout>(R.id.grocery_root_view)
        // The Flutter view goes into the inner grocery_root_view container, while the outer
        // inflated root is what the page returns.
        groceryRoot.addView(createFlutterView(root.context))
        return root
    }


    override fun onPause() {
        super.onPause()
        AppLogger.e("GroceryFlutterPage", " ---------- onPause ")
    }

    override fun onResume() {
        super.onResume()
        onGroceryBrandPath()
        AppLogger.e("GroceryFlutterPage", " ---------- onResume ")
    }

    override fun onStart() {
        super.onStart()
        AppLogger.e("GroceryFlutterPage", " ---------- onStart ")
    }

    override fun onStop() {
        super.onStop()
        AppLogger.e("GroceryFlutterPage", " ---------- onStop ")
    }

    override fun push(page: Page?) {
        if (intercepting) {
            // With no listener set, the push is dropped.
            listener?.onPush(page)
        } else {
            super.push(page)
        }
    }

    override fun pushForResult(page: Page?) {
        if (intercepting) {
            listener?.onPushForResult(page)
        } else {
            super.pushForResult(page)
        }
    }

    override fun finish(resultData: Bundle?) {
        if (!intercepting) {
            super.finish(resultData)
        }
    }
}
