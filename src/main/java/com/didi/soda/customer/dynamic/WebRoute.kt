package com.didi.soda.customer.dynamic

/**
 * The parameter of a lazy parse job of DataLazyParseManager.
 */
class WebRoute
