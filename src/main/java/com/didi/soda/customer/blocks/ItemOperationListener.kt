/*
 * An item view of a horizontal list that wants to know when its row has appeared, to track its
 * exposure.
 */
package com.didi.soda.customer.blocks

interface ItemOperationListener {

    fun onItemAppear()
}
