package com.didi.global.fintech.cashier.core.api

/**
 * Takes the outcome of a pay step run outside the cashier (the Sofi pay pages).
 */
interface ICashierSofiPayResultProcessor : ICashierBaseProcessor
