/*
 * Starts one adapter's route through DRouter and suspends the caller until the route reports back,
 * then returns itself so calls can be chained. The outcome goes to interceptCallback by index:
 * slot RESULT_PASS on success and slot RESULT_INTERPRETED otherwise, and getOrNull skips slots the
 * array lacks. Page routes finish through onActivityResult and Handler routes through onResult,
 * and each of these two callbacks ignores the other type.
 */
package com.didi.global.fintech.membership.interceptor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterCallback
import com.didi.global.fintech.membership.utils.isAppForeground
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RouterInterceptor : BaseInterceptor<BaseRouterAdapter<*>> {

    companion object {
        @JvmStatic
        val instance = RouterInterceptor()

        /**
         * Index 0 receives non-passing outcomes and index 1 receives passing ones.
         */
        const val RESULT_INTERPRETED = 0
        const val RESULT_PASS = 1

        const val RESULT = "result"
        const val RESULT_CODE = "resultCode"
    }

    override suspend fun intercept(context: Context, adapter: BaseRouterAdapter<*>?, interceptCallback: Array<((Intent?) -> Unit)?>): BaseInterceptor<BaseRouterAdapter<*>> {
        return suspendCoroutine { cont ->
            if (context.isAppForeground() && adapter?.open() == true) {
                DRouter.build(adapter.router)
                    .also { adapter.assemble(it) }
                    .putExtra("DRouter_start_activity_request_code", adapter?.requestCode())
                    .start(context, object : RouterCallback.ActivityCallback() {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            if (adapter?.routerType() == BaseRouterAdapter.Type.Handler) return
                            // Only Activity.RESULT_OK counts as a pass; any other result code goes
                            // to slot 0.
                            if (resultCode == Activity.RESULT_OK) {
                                interceptCallback.getOrNull(RESULT_PASS)?.invoke(data)
                            } else {
                                interceptCallback.getOrNull(RESULT_INTERPRETED)?.invoke(data)
                            }
                            cont.resume(this@RouterInterceptor)
                        }

                        override fun onResult(result: Result) {
                            if (adapter?.routerType() == BaseRouterAdapter.Type.Page) return
                            // Handler results carry an Intent under RESULT and an int under
                            // RESULT_CODE; only a code equal to 1 passes.
                            val data = result.getParcelable<Parcelable>(RESULT) as? Intent
                            if (result.getInt(RESULT_CODE) == RESULT_PASS) {
                                interceptCallback.getOrNull(RESULT_PASS)?.invoke(data)
                            } else {
                                interceptCallback.getOrNull(RESULT_INTERPRETED)?.invoke(data)
                            }
                            cont.resume(this@RouterInterceptor)
                        }
                    }
                    )
            } else {
                interceptCallback.getOrNull(RESULT_PASS)?.invoke(null)
                cont.resume(this)
            }
        }
    }
}
