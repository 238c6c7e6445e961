/*
 * The id of a shop whose cart a grocery page changed; the order-again list asks for that shop's
 * cart again.
 */
package com.didi.soda.order.history.order_again

import com.didi.app.nova.skeleton.repo.Repo

class GroceryRefreshRepo : Repo<String>()
