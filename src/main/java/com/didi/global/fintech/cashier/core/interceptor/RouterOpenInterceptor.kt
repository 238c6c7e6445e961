package com.didi.global.fintech.cashier.core.interceptor

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.didi.global.fintech.membership.interceptor.BaseRouterAdapter
import com.didi.global.fintech.membership.interceptor.RouterInterceptor
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Opens the page or handler of routerParams when it asks to (see RouterInterceptor) and calls
 * onIntercepted when the user did not pass it (e.g. declined the policy), onPass when they did or
 * nothing had to open.
 */
class RouterOpenInterceptor {

    fun intercept(
        context: Context,
        routerParams: BaseRouterAdapter<*>,
        onIntercepted: ((Intent?) -> Unit)?,
        onPass: ((Intent?) -> Unit)?
    ) {
        val scope = (context as? LifecycleOwner)?.lifecycleScope ?: MainScope()
        scope.launch {
            RouterInterceptor.instance.intercept(context, routerParams, arrayOf(onIntercepted, onPass))
        }
    }
}
