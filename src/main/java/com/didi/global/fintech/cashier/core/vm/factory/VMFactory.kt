package com.didi.global.fintech.cashier.core.vm.factory

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.cashier.core.vm.PixCodeVM
import com.didi.global.fintech.cashier.core.vm.PixCreditVM

/**
 * The cashier's view models that live as long as their activity, so every part of a pay flow in
 * it shares one.
 */
object VMFactory {

    @JvmStatic
    fun getPixCodeVM(activity: FragmentActivity): PixCodeVM = ViewModelProvider(activity)[PixCodeVM::class.java]

    @JvmStatic
    fun getPixCreditVM(activity: FragmentActivity): PixCreditVM = ViewModelProvider(activity)[PixCreditVM::class.java]
}
