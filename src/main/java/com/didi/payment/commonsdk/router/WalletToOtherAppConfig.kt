/*
 * Pairs each target platform key with the package to launch, and WalletToOtherAppHandler looks
 * these configs up by platform.
 */
package com.didi.payment.commonsdk.router

import java.io.Serializable

const val APP_CONFIG_PLATFORM_TAXI99 = "taxi99"
const val APP_PACKAGE_PLATFORM_TAXI99 = "com.taxis99"
const val APP_CONFIG_PLATFORM_99PAY = "99pay"
const val APP_PACKAGE_PLATFORM_99PAY = "com.pribeno.wallet"

data class WalletToOtherAppConfig(val packageName: String,val platform: String): Serializable
