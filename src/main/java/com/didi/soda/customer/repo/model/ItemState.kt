/*
 * How many of an item (all its cart lines together) a shop's cart holds.
 */
package com.didi.soda.customer.repo.model

class ItemState(@JvmField var amount: Int = 0)
