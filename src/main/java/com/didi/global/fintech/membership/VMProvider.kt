/*
 * Lazily creates and caches one instance of each of five view models, built through an
 * AndroidViewModelFactory with the application context from Membership. Each getter returns the
 * cached instance if there is one. Otherwise it asks a fresh ViewModelStore for the class and
 * stores the result. For every view model except SharedVM, it then calls loadData once. The
 * properties delegate to the getters, and their JvmName annotations keep the property getters from
 * clashing on the JVM with the getXxx functions of the same name.
 */
package com.didi.global.fintech.membership

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.didi.global.fintech.membership.vm.BiometricVM
import com.didi.global.fintech.membership.vm.LaunchVM
import com.didi.global.fintech.membership.vm.LoginVM
import com.didi.global.fintech.membership.vm.ParamsVM
import com.didi.global.fintech.membership.vm.SharedVM

object VMProvider {

    val sharedVM: SharedVM
        @JvmName("sharedVMValue") get() = getSharedVM()

    val launchVM: LaunchVM
        @JvmName("launchVMValue") get() = getLaunchVM()

    val loginVM: LoginVM
        @JvmName("loginVMValue") get() = getLoginVM()

    val paramsVM: ParamsVM
        @JvmName("paramsVMValue") get() = getParamsVM()

    val biometricVM: BiometricVM
        @JvmName("biometricVMValue") get() = getBiometricVM()

    /**
     * The cache fields start null and nothing here resets them. Because each new ViewModelStore is
     * discarded, only these fields make later calls return the same object.
     */
    private var sharedVMCache: SharedVM? = null

    private var launchVMCache: LaunchVM? = null

    private var loginVMCache: LoginVM? = null

    private var paramsVMCache: ParamsVM? = null

    private var biometricVMCache: BiometricVM? = null

    fun getSharedVM(): SharedVM {
        // SharedVM is the one view model created without a loadData call.
        return sharedVMCache ?: ViewModelProvider(ViewModelStore(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(Membership.getApplicationContext())
        ).get(SharedVM::class.java).also { sharedVMCache = it }
    }

    fun getLaunchVM(): LaunchVM {
        return launchVMCache ?: ViewModelProvider(ViewModelStore(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(Membership.getApplicationContext())
        ).get(LaunchVM::class.java).also {
            launchVMCache =it
            // The cache is set before loadData, so a getter call made during loadData gets this
            // same instance instead of creating a second one. Later calls skip loadData.
            it.loadData()
        }
    }

    fun getLoginVM(): LoginVM {
        return loginVMCache ?: ViewModelProvider(ViewModelStore(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(Membership.getApplicationContext())
        ).get(LoginVM::class.java).also {
            loginVMCache =it
            it.loadData()
        }
    }

    fun getParamsVM(): ParamsVM {
        return paramsVMCache ?: ViewModelProvider(ViewModelStore(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(Membership.getApplicationContext())
        ).get(ParamsVM::class.java).also {
            paramsVMCache =it
            it.loadData()
        }
    }

    fun getBiometricVM(): BiometricVM {
        return biometricVMCache ?: ViewModelProvider(ViewModelStore(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(Membership.getApplicationContext())
        ).get(BiometricVM::class.java).also {
            biometricVMCache =it
            it.loadData()
        }
    }

}
