/*
 * The base of the customer app's nova pages that build their views through view binding.
 */
package com.didi.soda.customer.base.pages

abstract class AbstractCustomerKotlinPage : AbstractCustomerPage()
