/*
 * Declares a processor type that adds nothing to ICashierBaseProcessor.
 */
package com.didi.global.fintech.cashier.core.api

interface ICashierPixJsrPayResultProcessor : ICashierBaseProcessor {
}
