package com.didi.payment.base.service

/**
 * The wallet's consume (phone refill) module (a DRouter service): whether a page is one of its own, and its
 * loading.
 */
interface IConsumeService : IModuleService
