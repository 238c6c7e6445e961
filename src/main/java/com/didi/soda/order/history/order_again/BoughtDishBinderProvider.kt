/*
 * The dish rows of an order-again shop card (BoughtDishAdapter's last-order and past-item rows),
 * handed to the card binder.
 */
package com.didi.soda.order.history.order_again

class BoughtDishBinderProvider
