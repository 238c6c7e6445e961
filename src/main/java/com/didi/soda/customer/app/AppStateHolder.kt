/*
 * The app's run state, read from CustomerActivityManager: active (an activity is alive),
 * foreground (one is on screen), the session state as text, and whether the caller runs on the
 * main thread.
 */
package com.didi.soda.customer.app

import android.os.Looper

object AppStateHolder {

    @JvmStatic fun isActive(): Boolean = CustomerActivityManager.getInstance().hasLiveActivity()

    @JvmStatic fun isForeground(): Boolean = CustomerActivityManager.getInstance().isForeground()

    /** "foreground", "background" (alive, not on screen) or "inactive". */
    @JvmStatic
    fun getState(): String = when {
        isForeground() -> "foreground"
        isActive() -> "background"
        else -> "inactive"
    }

    @JvmStatic fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
