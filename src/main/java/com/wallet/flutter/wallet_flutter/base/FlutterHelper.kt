/*
 * What the wallet's Flutter bridge shares: the one Gson its models go through.
 */
package com.wallet.flutter.wallet_flutter.base

import com.google.gson.Gson

object FlutterHelper {
    @JvmStatic
    val gson: Gson = Gson()
}
