/*
 * Declares a compile-time path string, reachable as FlutterRouterPath.PATH_WALLET_BOLETO without
 * any instance.
 */
package com.wallet.flutter.wallet_flutter.router

interface FlutterRouterPath {

  companion object {
    const val PATH_WALLET_BOLETO = "/wallet_topup_boleto"
  }
}
