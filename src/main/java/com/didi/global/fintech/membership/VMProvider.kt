package com.didi.global.fintech.membership

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.didi.global.fintech.membership.vm.BiometricVM
import com.didi.global.fintech.membership.vm.LaunchVM
import com.didi.global.fintech.membership.vm.LoginVM
import com.didi.global.fintech.membership.vm.ParamsVM
import com.didi.global.fintech.membership.vm.SharedVM

object VMProvider {

    /**
     * Unlike the other view models, SharedVM is created without calling loadData.
     */
    private var sharedVM: SharedVM? = null

    private var launchVM: LaunchVM? = null

    private var loginVM: LoginVM? = null

    private var paramsVM: ParamsVM? = null

    private var biometricVM: BiometricVM? = null

    fun getSharedVM(): SharedVM {
        // Each view model is built in its own new ViewModelStore and then kept in this object, so
        // every caller shares one instance for the life of the process.
        return sharedVM ?: ViewModelProvider(ViewModelStore(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(Membership.getApplicationContext())
        ).get(SharedVM::class.java).also { sharedVM = it }
    }

    fun getLaunchVM(): LaunchVM {
        return launchVM ?: ViewModelProvider(ViewModelStore(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(Membership.getApplicationContext())
        ).get(LaunchVM::class.java).also {
            launchVM =it
            // loadData runs only when the instance is first created. Later calls return the cached
            // instance without reloading.
            it.loadData()
        }
    }

    fun getLoginVM(): LoginVM {
        return loginVM ?: ViewModelProvider(ViewModelStore(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(Membership.getApplicationContext())
        ).get(LoginVM::class.java).also {
            loginVM =it
            it.loadData()
        }
    }

    fun getParamsVM(): ParamsVM {
        return paramsVM ?: ViewModelProvider(ViewModelStore(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(Membership.getApplicationContext())
        ).get(ParamsVM::class.java).also {
            paramsVM =it
            it.loadData()
        }
    }

    fun getBiometricVM(): BiometricVM {
        return biometricVM ?: ViewModelProvider(ViewModelStore(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(Membership.getApplicationContext())
        ).get(BiometricVM::class.java).also {
            biometricVM =it
            it.loadData()
        }
    }

}
