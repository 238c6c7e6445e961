package com.didi.payment.base.service

/**
 * The wallet's payment module (a DRouter service): whether a page is one of its own, and its
 * loading.
 */
interface IPaymentService : IModuleService
