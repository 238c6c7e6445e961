package com.didi.payment.base.service

/**
 * The wallet's utilities (boleto, installment) module (a DRouter service): whether a page is one of its own, and its
 * loading.
 */
interface IUtilitiesService : IModuleService
