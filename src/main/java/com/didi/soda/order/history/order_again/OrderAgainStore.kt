/*
 * The shop the user last ordered again from a grocery (web) page: the page's bridge stores the
 * shop id here so the order-again tab can refresh that shop's card.
 */
package com.didi.soda.order.history.order_again

import com.didi.app.nova.skeleton.repo.Repo

class OrderAgainStore : Repo<String>()
