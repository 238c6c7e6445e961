/*
 * No-op hooks for WalletText: onInit does nothing, and onSetTextSize returns false without calling
 * callSuper.
 */
package com.didi.payment.wallet_ui.config

import com.didi.payment.wallet_ui.text.WalletText

interface IWalletTextConfig{

    fun onInit(walletText: WalletText){

    }

    fun onSetTextSize(walletText: WalletText, unit:Int, size:Float, callSuper: (unit:Int, size:Float) -> Unit): Boolean{
        return false
    }

}
