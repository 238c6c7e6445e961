package global.didi.pay.threeds.method.cybs

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

/**
 * Where the Cybersource 3-D Secure step runs: the pay flow's host activity binds it in onCreate,
 * and the 3DS step takes the activity from it while that activity lives (none after its
 * onDestroy).
 */
class CybsInjector {

    private var host: WeakReference<FragmentActivity>? = null

    fun onCreate(activity: FragmentActivity) {
        host = WeakReference(activity)
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (host?.get() === activity) host = null
            }
        })
    }

    fun activity(): FragmentActivity? = host?.get()
}
